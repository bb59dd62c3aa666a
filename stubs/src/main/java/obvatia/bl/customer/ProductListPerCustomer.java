package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/** Stand-in for the ABS core library's ProductListPerCustomer: a product on a customer's product list, with its price and rules. Only the members that the portal uses. */
public class ProductListPerCustomer extends PersistentObject {
    private long customerID;
    private Product product;
    private String customDescription;
    private int wearerGarmentsBudgetValue;
    private boolean allowModificationsForRent;
    private boolean allowModificationsForSales;
    private boolean automaticSales;

    public ProductListPerCustomer() {
    }

    public ProductListPerCustomer(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }
    public int getWearerGarmentsBudgetValue() {
        return wearerGarmentsBudgetValue;
    }

    public void setWearerGarmentsBudgetValue(int wearerGarmentsBudgetValue) {
        this.wearerGarmentsBudgetValue = wearerGarmentsBudgetValue;
    }
    public boolean isAllowModificationsForRent() {
        return allowModificationsForRent;
    }

    public void setAllowModificationsForRent(boolean allowModificationsForRent) {
        this.allowModificationsForRent = allowModificationsForRent;
    }
    public boolean isAllowModificationsForSales() {
        return allowModificationsForSales;
    }

    public void setAllowModificationsForSales(boolean allowModificationsForSales) {
        this.allowModificationsForSales = allowModificationsForSales;
    }
    public boolean isAutomaticSales() {
        return automaticSales;
    }

    public void setAutomaticSales(boolean automaticSales) {
        this.automaticSales = automaticSales;
    }
}
