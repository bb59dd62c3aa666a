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

    private int occupancy;

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private boolean bulkDeliveries;

    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }

    private boolean excludeFromBulkDelivery;

    public boolean isExcludeFromBulkDelivery() {
        return excludeFromBulkDelivery;
    }

    public void setExcludeFromBulkDelivery(boolean excludeFromBulkDelivery) {
        this.excludeFromBulkDelivery = excludeFromBulkDelivery;
    }

    private java.util.ArrayList<Day> allDeliveryDays;

    public java.util.ArrayList<Day> getAllDeliveryDays() {
        return allDeliveryDays;
    }

    public void setAllDeliveryDays(java.util.ArrayList<Day> allDeliveryDays) {
        this.allDeliveryDays = allDeliveryDays;
    }

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
