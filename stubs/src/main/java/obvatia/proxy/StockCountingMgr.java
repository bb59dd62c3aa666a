package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Part of the stand-in application server: stock counts, internet orders and web orders. */
public class StockCountingMgr extends AbstractMgr {

    public StockCountingMgr(Store store) {
        super(store);
    }

    private ArrayList<String> customersOfWebUserWith(long webUserID, Predicate<Long> hasOpenOrder) {
        ArrayList<String> names = new ArrayList<>();
        List<Long> customers = store.getLinks(WebPortalMgr.customersKey(webUserID));
        for (Customer c : store.find(Customer.class, c -> customers.contains(c.getID()) && hasOpenOrder.test(c.getID()))) {
            names.add(c.getNumber() + " " + c.getName());
        }
        return names;
    }

    /** The customers of the web user with counted internet orders not yet confirmed. */
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        return customersOfWebUserWith(webUserID, id -> store.first(InternetOrder.class, o -> o.getCustomerID() == id && o.getStatus() == 1) != null);
    }

    /** The customers of the web user with entered web orders not yet confirmed. */
    public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        return customersOfWebUserWith(webUserID, id -> store.first(WebOrder.class, o -> o.getCustomerID() == id && o.getStatus() == 1) != null);
    }

    /** The stock count schedules of the customer. */
    public ArrayList<obvatia.bl.delivery.StockCountSchedule> getAllStockCountSchedulePerCustomerForWeb(long customerID) throws ServerArchipelException {
        List<Long> ids = store.getLinks("customer.stockcountschedules." + customerID);
        return store.find(obvatia.bl.delivery.StockCountSchedule.class, s -> ids.contains(s.getID()));
    }
}
