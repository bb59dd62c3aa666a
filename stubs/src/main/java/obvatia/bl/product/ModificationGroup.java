package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ModificationGroup: a group of modifications. Only the members that the portal uses. */
public class ModificationGroup extends PersistentObjectDesc {

    public ModificationGroup() {
    }

    public ModificationGroup(long id) {
        super(id);
    }

}
