package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's StockCountSchedule: a stock count schedule. Only the members that the portal uses. */
public class StockCountSchedule extends PersistentObjectDesc {
    private String description;

    public StockCountSchedule() {
    }

    public StockCountSchedule(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private long customerID;
    private java.util.ArrayList<Long> countDayIDs = new java.util.ArrayList<>();
    private java.util.ArrayList<Long> distributionPointIDs = new java.util.ArrayList<>();

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    /** The days (1 Monday .. 7 Sunday) on which the route counts. */
    public java.util.ArrayList<Long> getCountDayIDs() {
        return countDayIDs;
    }

    public void setCountDayIDs(java.util.ArrayList<Long> countDayIDs) {
        this.countDayIDs = countDayIDs;
    }

    /** The distribution points that the route counts. */
    public java.util.ArrayList<Long> getDistributionPointIDs() {
        return distributionPointIDs;
    }

    public void setDistributionPointIDs(java.util.ArrayList<Long> distributionPointIDs) {
        this.distributionPointIDs = distributionPointIDs;
    }
}
