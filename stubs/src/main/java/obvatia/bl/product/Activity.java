package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Activity: an activity of the laundry. Only the members that the portal uses. */
public class Activity extends PersistentObjectDesc {

    public Activity() {
    }

    public Activity(long id) {
        super(id);
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
