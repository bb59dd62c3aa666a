package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ProductGroup: a product group. Only the members that the portal uses. */
public class ProductGroup extends PersistentObjectDesc {

    public ProductGroup() {
    }

    public ProductGroup(long id) {
        super(id);
    }

    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
