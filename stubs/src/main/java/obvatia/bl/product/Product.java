package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Product: a product. Only the members that the portal uses. */
public class Product extends PersistentObjectDesc {

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    private int maxQtyToDeliver;

    public int getMaxQtyToDeliver() {
        return maxQtyToDeliver;
    }

    public void setMaxQtyToDeliver(int maxQtyToDeliver) {
        this.maxQtyToDeliver = maxQtyToDeliver;
    }
}
