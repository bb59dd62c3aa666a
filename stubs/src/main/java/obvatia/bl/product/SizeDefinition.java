package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's SizeDefinition: a size. Only the members that the portal uses. */
public class SizeDefinition extends PersistentObjectDesc {

    public SizeDefinition() {
    }

    public SizeDefinition(long id) {
        super(id);
    }

    /** The first description. */
    public String getDescription() {
        return getStrDescription();
    }

    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    private long productID;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
}
