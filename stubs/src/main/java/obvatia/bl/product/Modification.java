package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Modification: a modification of a product, such as a shortened sleeve. Only the members that the portal uses. */
public class Modification extends PersistentObjectDesc {
    private ModificationGroup modificationGroup;

    public Modification() {
    }

    public Modification(long id) {
        super(id);
    }

    public ModificationGroup getModificationGroup() {
        return modificationGroup;
    }

    public void setModificationGroup(ModificationGroup modificationGroup) {
        this.modificationGroup = modificationGroup;
    }

    private long productID;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
}
