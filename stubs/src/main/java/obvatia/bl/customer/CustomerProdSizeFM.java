package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.FinishingMethod;

/** Stand-in for the ABS core library's CustomerProdSizeFM: a product, size and finishing method of a customer. Only the members that the portal uses. */
public class CustomerProdSizeFM extends PersistentObject {

    public CustomerProdSizeFM() {
    }

    public CustomerProdSizeFM(long id) {
        super(id);
    }

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    private FinishingMethod finishingMethod;

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    private int qty;

    /** A quantity of the product, such as the labels of a client. */
    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
