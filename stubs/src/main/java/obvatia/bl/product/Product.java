package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Product: a product. Only the members that the portal uses. */
public class Product extends PersistentObjectDesc {

    public Product() {
    }

    public Product(long id) {
        super(id);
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
