package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerLink: a customer as a transaction links to it: its number and name. Only the members that the portal uses. */
public class CustomerLink extends PersistentObject {
    private long customerNumber;
    private String name;

    public CustomerLink() {
    }

    public CustomerLink(long id) {
        super(id);
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
