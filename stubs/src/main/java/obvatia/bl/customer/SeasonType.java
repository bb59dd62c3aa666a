package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's SeasonType: a kind of season. Only the members that the portal uses. */
public class SeasonType extends PersistentObjectDesc {

    public SeasonType() {
    }

    public SeasonType(long id) {
        super(id);
    }

}
