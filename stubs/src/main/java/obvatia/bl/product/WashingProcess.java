package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.DescriptionObject;

/** Stand-in for the ABS core library's WashingProcess: a washing process. Only the members that the portal uses. */
public class WashingProcess extends PersistentObjectDesc {

    public WashingProcess() {
    }

    public WashingProcess(long id) {
        super(id);
    }

    /** The first description, whatever its language. */
    public DescriptionObject getFirstDescription() {
        return getAllDescriptions().isEmpty() ? null : getAllDescriptions().get(0);
    }
}
