/*
 * Connects this web application to a backend application server when the container loads it, and
 * disconnects on destroy. init copies the servlet init parameters into the shared
 * ServletInitParams singleton through readParams, parses the server list, prepares the log folder,
 * starts the SNMP timer and writes the server list to a health-check log. It then calls
 * logInToAppServer, which builds the ProxyAppServer singleton, logs in as the portal station and
 * publishes the business unit, plant, workstation, database code and version as servlet context
 * attributes. The state field goes from 3 while login runs to 0 on success and to 2 after logout,
 * and getState and getSelfTestStatus report it to the SNMP side. Static helpers turn JSF page
 * names into navigation outcomes and write messages to the shared Logger.
 */
package obvatia.webportal.servlet;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.InvalidVersionException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.rmi.log.ClientSocketLogger;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.ServerConfiguration;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Timer;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Klasa glowna : dziala jako servlet initializujacy sesje, logujacy
 * do systemu, inicjalizujacy dane startowe
 * 
 * INIT PARAMETERS : wymienione w adnotacji oraz web.xml
 */
@WebServlet(name = "MainServlet", loadOnStartup = 1, urlPatterns = { "/absweb" }, initParams = {
        @WebInitParam(name = "nsServer", value = "appserver.example:1099"),
        @WebInitParam(name = "nsPort", value = ""),
        @WebInitParam(name = "userName", value = "ABSPORTAL"),
        @WebInitParam(name = "password", value = "CHANGE_ME"),
        @WebInitParam(name = "stationNumber", value = "WEB"),
        @WebInitParam(name = "NSReportServerHost", value = "localhost"),
        @WebInitParam(name = "NSReportServerHTTPPort", value = "9000"),
        @WebInitParam(name = "NSReportServerRMIPort", value = "2004"),
        @WebInitParam(name = "maxReportRows", value = "1000"),
        @WebInitParam(name = "documentFilePath", value = "c:\\WebDocuments\\"),
        @WebInitParam(name = "AutoCreateCustomInformationFolders", value = "false"),
        @WebInitParam(name = "RowsPerPageForGrids", value = "5,10,15")})
public class MainServlet extends HttpServlet implements IAbsSnmpEnabledServlet {

    // Parsed from nsServer and nsPort in init and passed unchanged to the health-check log and the
    // ProxyAppServer constructor; a null or empty list is only logged, so the later login attempt
    // is what fails.
    private transient ArrayList<ServerConfiguration> serverConfigurations;
    // Non-null only while the SNMP agent runs; stopTimers uses null as the stopped marker, so
    // repeated calls do nothing.
    private transient Timer snmpAgentTimer;
    // Set to 3 when login starts, to 0 when it completes and to 2 after logout; a login that
    // throws leaves it at 3.
    private int state;
    // Built in init as the servlet name plus the real path, e.g. "MainServlet at /srv/app".
    private String webServerName;
    private static Logger log;

    /**
     * Initializuje servlet.
     * Tworzy objekt ProxyAppServer
     * @param config servlet config
     * @throws javax.servlet.ServletException servlet exc
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // Must run first so that getInitParameter and getServletConfig in readParams see this
        // config.
        super.init(config);
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        // Fills the singleton before anything reads it; a missing or non-numeric report server
        // port throws UnavailableException and the servlet does not start.
        readParams();

        serverConfigurations = ABSUtil.parseAvailableServers(
                servletInitParams.getNsServer(),
                servletInitParams.getNsPort());
        if (serverConfigurations == null || 0 == serverConfigurations.size()) {
            Logger.log("Invalid server configurations found!");
            Logger.log("\tnsServer : " + servletInitParams.getNsServer());
            Logger.log("\tnsPort   : " + servletInitParams.getNsPort());
        }

        // Built only from init parameters for the health-check log; the report server settings
        // reach PrintingEngineManager separately in logInToAppServer.
        ReportServer reportServerFromConfigFile = new ReportServer();

        reportServerFromConfigFile.setHostName(servletInitParams.getReportServer());
        reportServerFromConfigFile.setPortNumber(servletInitParams.getReportServerPort());
        reportServerFromConfigFile.setRMIPortNumber(servletInitParams.getReportServerRMIPort());

        // getRealPath("") gives the deployed application folder, so the logs go to its logs
        // subfolder, e.g. /srv/app/logs.
        String path = getServletContext().getRealPath("");
        File logFolder = new File(path + File.separator + "logs"); //NOI18N

        // mkdir creates only the last folder level; if it fails the log files fall back to the
        // application folder itself.
        if (!logFolder.exists() || !logFolder.isDirectory()) {
            if (!logFolder.mkdir()) {
                // the logs folder cannot be created, so put the logs in the
                // application folder - it's better than not having them at all.
                logFolder = new File(path);
            }
        }

        ExceptionHandler.setLogFileName(logFolder.getPath() + File.separator, "ABSSoluteWebPortal", false);
        ExceptionHandler.setWorkingMode(1);

        webServerName = getServletName() + " at " + path;
        // The SNMP timer starts before login; logInToAppServer stops it again if the proxy cannot
        // be built or the server reports SNMP as disabled.
        startTimers(path);

        String fileName = logFolder.getPath() + File.separator + "ABSHealthCheckAbsWebPortal.log";
        log("HealtchCheck log file: " + fileName);

        // The third argument is true when no initialContextFactory init parameter was given.
        ProxyAppServer.logApplicationServers(
                fileName,
                serverConfigurations,
                servletInitParams.getInitialContextFactory() == null,
                reportServerFromConfigFile);

        // Any login failure, including a missing workstation, stores FALSE in the context
        // attribute and throws UnavailableException, so the container marks the servlet
        // unavailable; on success the attribute is TRUE.
        try {
            logInToAppServer();
            getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.TRUE);
        } catch (Exception e) {
            log("Cannot connect to ABSSolute Server", e);
            getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.FALSE);
            throw new javax.servlet.UnavailableException("Cannot connect to ABSSolute Server");
        }
    }

    // Reads every parameter into locals first and copies them into the singleton in one block at
    // the end, so a report server port that fails to parse aborts before the singleton is filled.
    private void readParams() throws UnavailableException {
        String nsServer = getInitParameter("nsServer");
        String nsPort = getInitParameter("nsPort");
        String userName = getServletConfig().getInitParameter("userName");
        String password = getServletConfig().getInitParameter("password");
        String stationNumber = getServletConfig().getInitParameter("stationNumber");
        String reportServer = getServletConfig().getInitParameter("NSReportServerHost");
        int reportServerPort = getIntInitParameter("NSReportServerHTTPPort");
        int reportServerRMIPort = getIntInitParameter("NSReportServerRMIPort");
        String documentFilePath = getServletConfig().getInitParameter("documentFilePath");
        String param = getServletConfig().getInitParameter("AutoCreateCustomInformationFolders");
        // Boolean.valueOf is true only for "true" in any case; a missing parameter gives false.
        boolean autoCreateCustomInformationFolders = Boolean.valueOf(param);
        // These two are not declared in the annotation, so they are null unless web.xml supplies
        // them.
        String initialContextFactory = getServletConfig().getInitParameter("initialContextFactory");
        String urlProvider = getServletConfig().getInitParameter("urlProvider");
        String rowsPerPageForGrids = getServletConfig().getInitParameter("RowsPerPageForGrids");
        // Only digits, commas, spaces and slashes pass; anything else, e.g. "5;10", is replaced by
        // 10,25,50.
        if (!rowsPerPageForGrids.matches("[0-9, /,]+")) {
            rowsPerPageForGrids = "10,25,50";
        }

        // These two values are optional: a bad or missing one is logged and the static constant
        // keeps its previous value, unlike the report server ports above, which abort init.
        try {
            Constants.NO_RECORDS_REPORT = getIntInitParameter("maxReportRows");
        } catch (Exception ex) {
            Logger.log("", ex);
        }
        try {
            Constants.BI_CONTENT_HEIGHT = getIntInitParameter("BIContentFrameHeight");
        } catch (Exception ex) {
            Logger.log("", ex);
        }

        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        servletInitParams.setNsServer(nsServer);
        servletInitParams.setNsPort(nsPort);
        servletInitParams.setUserName(userName);
        servletInitParams.setPassword(password);
        servletInitParams.setStationNumber(stationNumber);
        servletInitParams.setReportServer(reportServer);
        servletInitParams.setReportServerPort(reportServerPort);
        servletInitParams.setReportServerRMIPort(reportServerRMIPort);
        servletInitParams.setDocumentFilePath(documentFilePath);
        servletInitParams.setAutoCreateCustomInformationFolders(autoCreateCustomInformationFolders);
        servletInitParams.setInitialContextFactory(initialContextFactory);
        servletInitParams.setUrlProvider(urlProvider);
        servletInitParams.setRowsPerPageForGrids(rowsPerPageForGrids);

    }

    @Override
    public void destroy() {
        // Logs out and shuts down the proxy before stopping the SNMP timer and the socket logger.
        super.destroy();
        logOutFromAppServer();
        stopTimers();
        ClientSocketLogger.getInstance().stopLogging();
    }

    // Any failure, such as a missing parameter (parseInt on null throws NumberFormatException) or
    // text like "9000a", becomes an UnavailableException naming the parameter.
    private int getIntInitParameter(String parameterName) throws UnavailableException {
        try {
            String value = getServletConfig().getInitParameter(parameterName);
            return Integer.parseInt(value);
        } catch (Throwable thr) {
            Logger.log("Error getting " + parameterName);
            throw new UnavailableException("Error getting " + parameterName);
        }
    }

    // Returns the server's own status code, except that -1 from the server, a thrown exception or
    // a missing proxy all map to 2, so the initial -1 is never returned.
    public int getSelfTestStatus() {
        int status = -1;
        ProxyAppServer proxyAppSrv = null;

        try {
            proxyAppSrv = ProxyAppServer.getInstance();
        } catch (Exception ex) {
            status = -1; //SELF_TEST_STATUS_UNKNOWN;
        }

        if (proxyAppSrv != null) {
            try {
                status = proxyAppSrv.getServerSelfTestStatus();
                if (status == -1) {
                    status = 2; //SELF_TEST_STATUS_ERROR;
                }
            } catch (Exception ex) {
                status = 2; //SELF_TEST_STATUS_ERROR;
            }
        } else {
            status = 2; //SELF_TEST_STATUS_ERROR;
        }

        return status;
    }

    
    public int getState() {
        return state;
    }

    public String getWebServerName() {
        return webServerName;
    }
    
    /**
     * Cleans up the web sessions and shuts down the connection to the application server.
     */
    public void logOutFromAppServer() {
        // A failure at any step is logged and the remaining steps are skipped, but state is still
        // set to 2.
        try {
            log("Finalizing MainServlet");
            ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
            // Passes false here, while login passes true outside development mode.
            proxyAppServer.getCustomerMgr().cleanUpWEBSessions(false);
            ProxyAppServer.shutdown();
            // Removes the attribute that logInToAppServer published, so the context no longer
            // holds the shut-down proxy.
            getServletContext().removeAttribute("KEY_PROXYAPPSERVER");
        } catch (Exception ex) {
            log("Cannot logout ABSSolute Server", ex);
        }
        state = 2;
    }
    
    /**
     * Connects to the application server, logs in and fills the servlet context attributes.
     */
    public void logInToAppServer() throws Exception {
        // Only the last line of this method sets 0, so any exception in between leaves the state
        // at 3.
        state = 3;
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        log("Finding available ABSSolute Server");
        log("\tnsServer: " + servletInitParams.getNsServer());
        log("\tnsPort  : " + servletInitParams.getNsPort());

        try {
            // The constructor result is discarded; the rest of this method reaches the connection
            // only through ProxyAppServer.getInstance().
            new ProxyAppServer(serverConfigurations, true);
        } catch (Exception e) {
            // Stops the SNMP timer before rethrowing, so a failed start leaves no agent running;
            // init turns the exception into UnavailableException.
            stopTimers();
            throw e;
        }

        getServletContext().setAttribute("KEY_PROXYAPPSERVER", ProxyAppServer.getInstance());

        // An error while asking the server counts as SNMP disabled, which stops the timer that
        // init started.
        boolean snmpEnabled = false;
        try {
            snmpEnabled = ProxyAppServer.getInstance().getAppServerMgr().isSnmpAgentEnabled();
        } catch (Exception ex2) {
            snmpEnabled = false;
        }
        if (!snmpEnabled) {
            log("SNMP: SNMP module not available! SNMP Agent stopped!");
            stopTimers();
        }

        ProxyAppServer.getInstance().loginABSWeb(
                servletInitParams.getUserName(),
                servletInitParams.getPassword(),
                false,
                servletInitParams.getStationNumber());
        String databaseCode = ProxyAppServer.getInstance().getDatabaseCode();
        // Development mode needs both the JSF PROJECT_STAGE context parameter equal to DEVELOPMENT
        // in any case and the database code of CustomerCode.ABS; outside that mode web sessions
        // are cleaned with true.
        boolean isDevelopmentMode = "DEVELOPMENT".equalsIgnoreCase(getServletContext().getInitParameter("javax.faces.PROJECT_STAGE"))
                && CustomerCode.ABS.getCode().equals(databaseCode);

        if (!isDevelopmentMode) {
            ProxyAppServer.getInstance().getCustomerMgr().cleanUpWEBSessions(true);
        }
        Workstation ws = null;
        // A station number with no workstation stops the login with UnavailableException; the
        // later steps need its business unit, report cluster and code.
        try {
            ws = ProxyAppServer.getInstance().getConfigurationMgr().getWorkstation(servletInitParams.getStationNumber());
        } catch (Exception ex) {
            log("Workstation " + servletInitParams.getStationNumber() + " not found!");
            throw new UnavailableException("Workstation " + servletInitParams.getStationNumber() + " not found !");
        }
        // genericLoad fetches each object by ID, so the business unit, then its plant, then the
        // plant's language are loaded in that order, each using an ID taken from the object loaded
        // just before.
        BusinessUnit bu = (BusinessUnit) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(ws.getBusinessUnit().getID(), BusinessUnit.class);
        bu.setPlant((Plant) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(bu.getPlant().getID(), Plant.class));
        bu.getPlant().setLanguage((Language) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(bu.getPlant().getLanguage().getID(), Language.class));

        log("Set current BU Code = " + bu.getCode() + ", ID = " + bu.getID());
        ProxyAppServer.getInstance().setCurrentBusinessUnit(bu);
        ProxyAppServer.getInstance().setCurrentLanguage(bu.getPlant().getLanguage());
        getServletContext().setAttribute("businessUnit", bu);
        getServletContext().setAttribute("web_server_plant", bu.getPlant());
        getServletContext().setAttribute("dbcode", databaseCode);
        getServletContext().setAttribute("workstation", ws);
        HttpProxyServlet.RPTSRV_HOST_AND_PORT =
                "http://" + servletInitParams.getReportServer() + ":" + servletInitParams.getReportServerPort();


        // Sets up the PrintingEngineManager singleton with the same report server values, the
        // workstation's cluster, UTF-8, and the logged-in user, workstation and business unit
        // codes for database logging.
        PrintingEngineManager.getInstance().setAppServer(ProxyAppServer.getInstance());
        PrintingEngineManager.getInstance().setReportServerName(servletInitParams.getReportServer());
        PrintingEngineManager.getInstance().setReportServerPort(servletInitParams.getReportServerPort());
        PrintingEngineManager.getInstance().setReportServerRMIport(servletInitParams.getReportServerRMIPort());
        PrintingEngineManager.getInstance().setWorkstationCluster(ws.getReportServerCluster());
        PrintingEngineManager.getInstance().setEngineCharset("UTF-8");
        PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(
                ProxyAppServer.getInstance().getSysUserProfile().getName(),
                ws.getCode(), bu.getCode()));
        // Version problems do not fail the login: any exception here only stores a message under
        // invalidVersionFound.
        try {
            new ManifestApiDummy();
            Version.fillVersion(ExceptionHandler.getErrorLog(), false, this.getServletContext().getRealPath(""), VersionEnum.WEBPORTAL);
            this.getServletContext().setAttribute("version", Version.getAbsWebVersion());
            this.getServletContext().setAttribute("versionFull", Version.getAbsWebVersionFull());
            boolean noRevision = Boolean.valueOf(this.getServletContext().getInitParameter("NOREVISION"));

            Version.checkVersion(5, noRevision);
        } catch (InvalidVersionException ex) {
            String invVersionMsg = ex.getOriginalMessage();
            // replaceAll reads "\n" as a pattern matching a newline, so each line break becomes an
            // HTML <br/> tag.
            invVersionMsg = invVersionMsg.replaceAll("\n", "<br/>");
            this.getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
        } catch (Exception ex) {
            String invVersionMsg = ex.getMessage();
            this.getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
        }
        log("ABSSolute Proxy Server Connection Successful established");
        state = 0;
    }

    @Override
    public void log(String message, Throwable th) {
        super.log(message, th);
        Logger.log(message, th);
    }

    @Override
    public void log(String message) {
        super.log(message);
        Logger.log(message);
    }

    /**
     * Starts the SNMP agent timer.
     */
    private void startTimers(String path) {
        // Passes this servlet and the path to the agent as an Object array; the returned timer is
        // kept so that stopTimers can cancel it.
        snmpAgentTimer = ABSUtil.createAndScheduleSNMPTimer(
                ABSUtil.AbsSnmpAgentType.WEBAPP, new Object[]{this, path});
    }

    // Stops the agent before cancelling the timer and then clears the field, so a second call,
    // e.g. from destroy after a failed login, does nothing.
    private void stopTimers() {
        if (snmpAgentTimer != null) {
            ABSUtil.stopSNMPAgent(ABSUtil.AbsSnmpAgentType.WEBAPP);
            snmpAgentTimer.cancel();
            snmpAgentTimer = null;
        }
    }

    // Reports the same WEBAPP agent type that startTimers and stopTimers use.
    public ABSUtil.AbsSnmpAgentType getType() {
        return ABSUtil.AbsSnmpAgentType.WEBAPP;
    }

    
    // Treats only a NullPointerException from getInstance as no connection; any other runtime
    // exception propagates to the caller.
    public static boolean isCommunicationOk() {
        try {
            ProxyAppServer.getInstance();
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Przejscie do podanej strony
     * @param page nazwa docelowej strony
     * @return nazwa docelowej strony
     */
    public static String navigate(String page) {
        // Must be called during a JSF request, since it reads the current FacesContext;
        // getSession() creates a session if none exists, so the log line always has an ID.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = (HttpSession) request.getSession();
        Logger.log ( session.getId() + " navigate to " + page);
        return page;
    }
    
    /**
     * Przejscie do podanej strony z przekierowaniem
     * @param page nazwa docelowej strony
     * @return nazwa docelowej strony z parametrem przekierowania
     */
    public static String navigateRedirect(String page) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = (HttpSession) request.getSession();
        // Appending faces-redirect=true makes JSF answer with a redirect instead of a forward,
        // e.g. "home" becomes "home?faces-redirect=true".
        String newPage = page + "?faces-redirect=true"; //NOI18N
        Logger.log ( session.getId() + " navigate to " + newPage);
        return newPage;
    }
    
    /**
     * Przejscie do strony podanej w adnotacji AbsMainPage klasy.
     * @param clazz klasa bazowa stron
     * @return nazwa docelowej strony z parametrem przekierowania
     */
    public static String navigateRedirect(Class<?> clazz) throws ABSAnnotationException {
        // A class without AbsMainPage throws ABSAnnotationException; otherwise the annotation's
        // value goes through the String overload above.
        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
            throw new ABSAnnotationException();
        }
        return navigateRedirect(mainPage.value()); //NOI18N
    }
    
    /**
     * Logs the stack trace of the given exception.
     */
   public static void LogStackTrace(Exception e) {
        // Prints the stack trace into a string so that Logger receives it as one message; the
        // closes in finally also run when Logger.log throws before the closes in the try block.
        StringWriter sw = null;
        PrintWriter pw = null;
        try   {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.log(sw.toString());
            sw.close();
            pw.close();
         
        } catch ( IOException ioe  ) {
         ioe.printStackTrace();
        }
        finally {
         try {
             if( pw != null ) pw.close();
             if( sw != null ) sw.close();
         } catch (IOException ioe) {
            ioe.printStackTrace();
         }
     }

   }

    public static void LogInfo(String strMessage) {
        Logger.log(strMessage);
    }
    public static void LogInfo(String strMessage, Exception e) {
        Logger.log(strMessage);
    }
    
}
