package obvatia.bl.product;

/** Stand-in for the ABS core library's ProductModificationGroup: a modification group of a product at a position. Only the members that the portal uses. */
public class ProductModificationGroup extends ModificationGroup {
    private long productID;
    private int sequenceNumber;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
