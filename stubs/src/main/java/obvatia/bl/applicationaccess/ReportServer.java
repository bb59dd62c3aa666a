package obvatia.bl.applicationaccess;

/** Stand-in for the ABS core library's ReportServer: the report server's address. Only the members that the portal uses. */
public class ReportServer {
    private String hostName;
    private int portNumber;
    private int RMIPortNumber;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }
    public int getRMIPortNumber() {
        return RMIPortNumber;
    }

    public void setRMIPortNumber(int RMIPortNumber) {
        this.RMIPortNumber = RMIPortNumber;
    }
}
