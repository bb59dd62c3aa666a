package obvatia.proxy;

import java.util.ArrayList;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.product.Product;
/** Part of the stand-in application server: products, sizes, finishing methods and modifications. */
public class ProductMgr extends AbstractMgr {

    public ProductMgr(Store store) {
        super(store);
    }

    public Product getProductInfo(long productID) throws ServerArchipelException {
        return store.load(productID, Product.class);
    }

    public ArrayList<ProductModificationGroup> getAllModificationGroupsForProduct(long productID, boolean activeOnly) throws ServerArchipelException {
        return store.find(ProductModificationGroup.class, g -> g.getProductID() == productID);
    }

    /** The modifications of a product's modification group at a position (1 to 3). */
    public ArrayList<Modification> getModificationsOfProduct(long productID, int sequence, boolean activeOnly, int type) throws ServerArchipelException {
        ProductModificationGroup group = store.first(ProductModificationGroup.class, g -> g.getProductID() == productID && g.getSequenceNumber() == sequence);
        return group == null ? new ArrayList<>() : store.find(Modification.class, m -> m.getModificationGroup() != null
                && m.getModificationGroup().getID() == group.getID() && !(m instanceof obvatia.bl.scan.UniqueItemModification)
                && !(m instanceof obvatia.bl.garment.WearerInventoryModification));
    }

    public ArrayList<ProductSize> getSizeDefinitionsForWeb(long productID, long customerID, long languageID, int sizeSelection) throws ServerArchipelException {
        return store.find(ProductSize.class, s -> s.getProductID() == productID);
    }

    public ArrayList<ProductFinishingMethod> getFinishingMethodsForWeb(long customerID, long productID, long sizeID, long languageID) throws ServerArchipelException {
        return store.find(ProductFinishingMethod.class, f -> f.getProductID() == productID);
    }

    /** The billing method of the product on the customer's list: 1 per piece in circulation, 2 per wash. */
    public int getPLPCBillingMethod(long customerID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
        return store.first(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID && p.getProduct().getID() == productID) == null ? 0 : 1;
    }

    public SupplierProduct getSupplierProductForWeb(long productID) throws ServerArchipelException {
        return store.first(SupplierProduct.class, s -> s.getProductID() == productID);
    }

    public ArrayList<ProductGroup> getAllProductGroupsForCustomer(long customerID, long languageID, long plantLanguageID) throws ServerArchipelException {
        return store.find(ProductGroup.class, g -> g.getCustomerID() == customerID);
    }
}
