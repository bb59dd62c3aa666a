package obvatia.proxy;

/** Part of the stand-in application server: contracts, standard deliveries and planned data. */
public class ContractMgr extends AbstractMgr {

    public ContractMgr(Store store) {
        super(store);
    }

    /** The products the customer gets delivered (its size definition links), or only those that count in budgets. */
    public java.util.ArrayList<obvatia.bl.product.Product> getAllActiveProductsPerCustomer(long customerID, long languageID, boolean budgetRelevantOnly)
            throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.Product> products = new java.util.ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == customerID)) {
            if (!products.contains(l.getProduct()) && (!budgetRelevantOnly || l.getProduct().isBudgetRelevant())) {
                products.add(l.getProduct());
            }
        }
        return products;
    }

    /** The product groups of the products the customer gets delivered. */
    public java.util.ArrayList<obvatia.bl.product.ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID)
            throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.ProductGroup> groups = new java.util.ArrayList<>();
        for (obvatia.bl.product.Product p : getAllActiveProductsPerCustomer(customerID, languageID, false)) {
            if (p.getProductGroup() != null && !groups.contains(p.getProductGroup())) {
                groups.add(p.getProductGroup());
            }
        }
        return groups;
    }
}
