package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/** Stand-in for the ABS core library's ProductListPerDistributionPoint: a product on the list of a distribution point, with its norm stock level. Only the members that the portal uses. */
public class ProductListPerDistributionPoint extends PersistentObject {
    private DistributionPoint distributionPoint;
    private Product product;
    private int type;
    private short countSequence;
    private int normLevel;

    public ProductListPerDistributionPoint() {
    }

    public ProductListPerDistributionPoint(long id) {
        super(id);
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
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public short getCountSequence() {
        return countSequence;
    }

    public void setCountSequence(short countSequence) {
        this.countSequence = countSequence;
    }
    public int getNormLevel() {
        return normLevel;
    }

    public void setNormLevel(int normLevel) {
        this.normLevel = normLevel;
    }

    private obvatia.bl.product.SizeDefinition sizeDefinition;

    public obvatia.bl.product.SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    private obvatia.bl.product.FinishingMethod finishingMethod;

    public obvatia.bl.product.FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    private java.util.ArrayList<obvatia.bl.AmountPerDay> allAmounts;

    public java.util.ArrayList<obvatia.bl.AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(java.util.ArrayList<obvatia.bl.AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }

    private int delQtyPrevYear;

    public int getDelQtyPrevYear() {
        return delQtyPrevYear;
    }

    public void setDelQtyPrevYear(int delQtyPrevYear) {
        this.delQtyPrevYear = delQtyPrevYear;
    }

    private int prevYear;

    public int getPrevYear() {
        return prevYear;
    }

    public void setPrevYear(int prevYear) {
        this.prevYear = prevYear;
    }

    private int plannedDelQtyCurrentYear;

    public int getPlannedDelQtyCurrentYear() {
        return plannedDelQtyCurrentYear;
    }

    public void setPlannedDelQtyCurrentYear(int plannedDelQtyCurrentYear) {
        this.plannedDelQtyCurrentYear = plannedDelQtyCurrentYear;
    }
}
