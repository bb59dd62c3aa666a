package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's EmblemTemplate: an emblem template for garments. Only the members that the portal uses. */
public class EmblemTemplate extends PersistentObjectDesc {
    private String description;
    private long customerID;

    public EmblemTemplate() {
    }

    public EmblemTemplate(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
