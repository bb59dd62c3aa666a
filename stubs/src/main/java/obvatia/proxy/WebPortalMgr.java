package obvatia.proxy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.Product;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSCripto;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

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

    /** A record by id; a Day by its number (1 Monday to 7 Sunday), as the portal loads the day of a date. */
    @Override
    public PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException {
        Day day = type == Day.class ? store.first(Day.class, d -> d.getDayNumber() == id) : null;
        return day != null ? day : super.genericLoad(id, type);
    }

    /** The departments of the customer that the web user may see: those linked to him, else all. */
    public ArrayList<Department> getAllDepartmentsPerWEBCustomer(long webUserID, long customerID) throws ServerArchipelException {
        List<Long> ids = store.getLinks(departmentsKey(webUserID, customerID));
        return store.find(Department.class, d -> d.getCustomerID() == customerID && (ids.isEmpty() || ids.contains(d.getID())));
    }

    public long createWebPortalEvent(WebPortalEvent event) throws ServerArchipelException {
        return store.create(event);
    }

    /** The sub-invoices of a consolidated invoice. */
    public ArrayList<InvoiceHeader> getChildrenForConsolidatedInvoicesForWeb(long parentInvoiceID) throws ServerArchipelException {
        return store.find(InvoiceHeader.class, h -> !h.isStatement() && h.getParentInvoiceHeaderID() == parentInvoiceID && h.getID() != parentInvoiceID);
    }

    /** The invoices of the customer from the date (0 all); sub-invoices come with their consolidated invoice. */
    public ArrayList<InvoiceHeader> getEUInvoicesForWEB(long customerID, long fromDate) throws ServerArchipelException {
        return store.find(InvoiceHeader.class, h -> !h.isStatement() && h.getCustomerID() == customerID
                && (h.getParentInvoiceHeaderID() <= 0 || h.getParentInvoiceHeaderID() == h.getID())
                && (fromDate == 0 || obvatia.util.ABSUtil.compareSQLDates(h.getInvoiceDate(), new java.util.Date(fromDate)) >= 0));
    }

    /** The appendixes of the customer that the invoice was delivered to. */
    public ArrayList<CustomerInvoiceAppendix> loadAllDelToCustomerInvoiceAppendixes(long invoiceID) throws ServerArchipelException {
        InvoiceHeader ih = store.load(invoiceID, InvoiceHeader.class);
        return loadAllCustomerInvoiceAppendixes(ih.getCustomer() != null ? ih.getCustomer().getID() : ih.getCustomerID());
    }

    /** Criteria whose values are read as numbers where they are written as numbers. */
    private static SelectionCriteria numeric(SelectionCriteria sc) {
        SelectionCriteria result = new SelectionCriteria();
        for (SelectionCriteria.Condition c : sc.getConditions()) {
            Object value = c.getValue();
            if (value instanceof String && ((String) value).trim().matches("\\d+") && c.getOperator() != 15) {
                value = Long.valueOf(((String) value).trim());
            }
            result.addCondition(c.getField(), c.getOperator(), value, 9);
        }
        return result;
    }

    /** The delivery notes and correction tickets of the customer that meet the criteria, by delivery date and number. */
    public ArrayList<PackingNote> getPackingNotesForWeb(SelectionCriteria sc, long customerID) throws ServerArchipelException {
        SelectionCriteria criteria = numeric(sc);
        ArrayList<PackingNote> notes = store.find(PackingNote.class, p -> p.getCustomerID() == customerID && criteria.matches(p));
        notes.sort(java.util.Comparator.comparing(PackingNote::getDeliveryDate).thenComparing(PackingNote::getNoteNumber));
        return notes;
    }

    /** The consignment notes of the customer that meet the criteria, by delivery date. */
    public ArrayList<ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria sc, long customerID) throws ServerArchipelException {
        SelectionCriteria criteria = numeric(sc);
        ArrayList<ConsignmentNote> notes = store.find(ConsignmentNote.class, n -> n.getCustomerID() == customerID && criteria.matches(n));
        notes.sort(java.util.Comparator.comparing(ConsignmentNote::getDeliveryDate).thenComparing(ConsignmentNote::getNoteNumber));
        return notes;
    }

    public ArrayList<OrderedUsedORPack> getAllOrderedUsedORPackForORScanWebDialog(SelectionCriteria sc, Language language) throws ServerArchipelException {
        return store.find(OrderedUsedORPack.class, sc::matches);
    }

    /** The products on the list of the distribution point, in their count sequence. */
    public ArrayList<ProductListPerDistributionPoint> getAllProductSequencesForWeb(long distributionPointID, long languageID) throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> list = store.find(ProductListPerDistributionPoint.class, p -> p.getDistributionPoint().getID() == distributionPointID);
        list.sort((a, b) -> a.getCountSequence() != b.getCountSequence() ? a.getCountSequence() - b.getCountSequence()
                : a.getProduct().getCode().compareTo(b.getProduct().getCode()));
        return list;
    }

    /** The products on the lists of the distribution points of the customers. */
    private ArrayList<ProductListPerDistributionPoint> productListsOf(List<Long> customerIDs) {
        return store.find(ProductListPerDistributionPoint.class, p -> p.getDistributionPoint().getDepartment() != null
                && customerIDs.contains(p.getDistributionPoint().getDepartment().getCustomerID()));
    }

    private static ArrayList<Product> distinct(List<Product> products) {
        ArrayList<Product> result = new ArrayList<>();
        for (Product p : products) {
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        result.sort(Comparator.comparing(Product::getCode));
        return result;
    }

    /** The customers of the web user with planned quantities on their distribution points' lists. */
    public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserID) throws ServerArchipelException {
        ArrayList<Customer> result = new ArrayList<>();
        for (Customer c : getAllCustomersForWEBPortalUser(webUserID, true)) {
            if (productListsOf(java.util.Collections.singletonList(c.getID())).stream().anyMatch(p -> p.getPlannedDelQtyCurrentYear() > 0)) {
                result.add(c);
            }
        }
        return result;
    }

    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        ArrayList<Product> products = distinct(productListsOf(customerIDs).stream().map(ProductListPerDistributionPoint::getProduct).collect(java.util.stream.Collectors.toList()));
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> customerIDs.contains(l.getCustomerID()))) {
            if (!products.contains(l.getProduct())) {
                products.add(l.getProduct());
            }
        }
        return products;
    }

    /** The products delivered to the customers: those of their confirmed web orders. */
    public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> customerIDs, long languageID) throws ServerArchipelException {
        List<Long> orders = new ArrayList<>();
        for (WebOrder o : store.find(WebOrder.class, o -> customerIDs.contains(o.getCustomerID()) && o.getStatus() >= 1)) {
            orders.add(o.getID());
        }
        return distinct(store.find(WebOrderLine.class, l -> orders.contains(l.getWebOrderID()) && l.getQuantityOrdered() > 0).stream()
                .map(WebOrderLine::getProduct).collect(java.util.stream.Collectors.toList()));
    }

    public ArrayList<ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIDs, long languageID, long plantLanguageID) throws ServerArchipelException {
        ArrayList<ProductGroup> groups = new CustomerMgr(store).linkedToCustomers(customerIDs, CustomerMgr::productGroupsKey, ProductGroup.class);
        for (Product p : getAllProductsForWebReport(customerIDs, languageID)) {
            if (p.getProductGroup() != null && !groups.contains(p.getProductGroup())) {
                groups.add(p.getProductGroup());
            }
        }
        return groups;
    }

    /**
     * The products on the distribution points' lists of the customers for the planned data report, of the chosen cost
     * centres, departments, distribution points, product groups, products and activities (none chosen: all), that have
     * quantities in the period: delivered in the list's previous year or planned for this year.
     */
    public ArrayList<ProductListPerDistributionPoint> getPLPDForReportWebPlannedData(long webUserID, ArrayList<Long> customerIDs, long fromDate, long toDate,
            ArrayList<Long> costCenterIDs, ArrayList<Long> departmentIDs, ArrayList<Long> distributionPointIDs, ArrayList<Long> productGroupIDs,
            ArrayList<Long> productIDs, ArrayList<Long> activityIDs) throws ServerArchipelException {
        ArrayList<ProductListPerDistributionPoint> result = productListsOf(customerIDs);
        int fromYear = ABSUtil.getYearNumber(new java.util.Date(fromDate));
        int toYear = ABSUtil.getYearNumber(new java.util.Date(toDate));
        int thisYear = ABSUtil.getYearNumber(new java.util.Date());
        // the portal passes every id offered when none is chosen: then the records without a cost centre, group or activity pass too
        ArrayList<PersistentObject> costCenters = new ArrayList<>();
        for (Long c : customerIDs) {
            costCenters.addAll(ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(c));
        }
        GarmentMgr garments = ProxyAppServer.getInstance().getGarmentMgr();
        ArrayList<ProductGroup> groups = garments.getProductGropusForMultipleCustomers(customerIDs, 0, 0);
        ArrayList<Activity> activities = garments.getAllActiveActivitiesPerCustomers(customerIDs, 0, 0);
        result.removeIf(p -> !chosen(costCenterIDs, costCenters, p.getDistributionPoint().getCostCenter()) || !chosen(departmentIDs, p.getDistributionPoint().getDepartment())
                || !chosen(distributionPointIDs, p.getDistributionPoint()) || !chosen(productGroupIDs, groups, p.getProduct().getProductGroup())
                || !chosen(productIDs, p.getProduct()) || !chosen(activityIDs, activities, p.getProduct().getActivity())
                || !(p.getDelQtyPrevYear() > 0 && fromYear <= p.getPrevYear() && p.getPrevYear() <= toYear
                        || p.getPlannedDelQtyCurrentYear() > 0 && fromYear <= thisYear && thisYear <= toYear));
        return result;
    }

    /** Whether the record passes a filter of ids: none chosen passes all. */
    private static boolean chosen(List<Long> ids, PersistentObject record) {
        return ids == null || ids.isEmpty() || record != null && ids.contains(record.getID());
    }

    /** As above; a record without one also passes when every one offered is chosen. */
    private static boolean chosen(List<Long> ids, List<? extends PersistentObject> offered, PersistentObject record) {
        return chosen(ids, record) || record == null && offered.stream().allMatch(o -> ids.contains(o.getID()));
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
        if (po instanceof obvatia.bl.pwb.UniqueResidentialItemFlag) {
            // a flag set on a residential item: a record of its own with the code and descriptions of the flag chosen (by its id)
            obvatia.bl.pwb.UniqueResidentialItemFlag uif = Store.copy((obvatia.bl.pwb.UniqueResidentialItemFlag) po);
            Flag flag = store.load(uif.getID(), Flag.class);
            if (store.first(obvatia.bl.pwb.UniqueResidentialItemFlag.class, f -> f.getUniqueResidentialItemID() == uif.getUniqueResidentialItemID()
                    && flag.getCode().equals(f.getCode())) != null) {
                throw new UniqueConstrainedException("Flag " + flag.getCode() + " on item " + uif.getUniqueResidentialItemID());
            }
            uif.setID(-1);
            uif.setCode(flag.getCode());
            uif.setAllDescriptions(flag.getAllDescriptions());
            uif.setFlagType(flag.getFlagType());
            uif.setAutoFlag(flag.getAutoFlag());
            return store.create(uif);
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
        store.delete((PersistentObject) store.load(po.getID(), type));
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
}
