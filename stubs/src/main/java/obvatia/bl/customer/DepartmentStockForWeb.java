package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DepartmentStockForWeb: a consumption point of a department with the state of its stock count for the web. Only the members that the portal uses. */
public class DepartmentStockForWeb extends PersistentObject {
    private long departmentID;
    private long departmentNumber;
    private String departmentDescription;
    private long distributionPointID;
    private long distributionNumber;
    private String distributionDescription;
    private int status;
    private boolean bulkDeliveriesDept;

    public DepartmentStockForWeb() {
    }

    public DepartmentStockForWeb(long id) {
        super(id);
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }
    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }
    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }
    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }
    public long getDistributionNumber() {
        return distributionNumber;
    }

    public void setDistributionNumber(long distributionNumber) {
        this.distributionNumber = distributionNumber;
    }
    public String getDistributionDescription() {
        return distributionDescription;
    }

    public void setDistributionDescription(String distributionDescription) {
        this.distributionDescription = distributionDescription;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public boolean isBulkDeliveriesDept() {
        return bulkDeliveriesDept;
    }

    public void setBulkDeliveriesDept(boolean bulkDeliveriesDept) {
        this.bulkDeliveriesDept = bulkDeliveriesDept;
    }
}
