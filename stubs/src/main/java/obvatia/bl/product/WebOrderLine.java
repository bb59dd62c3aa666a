package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

/** Stand-in for the ABS core library's WebOrderLine: a line of a web order: the quantity ordered of a product for a distribution point. Only the members that the portal uses. */
public class WebOrderLine extends PersistentObject {
    private long webOrderID;
    private DistributionPoint distributionPoint;
    private Product product;
    private int quantityOrdered;
    private WEBUser webUser;

    public WebOrderLine() {
    }

    public WebOrderLine(long id) {
        super(id);
    }

    public long getWebOrderID() {
        return webOrderID;
    }

    public void setWebOrderID(long webOrderID) {
        this.webOrderID = webOrderID;
    }
    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    /** The ordered quantity as the page enters it. */
    public String getIntegerQuantity() {
        return String.valueOf(quantityOrdered);
    }

    public void setIntegerQuantity(String integerQuantity) {
        this.quantityOrdered = integerQuantity == null || integerQuantity.trim().isEmpty() ? 0 : Integer.parseInt(integerQuantity.trim());
    }

    private SizeDefinition sizeDefinition;

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    private FinishingMethod finishingMethod;

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
}
