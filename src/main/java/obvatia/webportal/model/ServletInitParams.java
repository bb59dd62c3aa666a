/*
 * Holds the portal's connection and file-system settings in one process-wide object that other
 * classes read through getInstance. The single instance is created eagerly when the class loads,
 * and the private constructor prevents any other from being made, so each setter call changes what
 * every reader sees. Each field keeps its Java default (null, 0 or false) until a setter assigns
 * it; both folder trees, for instance, read getDocumentFilePath to locate customer documents.
 */
package obvatia.webportal.model;

import java.io.Serializable;

public class ServletInitParams implements Serializable {

    private String userName;
    private String password;
    private String stationNumber;
    /**
     * Name-service host and port. This port is kept as text, unlike the report-server ports below,
     * which are ints.
     */
    private String nsServer;
    private String nsPort;
    private String reportServer;
    private int reportServerPort;
    private int reportServerRMIPort;
    private String documentFilePath;
    private boolean autoCreateCustomInformationFolders;
    private String initialContextFactory;
    private String urlProvider;
    /**
     * Stored as text, so a reader must convert it to a number itself; it is null until set.
     */
    private String rowsPerPageForGrids;

    /**
     * Being static, this reference is not part of the object's serialized state; Serializable
     * covers only the instance fields above.
     */
    private static ServletInitParams instance = new ServletInitParams();

    private ServletInitParams() {
    }

    public static ServletInitParams getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    public String getNsServer() {
        return nsServer;
    }

    public void setNsServer(String nsServer) {
        this.nsServer = nsServer;
    }

    public String getNsPort() {
        return nsPort;
    }

    public void setNsPort(String nsPort) {
        this.nsPort = nsPort;
    }

    public String getReportServer() {
        return reportServer;
    }

    public void setReportServer(String reportServer) {
        this.reportServer = reportServer;
    }

    public int getReportServerPort() {
        return reportServerPort;
    }

    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public int getReportServerRMIPort() {
        return reportServerRMIPort;
    }

    public void setReportServerRMIPort(int reportServerRMIPort) {
        this.reportServerRMIPort = reportServerRMIPort;
    }

    /**
     * Both folder trees pass this value as the base directory when building a customer's folder
     * path, so a null here reaches ShowDocumentsAction unchanged.
     */
    public String getDocumentFilePath() {
        return documentFilePath;
    }

    public void setDocumentFilePath(String documentFilePath) {
        this.documentFilePath = documentFilePath;
    }

    public boolean isAutoCreateCustomInformationFolders() {
        return autoCreateCustomInformationFolders;
    }

    public void setAutoCreateCustomInformationFolders(boolean autoCreateCustomInformationFolders) {
        this.autoCreateCustomInformationFolders = autoCreateCustomInformationFolders;
    }

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public void setInitialContextFactory(String initialContextFactory) {
        this.initialContextFactory = initialContextFactory;
    }

    public String getUrlProvider() {
        return urlProvider;
    }

    public void setUrlProvider(String urlProvider) {
        this.urlProvider = urlProvider;
    }

    public String getRowsPerPageForGrids() {
        return rowsPerPageForGrids;
    }

    public void setRowsPerPageForGrids(String rowsPerPageForGrids) {
        this.rowsPerPageForGrids = rowsPerPageForGrids;
    }

}
