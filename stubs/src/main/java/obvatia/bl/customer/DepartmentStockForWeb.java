package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DepartmentStockForWeb: a department and distribution point with the state of its count or order for a date (status 1 not counted/ordered, 2 counted/entered, 3 confirmed, 4 packing started). Only the members that the portal uses. */
public class DepartmentStockForWeb extends PersistentObject {
    private long departmentID;
    private long departmentNumber;
    private String departmentDescription;
    private long distributionPointID;
    private String distributionPointDescription;
    private int status;
    private String statusDescription;
    private int occupancy;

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
    public String getDistributionPointDescription() {
        return distributionPointDescription;
    }

    public void setDistributionPointDescription(String distributionPointDescription) {
        this.distributionPointDescription = distributionPointDescription;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    private long distributionNumber;

    private String distributionDescription;

    private boolean bulkDeliveriesDept;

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

    public boolean isBulkDeliveriesDept() {
        return bulkDeliveriesDept;
    }

    public void setBulkDeliveriesDept(boolean bulkDeliveriesDept) {
        this.bulkDeliveriesDept = bulkDeliveriesDept;
    }
}
