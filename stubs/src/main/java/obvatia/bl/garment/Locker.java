package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/** Stand-in for the ABS core library's Locker: a wearer's locker in a bank of lockers. Only the members that the portal uses. */
public class Locker extends PersistentObject {
    private String locker;
    private String bank;
    private String keyCombination;
    private int lockerStatus;
    private String lockerSortGroup;
    private Customer customer;
    private DeliveryPoint deliveryPoint;
    private WearerEmployment connectedWearerEmp;

    public Locker() {
    }

    public Locker(long id) {
        super(id);
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }
    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
    public String getKeyCombination() {
        return keyCombination;
    }

    public void setKeyCombination(String keyCombination) {
        this.keyCombination = keyCombination;
    }
    public int getLockerStatus() {
        return lockerStatus;
    }

    public void setLockerStatus(int lockerStatus) {
        this.lockerStatus = lockerStatus;
    }
    public String getLockerSortGroup() {
        return lockerSortGroup;
    }

    public void setLockerSortGroup(String lockerSortGroup) {
        this.lockerSortGroup = lockerSortGroup;
    }
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
    public WearerEmployment getConnectedWearerEmp() {
        return connectedWearerEmp;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }
}
