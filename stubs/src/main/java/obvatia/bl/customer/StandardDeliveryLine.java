package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's StandardDeliveryLine: a line of a standard delivery. Only the members that the portal uses. */
public class StandardDeliveryLine extends PersistentObject {

    public StandardDeliveryLine() {
    }

    public StandardDeliveryLine(long id) {
        super(id);
    }

}
