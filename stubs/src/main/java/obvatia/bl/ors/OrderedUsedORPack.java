package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's OrderedUsedORPack: an ordered OR pack and its use. Only the members that the portal uses. */
public class OrderedUsedORPack extends PersistentObject {

    public OrderedUsedORPack() {
    }

    public OrderedUsedORPack(long id) {
        super(id);
    }

}
