package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerLockerManagement: a customer's locker management settings. Only the members that the portal uses. */
public class CustomerLockerManagement extends PersistentObject {
    private boolean useLockerObligated;

    public CustomerLockerManagement() {
    }

    public CustomerLockerManagement(long id) {
        super(id);
    }

    public boolean isUseLockerObligated() {
        return useLockerObligated;
    }

    public void setUseLockerObligated(boolean useLockerObligated) {
        this.useLockerObligated = useLockerObligated;
    }
}
