package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

/** Stand-in for the ABS core library's ClientCategory: a category of residential clients. Only the members that the portal uses. */
public class ClientCategory extends PersistentObjectDesc {

    public ClientCategory() {
    }

    public ClientCategory(long id) {
        super(id);
    }

    /** The first description, whatever its language. */
    public String getDescription() {
        return getStrDescription();
    }

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
