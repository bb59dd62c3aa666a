/*
 * Answers product, size, finishing method, modification and product group queries by loading or
 * filtering Store records with lambda predicates.
 */
package obvatia.proxy;

import java.util.ArrayList;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.WashingProcess;
import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: products, sizes, finishing methods and modifications. */
public class ProductMgr extends AbstractMgr {

    public ProductMgr(Store store) {
        super(store);
    }

    /** The products that the customer has as residential items (its customer articles). */
    public ArrayList<Product> getAllResidentialProductsForPwbWeb(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (CustomerProdSizeFM a : store.find(CustomerProdSizeFM.class, a -> a.getCustomerID() == customerID)) {
            Product p = store.load(a.getProduct().getID(), Product.class);
            if (!products.contains(p)) {
                products.add(p);
            }
        }
        return products;
    }

    /** The finishing methods of the customer's articles of the product (all products: -1). */
    public ArrayList<FinishingMethod> getAllFinishingMethodsForPwbWeb(long customerID, long productID, long languageID) throws ServerArchipelException {
        ArrayList<FinishingMethod> methods = new ArrayList<>();
        for (CustomerProdSizeFM a : store.find(CustomerProdSizeFM.class, a -> a.getCustomerID() == customerID && (productID <= 0 || a.getProduct().getID() == productID))) {
            FinishingMethod fm = store.load(a.getFinishingMethod().getID(), FinishingMethod.class);
            if (!methods.contains(fm)) {
                methods.add(fm);
            }
        }
        return methods;
    }

    public ArrayList<FinishingMethod> getFinishingMethodsPerProduct(long customerID, long productID, long languageID, boolean web) throws ServerArchipelException {
        return getAllFinishingMethodsForPwbWeb(customerID, productID, languageID);
    }

    public ArrayList<Color> getAllColorsForWeb(long languageID) throws ServerArchipelException {
        return store.all(Color.class);
    }

    public ArrayList<WashingProcess> getAllWashingProcesForWeb(long languageID, long productID) throws ServerArchipelException {
        return store.all(WashingProcess.class);
    }

    /** The first size of the size type of the product. */
    public SizeDefinition getFirstSize(long productID) throws ServerArchipelException {
        Product p = store.load(productID, Product.class);
        return p.getSizeType() == null ? null : store.load(p.getSizeType().getID(), SizeDefinition.class);
    }

    /** The business unit that processes the product for the customer: the customer's default one. */
    public BusinessUnit getProcessingBUByProductGroup(long productID, long customerID) throws ServerArchipelException {
        return store.load(customerID, Customer.class).getDefaultBU();
    }

    /** The first size of the customer's article (its product's size type) unless that is the star size; -1 then. */
    public long getFirstSizeNotStar(long customerID, long customerProdSizeFMID, long finishingMethodID) throws ServerArchipelException {
        CustomerProdSizeFM article = store.load(customerProdSizeFMID, CustomerProdSizeFM.class);
        SizeDefinition size = getFirstSize(article.getProduct().getID());
        return size == null || "*".equals(size.getCode()) ? -1 : size.getID();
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
