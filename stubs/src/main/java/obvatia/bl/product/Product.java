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

    private Color color;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    private WashingProcess washingProcess;

    public WashingProcess getWashingProcess() {
        return washingProcess;
    }

    public void setWashingProcess(WashingProcess washingProcess) {
        this.washingProcess = washingProcess;
    }

    private SizeDefinition sizeType;

    public SizeDefinition getSizeType() {
        return sizeType;
    }

    public void setSizeType(SizeDefinition sizeType) {
        this.sizeType = sizeType;
    }

    private boolean specialSize;

    public boolean isSpecialSize() {
        return specialSize;
    }

    public void setSpecialSize(boolean specialSize) {
        this.specialSize = specialSize;
    }

    private ProductGroup productGroup;

    private boolean budgetRelevant;

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    /** Whether the product counts in the customer's budgets. */
    public boolean isBudgetRelevant() {
        return budgetRelevant;
    }

    public void setBudgetRelevant(boolean budgetRelevant) {
        this.budgetRelevant = budgetRelevant;
    }
}
