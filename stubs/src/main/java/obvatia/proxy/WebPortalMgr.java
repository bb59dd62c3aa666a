package obvatia.proxy;

import obvatia.bl.product.ProductGroup;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.util.SelectionCriteria;
import obvatia.util.ABSUtil;
import obvatia.util.ABSArrayList;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.bl.scan.UniqueItemScan;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.product.Product;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Flag;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Part of the stand-in application server: web users, their customers and menus, and the portal's events. */
public class WebPortalMgr extends AbstractMgr {

    /** Passwords changed through the APIs are kept with this prefix until their user logs in. */
    public static final String CONVERTED_PASSWORD_PREFIX = "{API}";

    public WebPortalMgr(Store store) {
        super(store);
    }

    static String customersKey(long webUserID) {
        return "webuser.customers." + webUserID;
    }

    static String menuGroupsKey(long webUserID) {
        return "webuser.menugroups." + webUserID;
    }

    static String departmentsKey(long webUserID, long customerID) {
        return "webuser.departments." + webUserID + "." + customerID;
    }

    static String countDaysKey(long customerID) {
        return "customer.countdays." + customerID;
    }

    private WEBUser byLoginName(String loginName) throws ExhaustedResultSetException {
        WEBUser user = store.first(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName));
        if (user == null) {
            throw new ExhaustedResultSetException("WEB user " + loginName);
        }
        return user;
    }

    /** Converts a password that was changed through the APIs to the plain form, when the one given matches it. */
    public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException {
        WEBUser user = store.first(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName));
        if (user != null && user.getPassword() != null && user.getPassword().startsWith(CONVERTED_PASSWORD_PREFIX)
                && ABSCripto.decryptPassword(user.getPassword().substring(CONVERTED_PASSWORD_PREFIX.length())).equalsIgnoreCase(password)) {
            user.setPassword(password);
            store.update(user);
        }
    }

    /** The web user with this login name and password; ExhaustedResultSetException when there is none. */
    public WEBUser getWEBUserByLoginInfo(String loginName, String password) throws ServerArchipelException {
        WEBUser user = byLoginName(loginName);
        if (user.getPassword() == null || !user.getPassword().equalsIgnoreCase(password)) {
            throw new ExhaustedResultSetException("WEB user " + loginName);
        }
        return user;
    }

    /** The web user that the demo login shows. */
    public WEBUser getWEBUserForABSWEBTEST() throws ServerArchipelException {
        return byLoginName("ABSWEBTEST");
    }

    public void webUserLoggedIn(long webUserID) throws ServerArchipelException {
        WEBUser user = store.load(webUserID, WEBUser.class);
        user.setLastinLogTimestamp(new Timestamp(System.currentTimeMillis()));
        store.update(user);
    }

    /** The menu groups of the web user, with their dialogs. */
    public ArrayList<WebMenuGroup> getWebMenuDialogs(long webUserID) throws ServerArchipelException {
        List<Long> ids = store.getLinks(menuGroupsKey(webUserID));
        return store.find(WebMenuGroup.class, g -> ids.contains(g.getID()));
    }

    /** In development every dialog is offered: one group with the dialogs of all groups. */
    public List<WebMenuGroup> getAllWebDialogsForDevelopemnt() throws ServerArchipelException {
        WebMenuGroup all = new WebMenuGroup(0, "DEVELOPMENT", "Development");
        for (WebMenuGroup g : store.all(WebMenuGroup.class)) {
            for (WebMenuDialog d : g.getAllMenuDialogs()) {
                all.getAllMenuDialogs().add(d);
            }
        }
        ArrayList<WebMenuGroup> list = new ArrayList<>();
        list.add(all);
        return list;
    }

    /** The customers that the web user may see, by number. */
    public ArrayList<Customer> getAllCustomersForWEBPortalUser(long webUserID, boolean activeOnly) throws ServerArchipelException {
        List<Long> ids = store.getLinks(customersKey(webUserID));
        ArrayList<Customer> customers = store.find(Customer.class, c -> ids.contains(c.getID()));
        customers.sort((a, b) -> Long.compare(a.getNumber(), b.getNumber()));
        return customers;
    }

    public Customer loadCustomerForWebLogin(long customerID) throws ServerArchipelException {
        return store.load(customerID, Customer.class);
    }

    public boolean existsCommonCustomer(long customerID) throws ServerArchipelException {
        return store.load(customerID, Customer.class).getCommonCustomer() != null;
    }

    public ArrayList<CustomerInvoiceAppendix> loadAllCustomerInvoiceAppendixes(long customerID) throws ServerArchipelException {
        return store.find(CustomerInvoiceAppendix.class, a -> a.getCustomerID() == customerID);
    }

    /** The days on which the customer's stock is counted. */
    public ArrayList<Day> getAllCountDaysForCustomer(long customerID) throws ServerArchipelException {
        List<Long> ids = store.getLinks(countDaysKey(customerID));
        return store.find(Day.class, d -> ids.contains(d.getID()));
    }

    /** The departments of the customer that the web user may see: those linked to him, else all. */
    public ArrayList<Department> getAllDepartmentsPerWEBCustomer(long webUserID, long customerID) throws ServerArchipelException {
        List<Long> ids = store.getLinks(departmentsKey(webUserID, customerID));
        return store.find(Department.class, d -> d.getCustomerID() == customerID && (ids.isEmpty() || ids.contains(d.getID())));
    }

    public long createWebPortalEvent(WebPortalEvent event) throws ServerArchipelException {
        return store.create(event);
    }

    // ---- garment: garments of wearers, their scans and flags

    static String garmentFlagsKey(long uniqueItemID) {
        return "uniqueitem.flags." + uniqueItemID;
    }

    /** A garment as the web lists it, with its wearer's data. */
    private WebUniqueItemNonPool webGarment(UniqueItemNonPool u) throws ServerArchipelException {
        WebUniqueItemNonPool g = new WebUniqueItemNonPool(u.getID());
        g.setPrimaryID(u.getPrimaryID());
        g.setProductCode(u.getProduct().getCode());
        g.setProductDescription(u.getProduct().getStrDescription());
        g.setSizeDescription(u.getSizeDefinition() == null ? null : u.getSizeDefinition().getStrDescription());
        g.setCustomerOwned(u.isCustomerOwned());
        g.setLastIssueDate(u.getUniqueItemFixedInfo() == null ? null : u.getUniqueItemFixedInfo().getLastIssueDate());
        if (u.getWearerEmployment() != null) {
            WearerEmployment e = store.load(u.getWearerEmployment().getID(), WearerEmployment.class);
            Wearer w = store.load(e.getWearer().getID(), Wearer.class);
            g.setWearerEmploymentID(e.getID());
            g.setWearerID(w.getID());
            g.setWearerNumber(w.getWearerNumber());
            g.setFullName(w.getFullName());
            g.setCustomerEmployeeNumber(w.getCustomerEmployeeNumber());
        }
        UniqueItemScan last = null;
        for (UniqueItemScan s : store.find(UniqueItemScan.class, s -> s.getUniqueItemID() == u.getID())) {
            if (last == null || s.getScanTimestamp().after(last.getScanTimestamp())) {
                last = s;
            }
        }
        if (last != null) {
            g.setLastScanDate(new java.sql.Date(last.getScanTimestamp().getTime()));
            g.setLastScanDescription(last.getTransactionType().getStrDescription());
        }
        return g;
    }

    /** The customer's wearers' garments that meet the criteria (on the garment, its product or its wearer). */
    public ArrayList<WebUniqueItemNonPool> getNonPoolGarmentsPerCustomerForNewWeb(long customerID, long languageID, SelectionCriteria sc,
            boolean productDescriptionOnly) throws ServerArchipelException {
        ABSArrayList<WebUniqueItemNonPool> result = new ABSArrayList<>();
        for (UniqueItemNonPool u : store.find(UniqueItemNonPool.class, u -> u.getCustomerID() == customerID)) {
            WebUniqueItemNonPool g = webGarment(u);
            if (Match.row(sc, java.util.Collections.emptyList(), g, u.getProduct())) {
                result.add(g);
            }
        }
        return result;
    }

    public int countNonPoolGarmentsPerCustomerForNewWeb(long customerID, long languageID, SelectionCriteria sc, boolean productDescriptionOnly)
            throws ServerArchipelException {
        return getNonPoolGarmentsPerCustomerForNewWeb(customerID, languageID, sc, productDescriptionOnly).size();
    }

    public UniqueItemNonPool getNonPoolGarmentForWebPortal(long customerID, long uniqueItemID, long languageID) throws ServerArchipelException {
        UniqueItemNonPool u = store.load(uniqueItemID, UniqueItemNonPool.class);
        if (u.getCustomerID() != customerID) {
            throw new NoDataFoundException("Garment " + uniqueItemID + " of customer " + customerID);
        }
        return u;
    }

    /** The scans of a garment between two dates (their longs), newest first. */
    public ArrayList<DTOUniqueItemScanForWeb> getScanHistoryForWeb(long uniqueItemID, long languageID, long plantLanguageID, long minDate, long maxDate)
            throws ServerArchipelException {
        ArrayList<DTOUniqueItemScanForWeb> result = new ArrayList<>();
        for (UniqueItemScan s : store.find(UniqueItemScan.class, s -> s.getUniqueItemID() == uniqueItemID
                && (minDate < 0 || s.getScanTimestamp().getTime() >= minDate)
                && (maxDate < 0 || s.getScanTimestamp().getTime() <= maxDate))) {
            DTOUniqueItemScanForWeb d = new DTOUniqueItemScanForWeb();
            d.setUniqueItemID(uniqueItemID);
            d.setScanTimestamp(s.getScanTimestamp());
            d.setTransactionTypeId(s.getTransactionType().getID());
            d.setTransactionTypeDescription(s.getTransactionType().getStrDescription());
            d.setLocation(s.getLocation());
            result.add(d);
        }
        result.sort((a, b) -> b.getScanTimestamp().compareTo(a.getScanTimestamp()));
        return result;
    }

    /** The flags set on a garment: each a UniqueItemFlag with the id, code and descriptions of its flag. */
    public ArrayList<UniqueItemFlag> getAllUniqueItemFlagsForWebPortal(long uniqueItemID, long languageID) throws ServerArchipelException {
        ArrayList<UniqueItemFlag> result = new ArrayList<>();
        for (Long flagID : store.getLinks(garmentFlagsKey(uniqueItemID))) {
            Flag f = store.load(flagID, Flag.class);
            UniqueItemFlag uif = new UniqueItemFlag(f.getID());
            uif.setCode(f.getCode());
            uif.setAllDescriptions(f.getAllDescriptions());
            uif.setAutoFlag(f.getAutoFlag());
            uif.setUniqueItemID(uniqueItemID);
            result.add(uif);
        }
        return result;
    }

    /** A flag set on a garment is kept as a link from the garment to the flag. */
    @Override
    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueItemFlag) {
            UniqueItemFlag uif = (UniqueItemFlag) po;
            store.load(uif.getID(), Flag.class);
            List<Long> ids = store.getLinks(garmentFlagsKey(uif.getUniqueItemID()));
            if (ids.contains(uif.getID())) {
                throw new UniqueConstrainedException("Flag " + uif.getID() + " on garment " + uif.getUniqueItemID());
            }
            ids.add(uif.getID());
            store.setLinks(garmentFlagsKey(uif.getUniqueItemID()), ids);
            return uif.getID();
        }
        return super.genericCreate(po);
    }

    @Override
    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        if (po instanceof UniqueItemFlag) {
            UniqueItemFlag uif = (UniqueItemFlag) po;
            if (!store.getLinks(garmentFlagsKey(uif.getUniqueItemID())).contains(uif.getID())) {
                throw new NoDataFoundException("Flag " + uif.getID() + " on garment " + uif.getUniqueItemID());
            }
            return;
        }
        super.genericUpdate(po);
    }

    /** Deletes a child record of a parent: a flag of a garment. */
    public void genericChildDelete(PersistentObject po, Class<?> type) throws ServerArchipelException {
        if (po instanceof UniqueItemFlag) {
            UniqueItemFlag uif = (UniqueItemFlag) po;
            List<Long> ids = store.getLinks(garmentFlagsKey(uif.getUniqueItemID()));
            if (!ids.remove(Long.valueOf(uif.getID()))) {
                throw new NoDataFoundException("Flag " + uif.getID() + " on garment " + uif.getUniqueItemID());
            }
            store.setLinks(garmentFlagsKey(uif.getUniqueItemID()), ids);
            return;
        }
        super.genericDelete(po);
    }

    /** A record by id; when mustExist is false, null where there is none. */
    public PersistentObject genericLoad(long id, Class<?> type, boolean mustExist) throws ServerArchipelException {
        try {
            return genericLoad(id, type);
        } catch (NoDataFoundException e) {
            if (mustExist) {
                throw e;
            }
            return null;
        }
    }

    /** The reason codes a web user may give a work order: sales ones only when he may sell; replacement ones for replacements. */
    public ArrayList<ReasonCode> getAllReasonCodesForWEB(long languageID, boolean allowSales, boolean replacement) throws ServerArchipelException {
        return store.find(ReasonCode.class, r -> (allowSales || !r.isSales()) && r.isReplacement() == replacement);
    }

    /** The products the customer's wearers have in their inventories. */
    public ArrayList<Product> getGarmentsForWeb(long customerID, long languageID) throws ServerArchipelException {
        java.util.Set<Long> ids = new java.util.LinkedHashSet<>();
        for (WearerInventory i : store.all(WearerInventory.class)) {
            WearerEmployment e = store.load(i.getWearerEmployment().getID(), WearerEmployment.class);
            if (e.getCustomer() != null && e.getCustomer().getID() == customerID) {
                ids.add(i.getProduct().getID());
            }
        }
        return store.find(Product.class, p -> ids.contains(p.getID()));
    }

    // ---- garment reports: choices

    /** The products of the customers' product lists. */
    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        java.util.Set<Long> ids = new java.util.LinkedHashSet<>();
        for (ProductListPerCustomer p : store.find(ProductListPerCustomer.class, p -> customerIDs.contains(p.getCustomerID()))) {
            ids.add(p.getProduct().getID());
        }
        return store.find(Product.class, p -> ids.contains(p.getID()));
    }

    public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        return getAllProductsForWebReport(customerIDs, languageID);
    }

    public ArrayList<ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIDs, long languageID, long plantLanguageID) throws ServerArchipelException {
        return store.find(ProductGroup.class, g -> customerIDs.contains(g.getCustomerID()));
    }

    /** The web user's customers that may recalculate planned data. */
    public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserID) throws ServerArchipelException {
        ArrayList<Customer> customers = getAllCustomersForWEBPortalUser(webUserID, true);
        customers.removeIf(c -> c.getAllowRecalcPlannedData() != 1);
        return customers;
    }
}
