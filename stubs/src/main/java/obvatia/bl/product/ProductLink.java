package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ProductLink: a product in a customer's contract. Only the members that the portal uses. */
public class ProductLink extends PersistentObjectDesc {

    public ProductLink() {
    }

    public ProductLink(long id) {
        super(id);
    }


    /** The first description. */
    public String getDescription() {
        return getStrDescription();
    }
}
