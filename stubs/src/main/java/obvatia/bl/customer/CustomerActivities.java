package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

/** Stand-in for the ABS core library's CustomerActivities: an activity that a customer has, at a business unit. Only the members that the portal uses. */
public class CustomerActivities extends PersistentObject {
    private long customerID;
    private Activity activity;
    private BusinessUnit businessUnit;
    private boolean residential;

    public CustomerActivities() {
    }

    public CustomerActivities(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
    public boolean isResidential() {
        return residential;
    }

    public void setResidential(boolean residential) {
        this.residential = residential;
    }
}
