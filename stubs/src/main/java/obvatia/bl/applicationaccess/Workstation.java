package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.BusinessUnit;

/** Stand-in for the ABS core library's Workstation: a workstation, WEB for the portal. Only the members that the portal uses. */
public class Workstation extends PersistentObjectDesc {
    private BusinessUnit businessUnit;
    private String reportServerCluster;

    public Workstation() {
    }

    public Workstation(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
    public String getReportServerCluster() {
        return reportServerCluster;
    }

    public void setReportServerCluster(String reportServerCluster) {
        this.reportServerCluster = reportServerCluster;
    }
}
