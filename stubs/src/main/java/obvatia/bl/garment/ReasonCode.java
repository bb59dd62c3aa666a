package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ReasonCode: a reason code. Only the members that the portal uses. */
public class ReasonCode extends PersistentObjectDesc {

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

}
