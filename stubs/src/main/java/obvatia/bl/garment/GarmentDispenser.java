package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DeliveryPoint;

/** Stand-in for the ABS core library's GarmentDispenser: a garment dispenser at a customer. Only the members that the portal uses. */
public class GarmentDispenser extends PersistentObjectDesc {
    private String description;
    private DeliveryPoint deliveryPoint;
    private long customerID;

    public GarmentDispenser() {
    }

    public GarmentDispenser(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    private int interfaceType;

    public int getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }
}
