package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Department: a department of a customer. Only the members that the portal uses. */
public class Department extends PersistentObject {
    private long customerID;
    private long number;
    private String description;

    public Department() {
    }

    public Department(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    private boolean bulkDeliveries;

    /** Whether the department gets the bulk deliveries that are allocated to the others. */
    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }
}
