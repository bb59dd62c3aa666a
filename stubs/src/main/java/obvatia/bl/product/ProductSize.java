package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ProductSize: a size of a product. Only the members that the portal uses. */
public class ProductSize extends PersistentObjectDesc {
    private long productID;
    private boolean standardLength;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
    public boolean isStandardLength() {
        return standardLength;
    }

    public void setStandardLength(boolean standardLength) {
        this.standardLength = standardLength;
    }
}
