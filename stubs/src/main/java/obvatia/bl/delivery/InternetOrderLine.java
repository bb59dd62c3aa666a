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

    private int type;
    private long countSequence;
    private boolean fixedAmount;
    private int normLevel;
    private int orderQuantity;

    /** 1 linen, 2 garments, 3 sales items. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCountSequence() {
        return countSequence;
    }

    public void setCountSequence(long countSequence) {
        this.countSequence = countSequence;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public int getNormLevel() {
        return normLevel;
    }

    public void setNormLevel(int normLevel) {
        this.normLevel = normLevel;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    /** The counted quantity as the page enters it. */
    public String getIntegerQuantity() {
        return String.valueOf(getQuantity());
    }

    public void setIntegerQuantity(String integerQuantity) {
        setQuantity(integerQuantity == null || integerQuantity.trim().isEmpty() ? 0 : Integer.parseInt(integerQuantity.trim()));
    }
}
