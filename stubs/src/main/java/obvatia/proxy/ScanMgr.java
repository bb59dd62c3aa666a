package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.ProductListPerCustomer;
/** Part of the stand-in application server: scans of items and OR packs. */
public class ScanMgr extends AbstractMgr {

    public ScanMgr(Store store) {
        super(store);
    }

    /** The customer's product list entry of a product (size and finishing method -1: any); null when the product is not on it. */
    public ProductListPerCustomer getProductListPerCustomer(long customerID, long productID, long sizeID, long finishingMethodID, long date)
            throws ServerArchipelException {
        return store.first(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID && p.getProduct().getID() == productID);
    }

    /** "Y" when customer owned or leased garments of the inventory line are still in circulation, else "N". */
    public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerInventoryID) throws ServerArchipelException {
        obvatia.bl.garment.WearerInventory i = store.load(wearerInventoryID, obvatia.bl.garment.WearerInventory.class);
        return store.first(obvatia.bl.scan.UniqueItemNonPool.class, u -> u.isCustomerOwned() && u.getWearerEmployment() != null
                && u.getWearerEmployment().getID() == i.getWearerEmployment().getID() && u.getProduct().getID() == i.getProduct().getID()) == null ? "N" : "Y";
    }
}
