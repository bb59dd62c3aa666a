package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's DeliveryPoint: a delivery point of a customer. Only the members that the portal uses. */
public class DeliveryPoint extends PersistentObjectDesc {
    private String description;

    public DeliveryPoint() {
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private DeliveryPoint mainCustomerDeliveryPoint;

    public DeliveryPoint getMainCustomerDeliveryPoint() {
        return mainCustomerDeliveryPoint;
    }

    public void setMainCustomerDeliveryPoint(DeliveryPoint mainCustomerDeliveryPoint) {
        this.mainCustomerDeliveryPoint = mainCustomerDeliveryPoint;
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
