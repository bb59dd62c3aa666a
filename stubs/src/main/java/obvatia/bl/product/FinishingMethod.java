package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.DescriptionObject;

/** Stand-in for the ABS core library's FinishingMethod: a finishing method. Only the members that the portal uses. */
public class FinishingMethod extends PersistentObjectDesc {

    public FinishingMethod() {
    }

    public FinishingMethod(long id) {
        super(id);
    }

    /** The first description, whatever its language. */
    public DescriptionObject getFirstDescription() {
        return getAllDescriptions().isEmpty() ? null : getAllDescriptions().get(0);
    }
}
