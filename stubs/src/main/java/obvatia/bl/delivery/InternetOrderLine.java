package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/** Stand-in for the ABS core library's InternetOrderLine: a line of an internet order. Only the members that the portal uses. */
public class InternetOrderLine extends PersistentObject {
    private Product product;
    private int quantity;

    public InternetOrderLine() {
    }

    public InternetOrderLine(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
