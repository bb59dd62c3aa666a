package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's StandardInventory: the standard inventory of a product for a wearer function. Only the members that the portal uses. */
public class StandardInventory extends PersistentObject {
    private long wearerFunctionID;
    private long productID;
    private int changesPerWeek;
    private int putInUse;

    public StandardInventory() {
    }

    public StandardInventory(long id) {
        super(id);
    }

    public long getWearerFunctionID() {
        return wearerFunctionID;
    }

    public void setWearerFunctionID(long wearerFunctionID) {
        this.wearerFunctionID = wearerFunctionID;
    }
    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }
    public int getPutInUse() {
        return putInUse;
    }

    public void setPutInUse(int putInUse) {
        this.putInUse = putInUse;
    }
}
