package obvatia.bl.product;

/** Stand-in for the ABS core library's ProductFinishingMethod: a finishing method allowed for a product. Only the members that the portal uses. */
public class ProductFinishingMethod extends FinishingMethod {
    private long productID;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public ProductFinishingMethod() {
    }

    public ProductFinishingMethod(long id) {
        super(id);
    }
}
