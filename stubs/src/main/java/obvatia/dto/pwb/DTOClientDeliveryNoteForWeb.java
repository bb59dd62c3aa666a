package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DTOClientDeliveryNoteForWeb: a client delivery note as the web portal lists it. Only the members that the portal uses. */
public class DTOClientDeliveryNoteForWeb extends PersistentObject {

    public DTOClientDeliveryNoteForWeb() {
    }

    public DTOClientDeliveryNoteForWeb(long id) {
        super(id);
    }

}
