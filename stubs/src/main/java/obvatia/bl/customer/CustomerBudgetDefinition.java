package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.PersistentObjectDesc;
import obvatia.dto.customer.WebCustomerBudgetPrice;

/** Stand-in for the ABS core library's CustomerBudgetDefinition: a budget of a customer whose amount changes over time. Only the members that the portal uses. */
public class CustomerBudgetDefinition extends PersistentObjectDesc {
    private Customer customer;
    private ArrayList<WebCustomerBudgetPrice> prices;

    public CustomerBudgetDefinition() {
    }

    public CustomerBudgetDefinition(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public ArrayList<WebCustomerBudgetPrice> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<WebCustomerBudgetPrice> prices) {
        this.prices = prices;
    }
}
