package obvatia.proxy;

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

    /**
     * The target usages per budget unit from start to end (milliseconds; end 0: open) of a department, or of the product,
     * size and finishing method: per department and delivered product, size and finishing method (size definition link)
     * the kept rows that overlap the period, else an empty row from the start.
     */
    public ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long start, long end, long departmentID,
            long budgetUnitID, long languageID, long plantLanguageID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
        List<Department> departments = new ArrayList<>();
        departments.add(store.load(departmentID, Department.class));
        return targetUsages(start, end, departments, budgetUnitID, productID, sizeID, finishingMethodID);
    }

    /** The target usages per budget unit of the product, size and finishing method in the customer's departments that the web user may see. */
    public ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long start, long end, long departmentID,
            long budgetUnitID, long languageID, long plantLanguageID, long productID, long sizeID, long finishingMethodID, long webUserID,
            long customerID) throws ServerArchipelException {
        return targetUsages(start, end, getAllDepartmentsPerWEBCustomer(webUserID, customerID), budgetUnitID, productID, sizeID, finishingMethodID);
    }

    private ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> targetUsages(long start, long end, List<Department> departments,
            long budgetUnitID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
        java.util.Date from = new java.util.Date(start);
        java.util.Date to = end <= 0 ? obvatia.util.ABSUtil.getABSMaxDate() : new java.util.Date(end);
        obvatia.bl.garment.BudgetUnit budgetUnit = store.load(budgetUnitID, obvatia.bl.garment.BudgetUnit.class);
        ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> rows = new ArrayList<>();
        for (Department d : departments) {
            for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == d.getCustomerID()
                    && (productID <= 0 || l.getProduct().getID() == productID) && (sizeID <= 0 || l.getSizeDefinition().getID() == sizeID)
                    && (finishingMethodID <= 0 || l.getFinishingMethod().getID() == finishingMethodID))) {
                ArrayList<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> kept = store.find(obvatia.bl.customer.TargetUsagePerBudgetUnitDTO.class,
                        t -> t.getDepartment().getID() == d.getID() && t.getBudgetUnit().getID() == budgetUnitID
                                && t.getProduct().getID() == l.getProduct().getID() && t.getSizeDefinition().getID() == l.getSizeDefinition().getID()
                                && t.getFinishingMethod().getID() == l.getFinishingMethod().getID()
                                && obvatia.util.ABSUtil.doOverLapSQL(t.getStartDate(), t.getEndDate(), from, to));
                if (kept.isEmpty()) {
                    obvatia.bl.customer.TargetUsagePerBudgetUnitDTO row = new obvatia.bl.customer.TargetUsagePerBudgetUnitDTO();
                    row.setDepartment(d);
                    row.setBudgetUnit(budgetUnit);
                    row.setProduct(l.getProduct());
                    row.setSizeDefinition(l.getSizeDefinition());
                    row.setFinishingMethod(l.getFinishingMethod());
                    row.setStartDate(new java.sql.Date(obvatia.util.ABSUtil.getDateWithoutTime(start)));
                    kept.add(row);
                }
                rows.addAll(kept);
            }
        }
        return rows;
    }

    /** Keeps the target usages given; a kept row whose target usage was cleared is removed. */
    public void updateTargetUsagesPerBudgetUnit(List<obvatia.bl.customer.TargetUsagePerBudgetUnitDTO> rows) throws ServerArchipelException {
        for (obvatia.bl.customer.TargetUsagePerBudgetUnitDTO row : rows) {
            if (row.getTargetUsage() == null) {
                if (row.getID() > 0) {
                    store.delete(row);
                }
            } else if (row.getID() > 0) {
                store.update(row);
            } else {
                store.create(row);
            }
        }
    }

    /** The product groups of the products the customers get delivered. */
    public ArrayList<obvatia.bl.product.ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIDs, long languageID, long plantLanguageID)
            throws ServerArchipelException {
        ArrayList<obvatia.bl.product.ProductGroup> groups = new ArrayList<>();
        for (obvatia.bl.product.Product p : getAllProductsForWebReport(customerIDs, languageID)) {
            if (p.getProductGroup() != null && !groups.contains(p.getProductGroup())) {
                groups.add(p.getProductGroup());
            }
        }
        return groups;
    }

    /** The products the customers get delivered (their size definition links). */
    public ArrayList<obvatia.bl.product.Product> getAllProductsForWebReport(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        ArrayList<obvatia.bl.product.Product> products = new ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> customerIDs.contains(l.getCustomerID()))) {
            if (!products.contains(l.getProduct())) {
                products.add(l.getProduct());
            }
        }
        return products;
    }

    /** Keeps the quantities allocated from one consumption point to the other on the date; a cleared quantity is removed. */
    public void processReallocateWeb(ArrayList<obvatia.bl.delivery.AllocationTransaction> transactions, long stockCountID, long date,
            long toDistributionPointID, long fromDistributionPointID, long webUserID, long customerID,
            ArrayList<obvatia.bl.customer.DistributionPoint> distributionPoints) throws ServerArchipelException {
        for (obvatia.bl.delivery.AllocationTransaction given : transactions) {
            obvatia.bl.delivery.AllocationTransaction at = Store.copy(given);
            at.setAllocationDate(new java.sql.Date(obvatia.util.ABSUtil.getDateWithoutTime(date)));
            at.setFromDistributionPointID(fromDistributionPointID);
            at.setToDistributionPointID(toDistributionPointID);
            obvatia.bl.delivery.AllocationTransaction kept = store.first(obvatia.bl.delivery.AllocationTransaction.class,
                    x -> x.getAllocationDate().getTime() == at.getAllocationDate().getTime() && x.getFromDistributionPointID() == fromDistributionPointID
                            && x.getToDistributionPointID() == toDistributionPointID && x.getSizeDefinitionLink().getID() == at.getSizeDefinitionLink().getID());
            if (kept != null) {
                at.setID(kept.getID());
            }
            if (at.getQuantity() == null || at.getQuantity() == 0) {
                if (kept != null) {
                    store.delete(kept);
                }
            } else if (kept != null) {
                store.update(at);
            } else {
                store.create(at);
            }
        }
    }

    /** The allocations to a consumption point on the date of a product, size and finishing method. */
    public ArrayList<obvatia.bl.delivery.AllocationTransaction> getAllocationTransactionsForDateProductSizeFM(long date, long toDistributionPointID,
            long productID, long sizeID, long finishingMethodID) throws ServerArchipelException {
        return store.find(obvatia.bl.delivery.AllocationTransaction.class, x -> x.getAllocationDate().getTime() == obvatia.util.ABSUtil.getDateWithoutTime(date)
                && x.getToDistributionPointID() == toDistributionPointID && x.getProduct().getID() == productID
                && x.getSizeDefinitionLink().getID() == sizeID && x.getFinishingMethod().getID() == finishingMethodID);
    }
}
