package obvatia.proxy;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerBudget;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.bl.garment.WorkOrderStatus;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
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
        CustomerMgr customers = new CustomerMgr(store);
        ArrayList<Activity> activities = customers.linkedToCustomers(customerIDs, CustomerMgr::activitiesKey, Activity.class);
        for (long customerID : customerIDs) {
            for (Activity a : customers.getAllActiveActivitiesPerCustomer(customerID, languageID)) {
                if (!activities.contains(a)) {
                    activities.add(a);
                }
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

    // ---- garment: wearers, employments, lockers, inventories, work orders

    /** Work order status codes of the stand-in, by the status flags of the web searches. */
    static final String[][] WORK_ORDER_STATUSES = { { "status_waitForApprove", "01" }, { "status_new", "02" }, { "status_inprogress", "03" },
            { "status_completed", "04" }, { "status_waitForCustomerApprove", "05" }, { "status_cancelled", "99" } };

    /** The employment with its wearer (fresh from the store) and the wearer's employments left empty. */
    WearerEmployment employment(long id) throws ServerArchipelException {
        WearerEmployment e = store.load(id, WearerEmployment.class);
        if (e.getWearer() != null) {
            e.setWearer(store.load(e.getWearer().getID(), Wearer.class));
        }
        return hydrate(store, e);
    }

    /** The employment with its distribution point, function, delivery point and lockers as stored (the web keeps only their ids). */
    static WearerEmployment hydrate(Store store, WearerEmployment e) {
        e.setDistributionPoint(fresh(store, e.getDistributionPoint(), DistributionPoint.class));
        e.setWearerFunction(fresh(store, e.getWearerFunction(), WearerFunction.class));
        e.setDeliveryPoint(fresh(store, e.getDeliveryPoint(), DeliveryPoint.class));
        e.setLocker(fresh(store, e.getLocker(), Locker.class));
        e.setExternalLocker(fresh(store, e.getExternalLocker(), Locker.class));
        return e;
    }

    private static <T extends PersistentObject> T fresh(Store store, T po, Class<T> type) {
        if (po == null || po.getID() <= 0) {
            return po;
        }
        T stored = store.first(type, o -> o.getID() == po.getID());
        return stored == null ? po : stored;
    }

    /** A locker given to an employment by bank and number only: the customer's locker with them, made when there is none. */
    private void resolveLockers(WearerEmployment employment) throws ServerArchipelException {
        Locker l = employment.getLocker();
        if (l != null && l.getID() <= 0 && l.getLocker() != null && !l.getLocker().isEmpty() && employment.getCustomer() != null) {
            Locker found = getLocker(l.getBank(), l.getLocker(), employment.getCustomer().getID(), -1);
            if (found == null) {
                l.setCustomer(employment.getCustomer());
                l.setConnectedWearerEmp(null);
                l.setLockerStatus(1);
                store.create(l);
            } else {
                l.setID(found.getID());
            }
        }
    }

    public WearerEmployment getWearerEmploymentForWEB(long customerID, long wearerEmploymentID) throws ServerArchipelException {
        WearerEmployment e = employment(wearerEmploymentID);
        if (e.getCustomer() != null && customerID > 0 && e.getCustomer().getID() != customerID) {
            throw new NoDataFoundException("WearerEmployment " + wearerEmploymentID + " of customer " + customerID);
        }
        return e;
    }

    /** The wearers' employments that meet the criteria; filters: the filter type and the ids (or 'M','F') it keeps. */
    public ArrayList<WearerEmployment> getAllWearersForWEB(boolean countOnly, long webUserID, SelectionCriteria sc, ArrayList<Comparable> filters,
            long languageID, boolean allCustomers) throws ServerArchipelException {
        java.sql.Date today = ABSUtil.getTruncSysdate();
        ABSArrayList<WearerEmployment> result = new ABSArrayList<>();
        for (WearerEmployment e : store.all(WearerEmployment.class)) {
            Wearer w = store.load(e.getWearer().getID(), Wearer.class);
            e.setWearer(w);
            hydrate(store, e);
            boolean active = w.getDateInactive() == null || ABSUtil.compareSQLDates(w.getDateInactive(), today) > 0;
            if (sc != null && (("Y".equals(sc.getValue("wearerActive")) && !active) || ("Y".equals(sc.getValue("wearerInactive")) && active))) {
                continue;
            }
            if (sc != null && "Y".equals(sc.getValue("isWearerWithOSWorkorder"))
                    && store.first(WorkOrder.class, o -> o.getWearerEmployment().getID() == e.getID() && "05".compareTo(o.getStatus().getCode()) >= 0) == null) {
                continue;
            }
            Locker locker = e.getExternalLocker() != null ? e.getExternalLocker() : e.getLocker();
            if (!Match.row(sc, Match.skip("wearerActive", "wearerInactive", "isWearerWithOSWorkorder", "locker"), w, e, locker)) {
                continue;
            }
            if (sc != null && sc.getValue("locker") != null && !"".equals(sc.getValue("locker"))) {
                SelectionCriteria one = new SelectionCriteria();
                for (SelectionCriteria.Condition c : sc.getConditions()) {
                    if ("locker".equals(c.getField())) {
                        one.addCondition("locker", c.getOperator(), c.getValue(), 9);
                    }
                }
                if (locker == null || !one.matches(locker)) {
                    continue;
                }
            }
            if (filters != null && filters.size() == 2 && !filtered(e, ((Number) filters.get(0)).intValue(), String.valueOf(filters.get(1)))) {
                continue;
            }
            result.add(e);
        }
        return result;
    }

    /** Filter types of the wearer search: 1 function, 2 cost centre, 3 department, 4 distribution point, 5 gender, 6 flag. */
    private static boolean filtered(WearerEmployment e, int filterOn, String values) {
        java.util.List<String> keep = java.util.Arrays.asList(values.split(","));
        switch (filterOn) {
            case 1: return e.getWearerFunction() != null && keep.contains(String.valueOf(e.getWearerFunction().getID()));
            case 2: return e.getDistributionPoint() != null && e.getDistributionPoint().getCostCenter() != null
                    && keep.contains(String.valueOf(e.getDistributionPoint().getCostCenter().getID()));
            case 3: return e.getDistributionPoint() != null && e.getDistributionPoint().getDepartment() != null
                    && keep.contains(String.valueOf(e.getDistributionPoint().getDepartment().getID()));
            case 4: return e.getDistributionPoint() != null && keep.contains(String.valueOf(e.getDistributionPoint().getID()));
            case 5: return keep.contains("'" + e.getWearer().getSex() + "'");
            case 6: return e.getWearer().getFlag() != null && keep.contains(String.valueOf(e.getWearer().getFlag().getID()));
            default: return true;
        }
    }

    public ArrayList<PersistentObject> getAllWearerFunctionsShort(SelectionCriteria sc) throws ServerArchipelException {
        long customerID = sc.getValue("customer") == null ? -1 : ((Number) sc.getValue("customer")).longValue();
        return new ArrayList<>(store.find(WearerFunction.class, f -> customerID < 0 || f.getCustomerID() == customerID));
    }

    public ArrayList<WearerFunction> getAllWearerFunctionsForWeb(ArrayList<Long> customerIDs) throws ServerArchipelException {
        return store.find(WearerFunction.class, f -> customerIDs.contains(f.getCustomerID()));
    }

    public void updateWearer(Wearer given, boolean checkNumber, long webUserID) throws ServerArchipelException {
        Wearer wearer = Store.copy(given);
        Wearer stored = store.load(wearer.getID(), Wearer.class);
        if (wearer.getCustomer() == null) {
            wearer.setCustomer(stored.getCustomer());
        }
        if (wearer.getEmailAddress() == null) {
            wearer.setEmailAddress(stored.getEmailAddress());
            wearer.setPassword(stored.getPassword());
        }
        wearer.setWearerEmployments(new ArrayList<>());
        store.update(wearer);
    }

    /** Stores a new wearer (with his locker, when he has one); returns its id. */
    public long addWearerAndLocker(Wearer given) throws ServerArchipelException {
        Wearer wearer = Store.copy(given);
        long customerID = wearer.getCustomer() == null ? -1 : wearer.getCustomer().getID();
        if (store.first(Wearer.class, w -> w.getWearerNumber() == wearer.getWearerNumber()
                && (w.getCustomer() == null ? -1 : w.getCustomer().getID()) == customerID) != null) {
            throw new UniqueConstrainedException("Wearer number " + wearer.getWearerNumber());
        }
        wearer.setWearerEmployments(new ArrayList<>());
        return store.create(wearer);
    }

    public long addWearerEmployment(WearerEmployment employment) throws ServerArchipelException {
        Wearer wearer = store.load(employment.getWearer().getID(), Wearer.class);
        if (employment.getCustomer() == null) {
            employment.setCustomer(wearer.getCustomer());
        }
        employment.setDetailedNumber(wearer.getWearerNumber() + "/" + employment.getSequenceNumber());
        resolveLockers(employment);
        long id = store.create(employment);
        connectLockers(employment);
        return id;
    }

    public void updateWearerEmployment(WearerEmployment employment, boolean checkBudget, long webUserID) throws ServerArchipelException {
        if (employment.getCustomer() == null) {
            employment.setCustomer(store.load(employment.getID(), WearerEmployment.class).getCustomer());
        }
        employment.setDetailedNumber(store.load(employment.getWearer().getID(), Wearer.class).getWearerNumber() + "/" + employment.getSequenceNumber());
        resolveLockers(employment);
        store.update(employment);
        connectLockers(employment);
    }

    /** A locker given to an employment is in use (status 2) and no longer free for others. */
    private void connectLockers(WearerEmployment employment) throws ServerArchipelException {
        for (Locker l : store.find(Locker.class, l -> l.getConnectedWearerEmp() != null && l.getConnectedWearerEmp().getID() == employment.getID())) {
            l.setConnectedWearerEmp(null);
            l.setLockerStatus(1);
            store.update(l);
        }
        for (Locker given : new Locker[] { employment.getLocker(), employment.getExternalLocker() }) {
            if (given != null && given.getID() > 0) {
                Locker l = store.load(given.getID(), Locker.class);
                l.setConnectedWearerEmp(new WearerEmployment(employment.getID()));
                l.setLockerStatus(2);
                store.update(l);
            }
        }
    }

    public long getFirstFreeWearerNumber(long customerID) throws ServerArchipelException {
        java.util.Set<Long> used = new java.util.HashSet<>();
        for (Wearer w : store.find(Wearer.class, w -> w.getCustomer() != null && w.getCustomer().getID() == customerID)) {
            used.add(w.getWearerNumber());
        }
        long n = 1;
        while (used.contains(n)) {
            n++;
        }
        return n;
    }

    public long getMaxWearerNumber(long customerID) throws ServerArchipelException {
        long max = 0;
        for (Wearer w : store.find(Wearer.class, w -> w.getCustomer() != null && w.getCustomer().getID() == customerID)) {
            max = Math.max(max, w.getWearerNumber());
        }
        return max + 1;
    }

    public long getWebCustomerIDFromWearer(long wearerID) throws ServerArchipelException {
        Wearer w = store.load(wearerID, Wearer.class);
        return w.getCustomer() == null ? -1 : w.getCustomer().getID();
    }

    public boolean existsGarmentDispenserForCustomer(long wearerID) throws ServerArchipelException {
        return store.first(WearerEmployment.class, e -> e.getWearer().getID() == wearerID && e.getGarmentDispenser() != null) != null;
    }

    // lockers: status 1 free, 2 in use, 3 blocked

    public Locker getLocker(long lockerID) throws ServerArchipelException {
        return store.load(lockerID, Locker.class);
    }

    public Locker getLocker(String bank, String locker, long customerID, long deliveryPointID) throws ServerArchipelException {
        return store.first(Locker.class, l -> java.util.Objects.equals(l.getBank(), bank) && java.util.Objects.equals(l.getLocker(), locker)
                && l.getCustomer() != null && l.getCustomer().getID() == customerID
                && (deliveryPointID <= 0 || l.getDeliveryPoint() != null && l.getDeliveryPoint().getID() == deliveryPointID));
    }

    public ArrayList<Locker> getAllLockersForCustomer(long customerID) throws ServerArchipelException {
        return store.find(Locker.class, l -> l.getCustomer() != null && l.getCustomer().getID() == customerID);
    }

    /** The customer's lockers at a delivery point (any when -1) with a status (any when -1 or 0). */
    public ArrayList<Locker> getAllLockersForDeliveryPointAndCustomer(long customerID, long deliveryPointID, int status) throws ServerArchipelException {
        return store.find(Locker.class, l -> l.getCustomer() != null && l.getCustomer().getID() == customerID
                && (deliveryPointID <= 0 || l.getDeliveryPoint() != null && l.getDeliveryPoint().getID() == deliveryPointID)
                && (status <= 0 || l.getLockerStatus() == status));
    }

    public ArrayList<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long mainCustomerID, long deliveryPointID, long customerID, int status,
            long wearerID) throws ServerArchipelException {
        return getAllLockersForDeliveryPointAndCustomer(mainCustomerID, deliveryPointID, status);
    }

    /** The banks of the customer's lockers, each once. */
    public ArrayList<String> getAllBanksForCustomer(long customerID, boolean freeOnly, long deliveryPointID) throws ServerArchipelException {
        ArrayList<String> banks = new ArrayList<>();
        for (Locker l : getAllLockersForDeliveryPointAndCustomer(customerID, deliveryPointID, freeOnly ? 1 : -1)) {
            if (l.getBank() != null && !banks.contains(l.getBank())) {
                banks.add(l.getBank());
            }
        }
        return banks;
    }

    public long addLocker(Locker locker) throws ServerArchipelException {
        if (getLocker(locker.getBank(), locker.getLocker(), locker.getCustomer().getID(), -1) != null) {
            throw new UniqueConstrainedException("Locker " + locker.getBank() + " " + locker.getLocker());
        }
        if (locker.getLockerStatus() <= 0) {
            locker.setLockerStatus(1);
        }
        return store.create(locker);
    }

    public void updateLocker(Locker locker) throws ServerArchipelException {
        Locker same = getLocker(locker.getBank(), locker.getLocker(), locker.getCustomer().getID(), -1);
        if (same != null && same.getID() != locker.getID()) {
            throw new UniqueConstrainedException("Locker " + locker.getBank() + " " + locker.getLocker());
        }
        store.update(locker);
    }

    /** Deletes a locker; one in use can't be deleted. */
    public void deleteLocker(long lockerID) throws ServerArchipelException {
        Locker l = store.load(lockerID, Locker.class);
        if (l.getLockerStatus() == 2) {
            throw new ServerArchipelException("Locker " + l.getLocker() + " is in use");
        }
        store.delete(l);
    }

    // inventories

    public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long customerID, long wearerEmploymentID, long languageID) throws ServerArchipelException {
        return store.find(WearerInventory.class, i -> i.getWearerEmployment() != null && i.getWearerEmployment().getID() == wearerEmploymentID);
    }

    public WearerInventory getWearerInventory(long id) throws ServerArchipelException {
        return store.load(id, WearerInventory.class);
    }

    /** Ends inventory lines at a date (its long). */
    public void updateWearerInventoriesDateInactive(ArrayList<Long> ids, long date) throws ServerArchipelException {
        for (Long id : ids) {
            WearerInventory i = store.load(id, WearerInventory.class);
            i.setDateInActive(new java.sql.Date(date));
            store.update(i);
        }
    }

    /** Whether the employment has an inventory line for every product of the standard inventory of its function. */
    public boolean isWearerInventoryWFComplete(long wearerEmploymentID, long wearerFunctionID) throws ServerArchipelException {
        ArrayList<WearerInventory> lines = getAllWearerInventoriesForWEB(-1, wearerEmploymentID, -1);
        for (StandardInventory si : store.find(StandardInventory.class, s -> s.getWearerFunctionID() == wearerFunctionID)) {
            if (lines.stream().noneMatch(l -> l.getProduct() != null && l.getProduct().getID() == si.getProductID())) {
                return false;
            }
        }
        return true;
    }

    public StandardInventory getStandardInventory(long wearerFunctionID, long productID) throws ServerArchipelException {
        return store.first(StandardInventory.class, s -> s.getWearerFunctionID() == wearerFunctionID && s.getProductID() == productID);
    }

    // work orders

    private WorkOrder withEmployment(WorkOrder o) throws ServerArchipelException {
        if (o.getWearerEmployment() != null) {
            o.setWearerEmployment(employment(o.getWearerEmployment().getID()));
        }
        return o;
    }

    /** The work orders that meet the criteria and status flags; when countOnly, a list holding their number. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ArrayList getCollectionForWeb(SelectionCriteria sc, boolean allCustomers, long languageID, boolean countOnly) throws ServerArchipelException {
        java.util.List<String> codes = new ArrayList<>();
        java.util.List<String> skip = new ArrayList<>(java.util.Arrays.asList("wearer", "webSearchProduct", "referenceNumber", "requestDate"));
        for (String[] s : WORK_ORDER_STATUSES) {
            skip.add(s[0]);
            if ("Y".equals(sc.getValue(s[0]))) {
                codes.add(s[1]);
            }
        }
        Object wearer = sc.getValue("wearer");
        Object product = sc.getValue("webSearchProduct");
        SelectionCriteria needed = new SelectionCriteria();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            if ("requestDate".equals(c.getField())) {
                needed.addCondition("expectedCompleteDate", c.getOperator(), c.getValue(), 9);
            }
        }
        ArrayList<WorkOrder> result = new ArrayList<>();
        for (WorkOrder o : store.all(WorkOrder.class)) {
            withEmployment(o);
            Wearer w = o.getWearerEmployment().getWearer();
            if ((!codes.isEmpty() && !codes.contains(o.getStatus().getCode())) || (wearer != null && ((Number) wearer).longValue() != w.getID())
                    || !Match.row(sc, skip, o, w) || !needed.matches(o) || product != null && !"".equals(product)
                    && o.getAllWorkOrderLines().stream().noneMatch(l -> String.valueOf(l.getProduct().getID()).equals(String.valueOf(product)))) {
                continue;
            }
            result.add(o);
        }
        if (countOnly) {
            ArrayList count = new ArrayList();
            count.add(result.size());
            return count;
        }
        return result;
    }

    public WorkOrder getWorkOrderForWEB(long customerID, long workOrderID, long languageID) throws ServerArchipelException {
        return withEmployment(store.load(workOrderID, WorkOrder.class));
    }

    /** Cancels a work order that waits for the customer's approval. */
    public void cancelWorkOrderWEB(long workOrderID) throws ServerArchipelException {
        WorkOrder o = store.load(workOrderID, WorkOrder.class);
        if (!"05".equals(o.getStatus().getCode())) {
            throw new ServerArchipelException("Work order " + o.getWorkOrderNumber() + " can no longer be cancelled");
        }
        o.setStatus(store.first(WorkOrderStatus.class, s -> "99".equals(s.getCode())));
        store.update(o);
    }

    /** The customer approves work orders that wait for him: they become new. */
    public void updateApprovedByCustomer(java.util.Collection<Long> workOrderIDs) throws ServerArchipelException {
        for (Long id : workOrderIDs) {
            WorkOrder o = store.load(id, WorkOrder.class);
            o.setApprovedByCustomer(true);
            o.setStatus(store.first(WorkOrderStatus.class, s -> "02".equals(s.getCode())));
            store.update(o);
        }
    }

    // ---- add wearer wizard: products, sizes, emblems, inventory lines, work order

    /** The products a wearer of the function may get: those of its standard inventory, else all on the customer's list. */
    public ArrayList<Product> getGarmentsForWEB(long customerID, long wearerFunctionID, long languageID) throws ServerArchipelException {
        java.util.Set<Long> ids = new java.util.LinkedHashSet<>();
        for (StandardInventory si : store.find(StandardInventory.class, s -> s.getWearerFunctionID() == wearerFunctionID)) {
            ids.add(si.getProductID());
        }
        if (ids.isEmpty()) {
            for (ProductListPerCustomer p : store.find(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID)) {
                ids.add(p.getProduct().getID());
            }
        }
        return store.find(Product.class, p -> ids.contains(p.getID()));
    }

    /** The first of the products (ids joined by commas) the employment has no inventory line for; -1 when none. */
    public long getFirstProductWithoutInvLine(long wearerEmploymentID, String productIDs, int type) throws ServerArchipelException {
        ArrayList<WearerInventory> lines = getAllWearerInventoriesForWEB(-1, wearerEmploymentID, -1);
        for (String id : productIDs.split(",")) {
            if (!id.trim().isEmpty() && lines.stream().noneMatch(l -> l.getProduct().getID() == Long.parseLong(id.trim()))) {
                return Long.parseLong(id.trim());
            }
        }
        return -1;
    }

    public ArrayList<EmblemTemplate> getAllEmblemTemplatesInfo(SelectionCriteria sc) throws ServerArchipelException {
        long customerID = ((Number) sc.getValue("customer")).longValue();
        return store.find(EmblemTemplate.class, e -> e.getCustomerID() == customerID);
    }

    public EmblemTemplate getDefaultEmblemTemplate(long customerID, long wearerFunctionID, long productID, long sizeID) throws ServerArchipelException {
        return store.first(EmblemTemplate.class, e -> e.getCustomerID() == customerID);
    }

    public boolean existsOutstandingWorkOrders(long wearerEmploymentID, long productID, long sizeID, int type) throws ServerArchipelException {
        return store.first(WorkOrder.class, o -> o.getWearerEmployment().getID() == wearerEmploymentID && "05".compareTo(o.getStatus().getCode()) >= 0
                && o.getAllWorkOrderLines().stream().anyMatch(l -> l.getProduct().getID() == productID)) != null;
    }

    /** The budget of an employment: { employment id, granted, spent }. */
    public long[] getWearerActualBudget(long wearerEmploymentID, long fromDate, long toDate) throws ServerArchipelException {
        WearerBudget b = store.first(WearerBudget.class, w -> w.getWearerEmploymentID() == wearerEmploymentID);
        return b == null ? new long[] { wearerEmploymentID, 0, 0 } : new long[] { wearerEmploymentID, b.getBudget(), b.getSpent() };
    }

    /** Links key: the garments that stand in for those of an inventory line (its substitutes). */
    static String substitutesKey(long wearerInventoryID) {
        return "wearerinventory.substitutes." + wearerInventoryID;
    }

    public boolean hasWearerInventorySubstitutes(long wearerInventoryID) throws ServerArchipelException {
        java.util.List<Long> ids = store.getLinks(substitutesKey(wearerInventoryID));
        return store.first(obvatia.bl.scan.UniqueItemNonPool.class, u -> ids.contains(u.getID())) != null;
    }

    public Supplier getSupplierInfo(long productID) throws ServerArchipelException {
        SupplierProduct sp = store.first(SupplierProduct.class, s -> s.getProductID() == productID);
        return sp == null ? null : sp.getSupplier();
    }

    /** The documents of the product's supplier. */
    public int countSupplierDocuments(long productID) throws ServerArchipelException {
        Supplier supplier = getSupplierInfo(productID);
        return supplier == null ? 0 : store.find(SupplierDocument.class, d -> d.getSupplierID() == supplier.getID()).size();
    }

    /** The size chart (PDF) of the supplier. */
    public byte[] getSizePdfFile(long supplierID) throws ServerArchipelException {
        SupplierDocument d = store.first(SupplierDocument.class, x -> x.getSupplierID() == supplierID);
        if (d == null) {
            throw new NoDataFoundException("Size chart of supplier " + supplierID);
        }
        return d.getPdf();
    }

    /** A new inventory line: its quantity still to order is its maximum. */
    public long addWearerInventory(long wearerEmploymentID, long productID, long sizeID, long finishingMethodID, long emblemID, int changesPerWeek,
            int maxInventory, String remark, boolean web, int dispenseCredit, long startDate, long endDate, long mod1, long mod2, long mod3)
            throws ServerArchipelException {
        WearerInventory i = new WearerInventory();
        i.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
        i.setProduct(store.load(productID, Product.class));
        i.setSizeDefinition(sizeID > 0 ? sizeDefinition(sizeID) : null);
        i.setFinishingMethod(finishingMethodID > 0 ? store.load(finishingMethodID, FinishingMethod.class) : null);
        i.setEmblemTemplate(emblemID > 0 ? store.load(emblemID, EmblemTemplate.class) : null);
        i.setChangesPerWeek(changesPerWeek);
        i.setMaxInventory(maxInventory);
        i.setToBeOrdered(maxInventory);
        ProductListPerCustomer plpc = store.first(ProductListPerCustomer.class, p -> p.getProduct().getID() == productID);
        i.setActualBudgetFromPLPC(plpc == null ? 0 : plpc.getWearerGarmentsBudgetValue());
        i.setRemark(remark);
        i.setDateActive(ABSUtil.fromLongToDate(startDate));
        i.setDateInActive(endDate <= 0 ? ABSUtil.getABSMaxDate() : ABSUtil.fromLongToDate(endDate));
        return store.create(i);
    }

    private obvatia.bl.product.SizeDefinition sizeDefinition(long sizeID) throws ServerArchipelException {
        obvatia.bl.product.ProductSize ps = store.load(sizeID, obvatia.bl.product.ProductSize.class);
        obvatia.bl.product.SizeDefinition sd = new obvatia.bl.product.SizeDefinition(ps.getID());
        sd.setCode(ps.getCode());
        sd.setAllDescriptions(ps.getAllDescriptions());
        return sd;
    }

    public void updateWearerInventory(long id, long emblemID, int changesPerWeek, int maxInventory, String remark, boolean web, int dispenseCredit,
            long startDate, long endDate, long mod1, long mod2, long mod3) throws ServerArchipelException {
        WearerInventory i = store.load(id, WearerInventory.class);
        i.setEmblemTemplate(emblemID > 0 ? store.load(emblemID, EmblemTemplate.class) : null);
        i.setToBeOrdered(Math.max(0, i.getToBeOrdered() + maxInventory - i.getMaxInventory()));
        i.setChangesPerWeek(changesPerWeek);
        i.setMaxInventory(maxInventory);
        i.setRemark(remark);
        i.setDateActive(ABSUtil.fromLongToDate(startDate));
        i.setDateInActive(endDate <= 0 ? ABSUtil.getABSMaxDate() : ABSUtil.fromLongToDate(endDate));
        store.update(i);
    }

    /**
     * Makes the work order of an employment from its inventory lines still to order (of one product when productID is
     * given) and, when asked, mails it to the web user and the plant's garment order addresses (e-mail settings of
     * document type 5). With garments by function, the inventory must hold every product of the function's standard
     * inventory. Returns { ids of the work orders made, whether the mail was sent, message }; nothing to order: an empty array.
     */
    public Object[] generateWorkOrderFromWEBAndSendEmail(long wearerEmploymentID, long reasonID, long requestDate, String reference, boolean phased,
            boolean useFunctions, String loginName, long webUserID, boolean sendEmail, String remark, long productID, boolean wearerWeb, boolean web)
            throws ServerArchipelException {
        WearerEmployment e = employment(wearerEmploymentID);
        if (useFunctions && e.getWearerFunction() != null && !isWearerInventoryWFComplete(wearerEmploymentID, e.getWearerFunction().getID())) {
            throw new WorkOrderNotCompleteException("Inventory of employment " + wearerEmploymentID + " lacks products of its function");
        }
        WorkOrder o = new WorkOrder();
        o.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
        o.setCustomer(e.getCustomer());
        o.setEntryDate(ABSUtil.getTruncSysdate());
        o.setExpectedCompleteDate(ABSUtil.fromLongToDate(requestDate));
        o.setReasonCode(reasonID > 0 ? store.load(reasonID, ReasonCode.class) : store.first(ReasonCode.class, r -> !r.isReplacement()));
        o.setRemark(remark);
        o.setStatus(store.first(WorkOrderStatus.class, st -> "02".equals(st.getCode())));
        long number = 0;
        for (WorkOrder w : store.all(WorkOrder.class)) {
            number = Math.max(number, w.getWorkOrderNumber());
        }
        o.setWorkOrderNumber(number + 1);
        StringBuilder lines = new StringBuilder();
        for (WearerInventory i : getAllWearerInventoriesForWEB(-1, wearerEmploymentID, -1)) {
            if (i.getToBeOrdered() > 0 && (productID <= 0 || i.getProduct().getID() == productID)) {
                WorkOrderLine l = new WorkOrderLine();
                l.setProduct(i.getProduct());
                l.setSizeDefinition(i.getSizeDefinition());
                l.setQuantity(i.getToBeOrdered());
                o.getAllWorkOrderLines().add(l);
                lines.append('\n').append(l.getQuantity()).append(" x ").append(i.getProduct().getCode()).append(' ')
                        .append(i.getProduct().getStrDescription());
                i.setToBeOrdered(0);
                store.update(i);
            }
        }
        if (o.getAllWorkOrderLines().isEmpty()) {
            return new Object[0];
        }
        long id = store.create(o);
        ArrayList<String> to = new ArrayList<>();
        WEBUser user = store.first(WEBUser.class, u -> u.getID() == webUserID);
        if (user != null && user.getEmailAddress() != null) {
            to.add(user.getEmailAddress());
        }
        for (EmailSetting es : store.find(EmailSetting.class, es -> es.getDocumentType() == 5)) {
            to.add(es.getEmailAddress());
        }
        boolean sent = sendEmail && !to.isEmpty();
        if (sent) {
            store.send(new Mail(String.join(",", to), "Garment order " + o.getWorkOrderNumber(), "Wearer " + e.getWearer().getWearerNumber() + " "
                    + e.getWearer().getFullName() + ", reference " + reference + ", ordered by " + loginName + ":" + lines));
        }
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(id);
        return new Object[] { ids, sent, sent ? "" : "no e-mail sent" };
    }

    /**
     * A work order replacing the garments of an inventory line in its new style or size; replaceData: the line's id, product
     * id, size id, finishing method id, maximum, ... The line takes the product and size and orders its maximum again.
     */
    public Object[] replacementRenewalforWEB(long customerID, long wearerID, ArrayList<Object> replaceData, String reference, long requestDate, long reasonID,
            String remark, String loginName, long webUserID, boolean sendEmail, BusinessUnit bu) throws ServerArchipelException {
        WearerInventory i = store.load(((Number) replaceData.get(0)).longValue(), WearerInventory.class);
        long productID = ((Number) replaceData.get(1)).longValue();
        if (productID > 0) {
            i.setProduct(store.load(productID, Product.class));
        }
        long sizeID = ((Number) replaceData.get(2)).longValue();
        if (sizeID > 0) {
            i.setSizeDefinition(sizeDefinition(sizeID));
        }
        i.setToBeOrdered(i.getMaxInventory());
        store.update(i);
        return generateWorkOrderFromWEBAndSendEmail(i.getWearerEmployment().getID(), reasonID, requestDate, reference, false, false, loginName, webUserID,
                sendEmail, remark, i.getProduct().getID(), false, true);
    }

    // ---- garment reports: choices

    public ArrayList<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        java.util.Set<Long> ids = new java.util.LinkedHashSet<>();
        for (WearerInventory i : store.all(WearerInventory.class)) {
            WearerEmployment e = store.load(i.getWearerEmployment().getID(), WearerEmployment.class);
            if (e.getCustomer() != null && customerIDs.contains(e.getCustomer().getID())) {
                ids.add(i.getProduct().getID());
            }
        }
        return store.find(Product.class, p -> ids.contains(p.getID()));
    }
}
