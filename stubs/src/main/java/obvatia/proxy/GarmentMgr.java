package obvatia.proxy;

import java.util.ArrayList;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/** Part of the stand-in application server: garments, wearers and lockers. */
public class GarmentMgr extends AbstractMgr {

    public GarmentMgr(Store store) {
        super(store);
    }

    private void mailToWebUser(long webUserID, String subject, StringBuilder body) throws ServerArchipelException {
        WEBUser user = store.load(webUserID, WEBUser.class);
        store.send(new Mail(user.getEmailAddress(), subject, body.toString()));
    }

    /** Mails the confirmed stock counts and orders to the web user: per order its lines with count and order quantity. */
    public void sendInternetOrderViaEmail(Customer customer, ArrayList<InternetOrder> orders, long webUserID, boolean showCounts, boolean showOrders,
            long date, int showLevel, boolean pagePerLevel, boolean showTotals, boolean productDescriptionOnly) throws ServerArchipelException {
        StringBuilder body = new StringBuilder(customer.getNumber() + " " + customer.getName() + "\n");
        for (InternetOrder o : orders) {
            body.append(o.getDistributionPoint().getDepartment().getDescription()).append(" / ").append(o.getDistributionPoint().getDescription())
                    .append(" ").append(o.getCountDate()).append("\n");
            for (InternetOrderLine l : o.getInternetOrderLines()) {
                body.append("  ").append(l.getProduct().getCode()).append(" counted ").append(l.getQuantity()).append(" ordered ")
                        .append(l.getOrderQuantity()).append("\n");
            }
        }
        mailToWebUser(webUserID, "Stock counts and orders " + customer.getNumber(), body);
    }

    /** Mails the confirmed web orders to the web user: per order its number, delivery date and reference. */
    public void sendWebOrderViaEmail(Customer customer, ArrayList<WebOrder> orders, long webUserID, long date, String sessionID, int showLevel,
            boolean pageBreak, boolean allDepartments) throws ServerArchipelException {
        StringBuilder body = new StringBuilder(customer.getNumber() + " " + customer.getName() + "\n");
        for (WebOrder o : orders) {
            body.append("Order ").append(o.getWebOrderNumber()).append(" delivery ").append(o.getDeliveryDate()).append(" ")
                    .append(o.getCustomerReference() == null ? "" : o.getCustomerReference()).append("\n");
        }
        mailToWebUser(webUserID, "Web orders " + customer.getNumber(), body);
    }

    public ArrayList<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIDs, long languageID, long plantLanguageID) throws ServerArchipelException {
        return new CustomerMgr(store).linkedToCustomers(customerIDs, CustomerMgr::activitiesKey, Activity.class);
    }

    public ArrayList<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIDs, long languageID, long plantLanguageID)
            throws ServerArchipelException {
        return new CustomerMgr(store).linkedToCustomers(customerIDs, CustomerMgr::productGroupsKey, ProductGroup.class);
    }

    /** The flags of the type (4: residential items). */
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, long languageID, boolean all) throws ServerArchipelException {
        return store.find(Flag.class, f -> f.getClass() == Flag.class && f.getFlagType() == flagType);
    }

    /** As every manager; of the flags only the definitions, not the flags set on items (their subclasses). */
    @Override
    @SuppressWarnings("rawtypes")
    public ArrayList genericGetAll(SelectionCriteria sc, Class<?> type) throws ServerArchipelException {
        ArrayList all = super.genericGetAll(sc, type);
        if (type == Flag.class) {
            all.removeIf(f -> f.getClass() != Flag.class);
        }
        return all;
    }
}
