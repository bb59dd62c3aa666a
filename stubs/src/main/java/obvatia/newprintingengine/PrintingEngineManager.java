package obvatia.newprintingengine;

import obvatia.newprintingengine.exceptions.ReportServerConnectionException;
import obvatia.proxy.ProxyAppServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for the report engine's PrintingEngineManager. The report server, a renderer, is not
 * rebuilt: getURL gives a URL on the configured host and port that carries the report file name,
 * the format and every parameter set on the ReportEngineNew, each value of a name set several times;
 * when that host is this machine, the {@link ReportServerStandIn} is started there and answers with a
 * one-page PDF listing them.
 */
public class PrintingEngineManager {

    private static final Logger LOG = Logger.getLogger(PrintingEngineManager.class.getName());
    private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();

    /** Who renders: user, workstation and business unit, as the report server logs it. */
    public static class DbLoggingInfo {
        private final String userName;
        private final String workstation;
        private final String businessUnit;

        public DbLoggingInfo(String userName, String workstation, String businessUnit) {
            this.userName = userName;
            this.workstation = workstation;
            this.businessUnit = businessUnit;
        }

        @Override
        public String toString() {
            return userName + "@" + workstation + "/" + businessUnit;
        }
    }

    private ProxyAppServer appServer;
    private String reportServerName;
    private int reportServerPort;
    private int reportServerRMIport;
    private String workstationCluster;
    private String engineCharset = "UTF-8";
    private DbLoggingInfo dbLoggingInfo;

    public static PrintingEngineManager getInstance() {
        return INSTANCE;
    }

    public void setAppServer(ProxyAppServer appServer) {
        this.appServer = appServer;
    }

    public void setReportServerName(String reportServerName) {
        this.reportServerName = reportServerName;
    }

    /** Sets the port and, for a report server on this machine, starts the stand-in there. */
    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
        if ("localhost".equalsIgnoreCase(reportServerName) || "127.0.0.1".equals(reportServerName)) {
            try {
                ReportServerStandIn.start(reportServerPort);
            } catch (IOException e) {
                LOG.warning("report server stand-in not started on port " + reportServerPort + ": " + e);
            }
        }
    }

    public void setReportServerRMIport(int reportServerRMIport) {
        this.reportServerRMIport = reportServerRMIport;
    }

    public void setWorkstationCluster(String workstationCluster) {
        this.workstationCluster = workstationCluster;
    }

    public void setEngineCharset(String engineCharset) {
        this.engineCharset = engineCharset;
    }

    public void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
        this.dbLoggingInfo = dbLoggingInfo;
    }

    private String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, engineCharset);
    }

    /** The URL that renders the report in the given format (pdf, html, csv, xls). */
    public String getURL(ReportEngineNew ren, String extension) throws UnsupportedEncodingException {
        if ("localhost".equalsIgnoreCase(reportServerName) || "127.0.0.1".equals(reportServerName)) {
            try {
                // the portals on this machine share the port: take it over when the one that had it has stopped
                ReportServerStandIn.start(reportServerPort);
            } catch (IOException e) {
                // another portal's stand-in answers
            }
        }
        StringBuilder url = new StringBuilder("http://").append(reportServerName).append(':').append(reportServerPort)
                .append("/report?report=").append(encode(ren.getReportFileName()))
                .append("&format=").append(encode(extension));
        if (ren.getLocale() != null) {
            url.append("&locale=").append(encode(ren.getLocale().toString()));
        }
        for (Map.Entry<String, List<String>> p : ren.getParameters().entrySet()) {
            for (String value : p.getValue()) {
                url.append('&').append(encode(p.getKey())).append('=').append(encode(value));
            }
        }
        return url.toString();
    }

    /** The statement of the report; the stand-in renders no SQL, so it names the report only. */
    public String getSQL(ReportEngineNew ren) throws ReportServerConnectionException {
        return "select * from \"" + ren.getReportFileName() + "\"";
    }
}
