package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;
import obvatia.util.SelectionCriteria;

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

    /** The products that the customer's clients may have as residential items. */
    public ArrayList<Product> getResidentialItemsForWeb(long customerID, long languageID, boolean activeOnly) throws ServerArchipelException {
        return ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerID, languageID);
    }

    /**
     * The residential items that meet the criteria (customer, primaryid, code, description, clientResidentNumber, name
     * of the item; searchName, adminNumber, departmentRoomNo of its client); filters [1, "stay ids"] keeps those in the stays.
     */
    public List<DTOUniqueResidentialItemWeb> getUniqueGarmentsForWeb(SelectionCriteria sc, ArrayList<Comparable<?>> filters) throws ServerArchipelException {
        PWBMgr pwb = ProxyAppServer.getInstance().getPWBMgr();
        SelectionCriteria onItem = PWBMgr.renamed(sc, "customer", "customerID", "primaryid", "primaryID", "code", "productCode",
                "description", "productDesc", "clientResidentNumber", "clientNumber", "name", "clientName");
        SelectionCriteria onClient = PWBMgr.renamed(sc, "searchName", "searchName", "adminNumber", "adminNumber", "departmentRoomNo", "departmentRoom_roomNumber");
        List<Long> stays = filters != null && Integer.valueOf(1).equals(filters.get(0)) ? PWBMgr.ids(String.valueOf(filters.get(1))) : null;
        List<DTOUniqueResidentialItemWeb> result = new ArrayList<>();
        for (UniqueResidentialItem item : store.find(UniqueResidentialItem.class, i -> !i.isRagged())) {
            DTOUniqueResidentialItemWeb dto = pwb.toWeb(item);
            ClientResident client = store.first(ClientResident.class, c -> c.getID() == item.getClientID());
            if (onItem.matches(dto) && (onClient.getConditions().isEmpty() || client != null && onClient.matches(client))
                    && (stays == null || stays.contains(dto.getStayID()))) {
                result.add(dto);
            }
        }
        return result;
    }

    public int countUniqueGarmentsForWeb(SelectionCriteria sc, ArrayList<Comparable<?>> filters) throws ServerArchipelException {
        return getUniqueGarmentsForWeb(sc, filters).size();
    }

    /** Deletes a record that belongs to another, such as a flag of an item. */
    public void genericChildDelete(PersistentObject child, Class<? extends PersistentObject> type) throws ServerArchipelException {
        store.delete(store.load(child.getID(), type));
    }
}
