package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Supplier: a supplier of products. Only the members that the portal uses. */
public class Supplier extends PersistentObjectDesc {

    public Supplier() {
    }

    public Supplier(long id) {
        super(id);
    }

}
