package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's CostCenter: a cost centre of a customer. Only the members that the portal uses. */
public class CostCenter extends PersistentObjectDesc {
    private String description;

    public CostCenter() {
    }

    public CostCenter(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
