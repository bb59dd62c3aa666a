package obvatia.proxy;

import java.util.ArrayList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.product.Product;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.customer.ProductListPerCustomer;
/** Part of the stand-in application server: contracts, standard deliveries and planned data. */
public class ContractMgr extends AbstractMgr {

    public ContractMgr(Store store) {
        super(store);
    }

    /** Whether open work orders still have lines for the product and size of the inventory line. */
    public boolean existsWorkOrderLine(WearerInventory inventory) throws ServerArchipelException {
        return store.first(WorkOrder.class, o -> o.getWearerEmployment().getID() == inventory.getWearerEmployment().getID()
                && o.getStatus().getCode().compareTo("04") < 0 || "05".equals(o.getStatus().getCode())) != null
                && store.find(WorkOrder.class, o -> o.getWearerEmployment().getID() == inventory.getWearerEmployment().getID()).stream()
                        .flatMap(o -> o.getAllWorkOrderLines().stream()).anyMatch(l -> l.getProduct().getID() == inventory.getProduct().getID());
    }

    /** The products on the customer's product list. */
    public ArrayList<Product> getAllActiveProductsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<Product> products = new ArrayList<>();
        for (ProductListPerCustomer p : store.find(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID)) {
            products.add(p.getProduct());
        }
        return products;
    }
}
