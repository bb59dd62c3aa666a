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
        ArrayList<Activity> activities = new CustomerMgr(store).linkedToCustomers(customerIDs, CustomerMgr::activitiesKey, Activity.class);
        for (obvatia.bl.customer.CustomerActivities ca : store.find(obvatia.bl.customer.CustomerActivities.class,
                ca -> customerIDs.contains(ca.getCustomerID()) && ca.getActivity() != null)) {
            if (!activities.contains(ca.getActivity())) {
                activities.add(ca.getActivity());
            }
        }
        return activities;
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

    static String budgetUnitsKey(long customerID) {
        return "customer.budgetunits." + customerID;
    }

    /** The budget units of the customer given as condition CBU.CUSTOMER_ID, else all. */
    public java.util.ArrayList<obvatia.bl.garment.BudgetUnit> getAllBudgetUnitsForCombo(obvatia.util.SelectionCriteria sc) throws obvatia.exceptions.ServerArchipelException {
        Object customerID = sc == null ? null : sc.getValue("CBU.CUSTOMER_ID");
        java.util.List<Long> ids = customerID == null ? null : store.getLinks(budgetUnitsKey(((Number) customerID).longValue()));
        return store.find(obvatia.bl.garment.BudgetUnit.class, b -> ids == null || ids.contains(b.getID()));
    }

    /**
     * Saves the prices of a customer budget definition (table CUSTOMERBUDGETPRICE): flag I new, U changed, D deleted;
     * each price ends the day before the next one starts, the last one never.
     */
    public void updateAllPrices(long ownerID, java.util.ArrayList<obvatia.dto.customer.WebCustomerBudgetPrice> prices, String table)
            throws obvatia.exceptions.ServerArchipelException {
        obvatia.bl.customer.CustomerBudgetDefinition cbd = store.load(ownerID, obvatia.bl.customer.CustomerBudgetDefinition.class);
        java.util.ArrayList<obvatia.dto.customer.WebCustomerBudgetPrice> kept = new java.util.ArrayList<>();
        long nextID = 1;
        for (obvatia.dto.customer.WebCustomerBudgetPrice p : cbd.getPrices()) {
            nextID = Math.max(nextID, p.getID() + 1);
        }
        for (obvatia.dto.customer.WebCustomerBudgetPrice given : prices) {
            obvatia.dto.customer.WebCustomerBudgetPrice p = Store.copy(given);
            if (p.getDbFlag() == 'D') {
                continue;
            }
            if (p.getDbFlag() == 'I') {
                p.setID(nextID++);
            }
            p.setCustomerBudgetDefinition(null);
            p.setSelected(false);
            p.setDbFlag(' ');
            kept.add(p);
        }
        kept.sort((a, b) -> a.getStartDate().compareTo(b.getStartDate()));
        for (int i = 0; i < kept.size(); i++) {
            kept.get(i).setEndDate(i + 1 < kept.size()
                    ? java.sql.Date.valueOf(kept.get(i + 1).getStartDate().toLocalDate().minusDays(1)) : obvatia.util.ABSUtil.getABSMaxDate());
        }
        cbd.setPrices(kept);
        store.update(cbd);
    }

    /** The products the customer gets delivered (its size definition links), but those given. */
    public java.util.ArrayList<obvatia.bl.product.ProductLink> getAllActiveProducts(long customerID, long languageID, long date,
            java.util.ArrayList<Long> leftOut) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.ProductLink> products = new java.util.ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == customerID)) {
            obvatia.bl.product.ProductLink p = DeliveryMgr.productLink(l.getProduct());
            if (!products.contains(p) && (leftOut == null || !leftOut.contains(p.getID()))) {
                products.add(p);
            }
        }
        return products;
    }
}
