package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's ClientDeliveryNote: a delivery note of a residential client. Only the members that the portal uses. */
public class ClientDeliveryNote extends PersistentObject {

    public ClientDeliveryNote() {
    }

    public ClientDeliveryNote(long id) {
        super(id);
    }

}
