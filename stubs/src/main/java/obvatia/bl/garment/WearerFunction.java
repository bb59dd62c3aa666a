package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's WearerFunction: a wearer's function. Only the members that the portal uses. */
public class WearerFunction extends PersistentObjectDesc {
    private String description;

    public WearerFunction() {
    }

    public WearerFunction(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private int initialWearerBudget;

    public int getInitialWearerBudget() {
        return initialWearerBudget;
    }

    public void setInitialWearerBudget(int initialWearerBudget) {
        this.initialWearerBudget = initialWearerBudget;
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
