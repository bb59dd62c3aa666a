package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's WearerBudget: a wearer employment's garment budget: granted and spent. Only the members that the portal uses. */
public class WearerBudget extends PersistentObject {
    private long wearerEmploymentID;
    private long budget;
    private long spent;

    public WearerBudget() {
    }

    public WearerBudget(long id) {
        super(id);
    }

    public long getWearerEmploymentID() {
        return wearerEmploymentID;
    }

    public void setWearerEmploymentID(long wearerEmploymentID) {
        this.wearerEmploymentID = wearerEmploymentID;
    }
    public long getBudget() {
        return budget;
    }

    public void setBudget(long budget) {
        this.budget = budget;
    }
    public long getSpent() {
        return spent;
    }

    public void setSpent(long spent) {
        this.spent = spent;
    }
}
