package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

/** Stand-in for the ABS core library's AllocationTransaction: a quantity of a product, size and finishing method delivered to one consumption point and allocated (moved) to another on a date. Only the members that the portal uses. */
public class AllocationTransaction extends PersistentObject {
    private ProductLink product;
    private SizeDefinitionLink sizeDefinitionLink;
    private FinishingMethod finishingMethod;
    private Date allocationDate;
    private long fromDistributionPointID;
    private long toDistributionPointID;
    private int parLevel;
    private Integer onHand;
    private int stocked;
    private Integer quantity;

    public AllocationTransaction() {
    }

    public AllocationTransaction(long id) {
        super(id);
    }

    public ProductLink getProduct() {
        return product;
    }

    public void setProduct(ProductLink product) {
        this.product = product;
    }
    public SizeDefinitionLink getSizeDefinitionLink() {
        return sizeDefinitionLink;
    }

    public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
        this.sizeDefinitionLink = sizeDefinitionLink;
    }
    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
    public Date getAllocationDate() {
        return allocationDate;
    }

    public void setAllocationDate(Date allocationDate) {
        this.allocationDate = allocationDate;
    }
    public long getFromDistributionPointID() {
        return fromDistributionPointID;
    }

    public void setFromDistributionPointID(long fromDistributionPointID) {
        this.fromDistributionPointID = fromDistributionPointID;
    }
    public long getToDistributionPointID() {
        return toDistributionPointID;
    }

    public void setToDistributionPointID(long toDistributionPointID) {
        this.toDistributionPointID = toDistributionPointID;
    }
    public int getParLevel() {
        return parLevel;
    }

    public void setParLevel(int parLevel) {
        this.parLevel = parLevel;
    }
    public Integer getOnHand() {
        return onHand;
    }

    public void setOnHand(Integer onHand) {
        this.onHand = onHand;
    }
    public int getStocked() {
        return stocked;
    }

    public void setStocked(int stocked) {
        this.stocked = stocked;
    }
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
