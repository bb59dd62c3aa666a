package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Country: a country. Only the members that the portal uses. */
public class Country extends PersistentObjectDesc {

    public Country() {
    }

    public Country(long id) {
        super(id);
    }

}
