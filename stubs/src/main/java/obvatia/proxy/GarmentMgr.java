package obvatia.proxy;

/** Part of the stand-in application server: garments, wearers and lockers. */
public class GarmentMgr extends AbstractMgr {

    public GarmentMgr(Store store) {
        super(store);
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

    /** The activities of the customers. */
    public java.util.ArrayList<obvatia.bl.product.Activity> getAllActiveActivitiesPerCustomers(java.util.ArrayList<Long> customerIDs, long languageID,
            long plantLanguageID) throws obvatia.exceptions.ServerArchipelException {
        java.util.ArrayList<obvatia.bl.product.Activity> activities = new java.util.ArrayList<>();
        for (obvatia.bl.customer.CustomerActivities ca : store.find(obvatia.bl.customer.CustomerActivities.class,
                ca -> customerIDs.contains(ca.getCustomerID()) && ca.getActivity() != null)) {
            if (!activities.contains(ca.getActivity())) {
                activities.add(ca.getActivity());
            }
        }
        return activities;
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
