package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's StandardDelivery: a standard delivery of a distribution point. Only the members that the portal uses. */
public class StandardDelivery extends PersistentObject {

    public StandardDelivery() {
    }

    public StandardDelivery(long id) {
        super(id);
    }

}
