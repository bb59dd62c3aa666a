package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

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
}
