package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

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

    /** The first description. */
    public String getDescription() {
        return getStrDescription();
    }
}
