package obvatia.proxy;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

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

    /** The customers of the web user with counted internet orders (status 2) not yet confirmed. */
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        return customersOfWebUserWith(webUserID, id -> store.first(InternetOrder.class, o -> o.getCustomerID() == id && o.getStatus() == 2) != null);
    }

    /** The customers of the web user with web orders in entry (status 0) not yet confirmed. */
    public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        return customersOfWebUserWith(webUserID, id -> store.first(WebOrder.class, o -> o.getCustomerID() == id && o.getStatus() == 0) != null);
    }

    // ---- web orders by date: status 0 entry in progress, 1 confirmed, 2 packing started ----

    private static boolean sameDay(java.util.Date d, long millis) {
        return d != null && millis != 0 && ABSUtil.compareSQLDates(d, new java.util.Date(millis)) == 0;
    }

    /** The distribution points of the customer's departments, by department number. */
    private ArrayList<DistributionPoint> distributionPointsOf(long customerID) {
        ArrayList<DistributionPoint> dps = store.find(DistributionPoint.class, dp -> dp.getDepartment() != null && dp.getDepartment().getCustomerID() == customerID);
        dps.sort(Comparator.comparingLong((DistributionPoint dp) -> dp.getDepartment().getNumber()).thenComparingLong(DistributionPoint::getDistributionPointNumber));
        return dps;
    }

    private static boolean ofTypes(int type, String types) {
        return types == null || types.isEmpty() ? false : ("," + types + ",").contains("," + type + ",");
    }

    public ArrayList<WebOrder> getAllWebOrdersForOrderByDatePage(long customerID, long languageID, long plantID) throws ServerArchipelException {
        ArrayList<WebOrder> orders = store.find(WebOrder.class, o -> o.getCustomerID() == customerID);
        orders.sort(Comparator.comparing(WebOrder::getDeliveryDate, Comparator.nullsLast(Comparator.naturalOrder())));
        return orders;
    }

    public ArrayList<WebOrder> getAllWebOrders(long customerID, long languageID, int status, long plantID) throws ServerArchipelException {
        return store.find(WebOrder.class, o -> o.getCustomerID() == customerID && o.getStatus() == status);
    }

    /** The next web order number of the business unit. */
    public long getNextIDForWebOrder(long businessUnitID) throws ServerArchipelException {
        long max = 0;
        for (WebOrder o : store.all(WebOrder.class)) {
            max = Math.max(max, o.getWebOrderNumber());
        }
        return max + 1;
    }

    public WebOrder createWebOrder(WebOrder order) throws ServerArchipelException {
        order.setID(-1);
        store.create(order);
        return Store.copy(order);
    }

    /** The web order in entry of the customer for the delivery date, else -1. */
    public long getWebOrderIDForDeliveryDate(long customerID, long webUserID, long deliveryDate) throws ServerArchipelException {
        WebOrder o = store.first(WebOrder.class, w -> w.getCustomerID() == customerID && w.getStatus() == 0 && sameDay(w.getDeliveryDate(), deliveryDate));
        return o == null ? -1L : o.getID();
    }

    public void updateInfoForWebOrder(long webOrderID, long webUserID, long deliveryDate, String customerReference) throws ServerArchipelException {
        WebOrder o = store.load(webOrderID, WebOrder.class);
        o.setDeliveryDate(ABSUtil.fromLongToDate(deliveryDate));
        o.setCustomerReference(customerReference);
        store.update(o);
    }

    /**
     * The distribution points of the customer with the state of the order for each (1 not ordered, 2 order entered,
     * 3 confirmed, 4 packing started); a new order (id -1) has none ordered.
     */
    public ArrayList<DepartmentStockForWeb> getDepartmentsForWebOrderByDate(long customerID, long webUserID, long webOrderID, int orderStatus)
            throws ServerArchipelException {
        List<Long> allowed = store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        ArrayList<DepartmentStockForWeb> result = new ArrayList<>();
        for (DistributionPoint dp : distributionPointsOf(customerID)) {
            if (!allowed.isEmpty() && !allowed.contains(dp.getDepartment().getID())) {
                continue;
            }
            DepartmentStockForWeb d = departmentStock(dp);
            boolean ordered = webOrderID > 0 && store.first(WebOrderLine.class, l -> l.getWebOrderID() == webOrderID
                    && l.getDistributionPoint().getID() == dp.getID() && l.getQuantityOrdered() > 0) != null;
            d.setStatus(!ordered ? 1 : orderStatus == 1 ? 3 : orderStatus == 2 ? 4 : 2);
            result.add(d);
        }
        return result;
    }

    private static DepartmentStockForWeb departmentStock(DistributionPoint dp) {
        DepartmentStockForWeb d = new DepartmentStockForWeb(dp.getID());
        d.setDepartmentID(dp.getDepartment().getID());
        d.setDepartmentNumber(dp.getDepartment().getNumber());
        d.setDepartmentDescription(dp.getDepartment().getDescription());
        d.setDistributionPointID(dp.getID());
        d.setDistributionPointDescription(dp.getDescription());
        d.setOccupancy(dp.getDepartment().getOccupancy());
        return d;
    }

    /**
     * The lines of the web order for the distribution point: one per product of the point's list of the given types
     * (1 linen, 2 garments, 3 sales items), when editable the missing ones made with quantity 0; then its lines of products not on the list.
     */
    public ArrayList<WebOrderLine> getAllWebOrdersLinesForDistributionPoint(long customerID, long distributionPointID, long webOrderID, String types,
            long deliveryDate, long webUserID, long languageID, boolean editable, boolean checkDeliveryStandard) throws ServerArchipelException {
        ArrayList<WebOrderLine> lines = new ArrayList<>();
        DistributionPoint dp = store.load(distributionPointID, DistributionPoint.class);
        for (ProductListPerDistributionPoint pl : store.find(ProductListPerDistributionPoint.class,
                p -> p.getDistributionPoint().getID() == distributionPointID && ofTypes(p.getType(), types))) {
            WebOrderLine line = store.first(WebOrderLine.class, l -> l.getWebOrderID() == webOrderID
                    && l.getDistributionPoint().getID() == distributionPointID && l.getProduct().getID() == pl.getProduct().getID());
            if (line == null && editable) {
                line = new WebOrderLine();
                line.setWebOrderID(webOrderID);
                line.setDistributionPoint(dp);
                line.setProduct(pl.getProduct());
                store.create(line);
            }
            if (line != null) {
                lines.add(line);
            }
        }
        // and the order's lines of products not on the list, e.g. the OR packs ordered again
        lines.addAll(store.find(WebOrderLine.class, l -> l.getWebOrderID() == webOrderID && l.getDistributionPoint().getID() == distributionPointID
                && store.first(ProductListPerDistributionPoint.class, p -> p.getDistributionPoint().getID() == distributionPointID
                        && p.getProduct().getID() == l.getProduct().getID()) == null));
        return lines;
    }

    public void updateWebOrdersByDate(ArrayList<WebOrderLine> lines) throws ServerArchipelException {
        for (WebOrderLine line : lines) {
            if (line.getQuantityOrdered() < 0) {
                throw new ServerArchipelException("Negative quantity for " + line.getProduct().getCode());
            }
            store.update(line);
        }
    }

    /** Confirms the orders in entry: status 1; returns them as saved. */
    public ArrayList<WebOrder> processWebOrders(long customerID, long webUserID, ArrayList<WebOrder> orders) throws ServerArchipelException {
        ArrayList<WebOrder> processed = new ArrayList<>();
        for (WebOrder o : orders) {
            WebOrder stored = store.load(o.getID(), WebOrder.class);
            if (stored.getCustomerID() == customerID && stored.getStatus() == 0) {
                stored.setStatus(1);
                store.update(stored);
                processed.add(stored);
            }
        }
        return processed;
    }

    /** Puts confirmed orders back in entry; returns those that could not be (packing started or not confirmed). */
    public ArrayList<WebOrder> revokeConfirmationPerWebOrders(ArrayList<WebOrder> orders, long webUserID) throws ServerArchipelException {
        ArrayList<WebOrder> failed = new ArrayList<>();
        for (WebOrder o : orders) {
            WebOrder stored = store.load(o.getID(), WebOrder.class);
            if (stored.getStatus() != 1) {
                failed.add(stored);
            } else {
                stored.setStatus(0);
                store.update(stored);
            }
        }
        return failed;
    }

    /** The departments with web order lines for the delivery date (of the web user's departments unless webUserID is -1). */
    public ArrayList<Department> getAllWebOrderDepartmentsMinInfoForWeb(long customerID, long webUserID, long deliveryDate) throws ServerArchipelException {
        ArrayList<Long> ids = new ArrayList<>();
        for (WebOrder o : getAllWebOrdersMinInfoForCustomerAndDate(customerID, deliveryDate)) {
            for (WebOrderLine l : store.find(WebOrderLine.class, l -> l.getWebOrderID() == o.getID() && l.getQuantityOrdered() > 0)) {
                ids.add(l.getDistributionPoint().getDepartment().getID());
            }
        }
        List<Long> allowed = webUserID == -1 ? new ArrayList<>() : store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        return store.find(Department.class, d -> ids.contains(d.getID()) && (allowed.isEmpty() || allowed.contains(d.getID())));
    }

    public ArrayList<WebOrder> getAllWebOrdersMinInfoForCustomerAndDate(long customerID, long deliveryDate) throws ServerArchipelException {
        return store.find(WebOrder.class, o -> o.getCustomerID() == customerID && sameDay(o.getDeliveryDate(), deliveryDate));
    }

    // ---- stock counts: internet order status 1 not counted, 2 counted, 3 confirmed (order made) ----

    /** The next count dates (from today on) of the customer's stock count routes, one per route and count day. */
    public ArrayList<StockCountScheduleWeb> getAllSchedulesForCustomer(long customerID, long languageID, long webUserID) throws ServerArchipelException {
        ArrayList<StockCountScheduleWeb> result = new ArrayList<>();
        java.util.Date yesterday = new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        for (StockCountSchedule scs : store.find(StockCountSchedule.class, s -> s.getCustomerID() == customerID)) {
            for (long dayID : scs.getCountDayIDs()) {
                Day day = store.load(dayID, Day.class);
                StockCountScheduleWeb w = new StockCountScheduleWeb(scs.getID() * 10 + day.getDayNumber());
                w.setScheduleID(scs.getID());
                w.setScheduleDescription(scs.getDescription());
                w.setDayID(dayID);
                w.setDayDescription(day.getStrDescription());
                w.setCountDate(ABSUtil.getNextDayAfterDate(yesterday, ABSUtil.fromABSToJavaDayOfWeek(day.getDayNumber())));
                result.add(w);
            }
        }
        result.sort(Comparator.comparing(StockCountScheduleWeb::getCountDate));
        return result;
    }

    private ArrayList<InternetOrder> ordersOf(long customerID, long scheduleID, Predicate<InternetOrder> filter) {
        return store.find(InternetOrder.class, o -> o.getCustomerID() == customerID && (scheduleID == -1 || o.getScheduleID() == scheduleID) && filter.test(o));
    }

    /**
     * Counted orders not confirmed of the route on other count dates, before the date or (future) after it: with
     * delete, they are deleted and null returned; else a message naming their dates, or null when there are none.
     */
    public String deleteNotConfirmedForCustomer(long customerID, long countDate, boolean delete, boolean future, long scheduleID, long webUserID)
            throws ServerArchipelException {
        java.util.Date date = new java.util.Date(countDate);
        ArrayList<InternetOrder> found = ordersOf(customerID, scheduleID, o -> o.getStatus() == 2
                && (future ? ABSUtil.compareSQLDates(o.getCountDate(), date) > 0 : ABSUtil.compareSQLDates(o.getCountDate(), date) < 0));
        if (found.isEmpty()) {
            return null;
        }
        if (delete) {
            for (InternetOrder o : found) {
                store.delete(o);
            }
            return null;
        }
        java.util.TreeSet<String> dates = new java.util.TreeSet<>();
        for (InternetOrder o : found) {
            dates.add(new SimpleDateFormat("dd-MM-yyyy").format(o.getCountDate()));
        }
        return "There are counts not confirmed of " + String.join(", ", dates) + ". Continuing deletes them.";
    }

    /** Deletes the route's orders not counted of other count dates. */
    public void deleteNotProcessedForCustomer(long customerID, long scheduleID, long webUserID, long countDate) throws ServerArchipelException {
        for (InternetOrder o : ordersOf(customerID, scheduleID, o -> o.getStatus() == 1 && !sameDay(o.getCountDate(), countDate))) {
            store.delete(o);
        }
    }

    /**
     * Makes an internet order (status 1, not counted) for each distribution point of the route that has none for the
     * count date, with a line per product of its list at its norm stock level of that day; returns the points with
     * their state.
     */
    public ArrayList<DepartmentStockForWeb> generateInternetOrdersAndGetDepartments(long customerID, long scheduleID, long countDate, long webUserID,
            long customerLanguageID, long plantLanguageID) throws ServerArchipelException {
        StockCountSchedule scs = store.load(scheduleID, StockCountSchedule.class);
        ArrayList<DepartmentStockForWeb> result = new ArrayList<>();
        for (DistributionPoint dp : distributionPointsOf(customerID)) {
            if (!scs.getDistributionPointIDs().contains(dp.getID())) {
                continue;
            }
            InternetOrder order = store.first(InternetOrder.class, o -> o.getCustomerID() == customerID
                    && o.getDistributionPoint().getID() == dp.getID() && sameDay(o.getCountDate(), countDate));
            if (order == null) {
                order = newOrder(customerID, scheduleID, dp, countDate);
                store.create(order);
            } else if (order.getScheduleID() == 0) { // made for the blank order forms: now counted on the schedule
                order.setScheduleID(scheduleID);
                store.update(order);
            }
            DepartmentStockForWeb d = departmentStock(dp);
            d.setStatus(order.getStatus());
            result.add(d);
        }
        return result;
    }

    /** A new order (not counted) of the distribution point for the count date, with a line per product of its list. */
    private InternetOrder newOrder(long customerID, long scheduleID, DistributionPoint dp, long countDate) {
        InternetOrder order = new InternetOrder();
        order.setCustomerID(customerID);
        order.setScheduleID(scheduleID);
        order.setDistributionPoint(dp);
        order.setDepartmentID(dp.getDepartment().getID());
        order.setCountDate(ABSUtil.fromLongToDate(countDate));
        order.setStatus(1);
        ArrayList<InternetOrderLine> lines = new ArrayList<>();
        for (ProductListPerDistributionPoint pl : store.find(ProductListPerDistributionPoint.class, p -> p.getDistributionPoint().getID() == dp.getID())) {
            InternetOrderLine line = new InternetOrderLine(pl.getProduct().getID());
            line.setProduct(pl.getProduct());
            line.setType(pl.getType());
            line.setCountSequence(pl.getCountSequence());
            line.setNormLevel(normLevel(pl, countDate));
            lines.add(line);
        }
        order.setInternetOrderLines(lines);
        return order;
    }

    /** The norm stock level of the product on the count date's day of the week, else its general norm level. */
    private static int normLevel(ProductListPerDistributionPoint pl, long countDate) {
        int day = ABSUtil.getABSDayOfWeek(new java.util.Date(countDate));
        if (pl.getAllAmounts() != null) {
            for (obvatia.bl.AmountPerDay a : pl.getAllAmounts()) {
                if (a.getDay().getDayNumber() == day) {
                    return a.getAmount();
                }
            }
        }
        return pl.getNormLevel();
    }

    /** The order of the distribution point for the count date, with its lines of the given types; null when none. */
    public InternetOrder getInternetOrderForDistributionPoint(long countDate, long customerID, long departmentID, long distributionPointID, String types,
            int deliveryDayDetermination) throws ServerArchipelException {
        InternetOrder order = store.first(InternetOrder.class, o -> o.getCustomerID() == customerID
                && o.getDistributionPoint().getID() == distributionPointID && sameDay(o.getCountDate(), countDate));
        if (order != null) {
            order.getInternetOrderLines().removeIf(l -> !ofTypes(l.getType(), types));
        }
        return order;
    }

    /** Saves the counts of the order's lines; the order is counted (status 2). */
    public void updateInternetOrdersForWeb(InternetOrder order) throws ServerArchipelException {
        InternetOrder stored = store.load(order.getID(), InternetOrder.class);
        if (stored.getStatus() == 3) {
            throw new ServerArchipelException("The order is already confirmed.");
        }
        for (InternetOrderLine line : stored.getInternetOrderLines()) {
            for (InternetOrderLine counted : order.getInternetOrderLines()) {
                if (counted.getID() == line.getID()) {
                    line.setQuantity(counted.getQuantity());
                    line.setFixedAmount(counted.isFixedAmount());
                }
            }
        }
        stored.setStatus(2);
        store.update(stored);
    }

    /** Sets the counts of the distribution point's order for the count date back to 0: not counted (status 1). */
    public void clearCountsForDepartment(long customerID, long departmentID, long distributionPointID, long countDate) throws ServerArchipelException {
        InternetOrder order = getInternetOrderForDistributionPoint(countDate, customerID, departmentID, distributionPointID, "1,2,3");
        if (order != null && order.getStatus() != 3) {
            for (InternetOrderLine line : order.getInternetOrderLines()) {
                line.setQuantity(0);
            }
            order.setStatus(1);
            store.update(order);
        }
    }

    private InternetOrder getInternetOrderForDistributionPoint(long countDate, long customerID, long departmentID, long distributionPointID, String types)
            throws ServerArchipelException {
        return getInternetOrderForDistributionPoint(countDate, customerID, departmentID, distributionPointID, types, 0);
    }

    /** The customer's orders still to confirm (not counted or counted), or the confirmed ones. */
    public ArrayList<InternetOrder> getAllInternetOrdersForConfirmation(long customerID, long languageID, boolean confirmed) throws ServerArchipelException {
        ArrayList<InternetOrder> orders = ordersOf(customerID, -1, o -> confirmed ? o.getStatus() == 3 : o.getStatus() <= 2);
        orders.sort(Comparator.comparing(InternetOrder::getCountDate).thenComparing(o -> o.getDistributionPoint().getDepartment().getNumber()));
        return orders;
    }

    /**
     * Confirms the orders: each line orders what lacks to its norm level (norm level - count, not below 0; a fixed
     * amount orders the norm level); status 3 with the reference. Returns the confirmed orders.
     */
    public ArrayList<InternetOrder> generateAndProcessInternetOrders(long countDate, long scheduleID, long departmentID, long distributionPointID,
            String types, long customerID, String reference, long webUserID, ArrayList<InternetOrder> orders) throws ServerArchipelException {
        ArrayList<InternetOrder> processed = new ArrayList<>();
        for (InternetOrder o : orders) {
            InternetOrder stored = store.load(o.getID(), InternetOrder.class);
            if (stored.getCustomerID() != customerID || stored.getStatus() == 3) {
                continue;
            }
            for (InternetOrderLine line : stored.getInternetOrderLines()) {
                line.setOrderQuantity(line.isFixedAmount() ? line.getNormLevel() : Math.max(0, line.getNormLevel() - line.getQuantity()));
            }
            stored.setStatus(3);
            stored.setReference(reference);
            store.update(stored);
            processed.add(stored);
        }
        return processed;
    }

    /** Puts confirmed orders back to counted (status 2). */
    public void revokeConfirmationPerInternetOrders(ArrayList<InternetOrder> orders) throws ServerArchipelException {
        for (InternetOrder o : orders) {
            InternetOrder stored = store.load(o.getID(), InternetOrder.class);
            if (stored.getStatus() == 3) {
                for (InternetOrderLine line : stored.getInternetOrderLines()) {
                    line.setOrderQuantity(0);
                }
                stored.setStatus(2);
                store.update(stored);
            }
        }
    }

    /** The departments with internet orders on the count date (of the web user's departments unless webUserID is -1). */
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerID, long webUserID, long countDate) throws ServerArchipelException {
        ArrayList<Long> ids = new ArrayList<>();
        for (InternetOrder o : ordersOf(customerID, -1, o -> sameDay(o.getCountDate(), countDate))) {
            ids.add(o.getDepartmentID());
        }
        List<Long> allowed = webUserID == -1 ? new ArrayList<>() : store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        return store.find(Department.class, d -> ids.contains(d.getID()) && (allowed.isEmpty() || allowed.contains(d.getID())));
    }

    /**
     * The customer's internet orders of the count date: counted or confirmed as asked (counts: status 2 or 3,
     * orders: status 3), of the departments of the report run when it names any. For a blank form: the orders of
     * all its distribution points for the date, made (not counted) where missing.
     */
    public ArrayList<InternetOrder> getAllInternetOrdersForReport(long countDate, long customerID, long departmentID, long distributionPointID,
            boolean showCounts, boolean showOrders, long customerLanguageID, long plantLanguageID, boolean blankForm, long webUserID,
            Boolean showWebOrderTotals, long reportRunID) throws ServerArchipelException {
        ArrayList<Long> departments = new ArrayList<>();
        for (ReportParam p : store.find(ReportParam.class, p -> p.getReportRunID() == reportRunID && reportRunID > 0)) {
            departments.add(p.getNumberValue());
        }
        if (blankForm) {
            return blankFormOrders(countDate, customerID, departments);
        }
        return ordersOf(customerID, -1, o -> sameDay(o.getCountDate(), countDate) && (showCounts && o.getStatus() >= 2 || showOrders && o.getStatus() == 3)
                && (departments.isEmpty() || departments.contains(o.getDepartmentID())));
    }

    /** The days on which the routes that count the distribution point count. */
    public ArrayList<Day> getCountingDaysForDistribPoint(long distributionPointID) throws ServerArchipelException {
        ArrayList<Long> ids = new ArrayList<>();
        for (StockCountSchedule scs : store.find(StockCountSchedule.class, s -> s.getDistributionPointIDs().contains(distributionPointID))) {
            ids.addAll(scs.getCountDayIDs());
        }
        return store.find(Day.class, d -> ids.contains(d.getID()));
    }

    /** The orders of the date of every distribution point of the customer (of the departments, when any), made where missing. */
    private ArrayList<InternetOrder> blankFormOrders(long countDate, long customerID, List<Long> departments) {
        ArrayList<InternetOrder> result = new ArrayList<>();
        for (DistributionPoint dp : distributionPointsOf(customerID)) {
            if (!departments.isEmpty() && !departments.contains(dp.getDepartment().getID())) {
                continue;
            }
            InternetOrder order = store.first(InternetOrder.class, o -> o.getDistributionPoint().getID() == dp.getID() && sameDay(o.getCountDate(), countDate));
            if (order == null) {
                order = newOrder(customerID, 0, dp, countDate);
                store.create(order);
            }
            result.add(order);
        }
        return result;
    }

    /** The blank forms' orders of the customer for each of the dates. */
    public ArrayList<InternetOrder> getAllInternetOrders(ArrayList<Long> countDates, long customerID, long departmentID, long distributionPointID,
            boolean showCounts, boolean showOrders, long customerLanguageID, long plantLanguageID, boolean blankForm, long webUserID,
            boolean showWebOrderTotals, long reportRunID) throws ServerArchipelException {
        ArrayList<InternetOrder> result = new ArrayList<>();
        for (long date : countDates) {
            result.addAll(getAllInternetOrdersForReport(date, customerID, departmentID, distributionPointID, showCounts, showOrders, customerLanguageID,
                    plantLanguageID, blankForm, webUserID, showWebOrderTotals, reportRunID));
        }
        return result;
    }

    /** The stock count schedules of the customer. */
    public ArrayList<obvatia.bl.delivery.StockCountSchedule> getAllStockCountSchedulePerCustomerForWeb(long customerID) throws ServerArchipelException {
        return store.find(obvatia.bl.delivery.StockCountSchedule.class, s -> s.getCustomerID() == customerID);
    }
}
