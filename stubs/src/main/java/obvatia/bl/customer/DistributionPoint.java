package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DistributionPoint: a distribution point of a department. Only the members that the portal uses. */
public class DistributionPoint extends PersistentObject implements java.util.Comparator<DistributionPoint> {
    private long distributionPointNumber;
    private String description;
    private Department department;

    public DistributionPoint() {
    }

    public DistributionPoint(long id) {
        super(id);
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /** Orders consumption points by number. */
    @Override
    public int compare(DistributionPoint a, DistributionPoint b) {
        return Long.compare(a.getDistributionPointNumber(), b.getDistributionPointNumber());
    }

    private CostCenter costCenter;

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
