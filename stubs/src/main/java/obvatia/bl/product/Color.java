package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.DescriptionObject;

/** Stand-in for the ABS core library's Color: a colour. Only the members that the portal uses. */
public class Color extends PersistentObjectDesc {

    public Color() {
    }

    public Color(long id) {
        super(id);
    }

    /** The first description, whatever its language. */
    public DescriptionObject getFirstDescription() {
        return getAllDescriptions().isEmpty() ? null : getAllDescriptions().get(0);
    }
}
