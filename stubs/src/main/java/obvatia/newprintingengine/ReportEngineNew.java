package obvatia.newprintingengine;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the report engine's ReportEngineNew: a report file with the parameters to render it with. */
public class ReportEngineNew implements Serializable {

    private final String reportFileName;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private Locale locale;

    public ReportEngineNew(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
