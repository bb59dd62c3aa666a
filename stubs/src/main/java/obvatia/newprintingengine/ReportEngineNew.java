package obvatia.newprintingengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the report engine's ReportEngineNew: a report file with the parameters to render it with.
 * A name set again keeps each value (a list parameter gets one value per chosen item).
 */
public class ReportEngineNew implements Serializable {

    private final String reportFileName;
    private final Map<String, List<String>> parameters = new LinkedHashMap<>();
    private Locale locale;

    public ReportEngineNew(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public void setParameter(String name, String value) {
        parameters.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
    }

    public Map<String, List<String>> getParameters() {
        return parameters;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
