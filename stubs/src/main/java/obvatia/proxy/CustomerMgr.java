package obvatia.proxy;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;
import obvatia.util.ABSUtil;

/** Part of the stand-in application server: customers, web users and their sessions. */
public class CustomerMgr extends AbstractMgr {

    private static final SecureRandom RANDOM = new SecureRandom();

    public CustomerMgr(Store store) {
        super(store);
    }

    private int plantSetting(WEBUser user, String name) {
        Object value = store.getSetting(user.getPlant().getCode(), name);
        return value == null ? 0 : (Integer) value;
    }

    /** Ends the session records of a browser session. */
    public void cleanUpWEBSession(String webSessionID, boolean loggedOff) throws ServerArchipelException {
        for (WebUserSession s : store.find(WebUserSession.class, s -> webSessionID.equals(s.getWebSessionID()))) {
            store.delete(s);
        }
    }

    /** Ends all session records, as when the portal starts or stops. */
    public void cleanUpWEBSessions(boolean atStart) throws ServerArchipelException {
        for (WebUserSession s : store.all(WebUserSession.class)) {
            store.delete(s);
        }
    }

    /** Ends the session records of the web user. */
    public void webUserLoggedOff(long webUserID) throws ServerArchipelException {
        for (WebUserSession s : store.find(WebUserSession.class, s -> s.getWebUser().getID() == webUserID)) {
            store.delete(s);
        }
    }

    public void webUserCustomerSelected(long webUserSessionID, long customerID) throws ServerArchipelException {
        WebUserSession session = store.load(webUserSessionID, WebUserSession.class);
        session.setCustomer(store.load(customerID, Customer.class));
        store.update(session);
    }

    /** Whether the web user is limited to some departments of the customer. */
    public boolean hasWEBUserDepartments(long webUserID, long customerID) throws ServerArchipelException {
        return !store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID)).isEmpty();
    }

    /**
     * Changes the web user's password after the rules of his plant (PASSWORDCOMPLEXITY, MINPASSWLENGTH);
     * 0 when changed, else the reason of WEBUser.validatePassword.
     */
    public int changePassword(long webUserID, String oldPassword, String newPassword, boolean isWearer) throws ServerArchipelException {
        WEBUser user = store.load(webUserID, WEBUser.class);
        int result = user.validatePassword(oldPassword, newPassword, plantSetting(user, "PASSWORDCOMPLEXITY"),
                plantSetting(user, "MINPASSWLENGTH"), user.getLoginName(), isWearer);
        if (result == 0) {
            user.setPassword(newPassword);
            user.setChangePasswordNextLogin(false);
            store.update(user);
        }
        return result;
    }

    public void changeWearerPassword(long wearerID, String newPassword) throws ServerArchipelException {
        Wearer wearer = store.load(wearerID, Wearer.class);
        wearer.setPassword(ABSCripto.encryptPassword(newPassword));
        store.update(wearer);
    }

    /** Changes the e-mail address of the web user, or of the wearer when one is given; 1 when the old address is not his. */
    public int changeEmailAddress(long webUserID, String oldEmailAddress, String newEmailAddress, long wearerID) throws ServerArchipelException {
        if (wearerID > 0) {
            Wearer wearer = store.load(wearerID, Wearer.class);
            if (wearer.getEmailAddress() != null && !wearer.getEmailAddress().equalsIgnoreCase(oldEmailAddress)) {
                return 1;
            }
            wearer.setEmailAddress(newEmailAddress);
            store.update(wearer);
            return 0;
        }
        WEBUser user = store.load(webUserID, WEBUser.class);
        if (user.getEmailAddress() != null && !user.getEmailAddress().equalsIgnoreCase(oldEmailAddress)) {
            return 1;
        }
        user.setEmailAddress(newEmailAddress);
        store.update(user);
        return 0;
    }

    /**
     * Mails a new password to the web user when the address is his; he must change it at his next login.
     * 0 when sent, 1 when login name and address don't match.
     */
    public int forgotPassword(String loginName, String emailAddress) throws ServerArchipelException {
        WEBUser user = store.first(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName)
                && u.getEmailAddress() != null && u.getEmailAddress().equalsIgnoreCase(emailAddress));
        if (user == null) {
            return 1;
        }
        String password = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8).toUpperCase();
        user.setPassword(password);
        user.setChangePasswordNextLogin(true);
        store.update(user);
        store.send(new Mail(emailAddress, "Your new password for the web portal",
                "Dear " + user.getLoginName() + ",\nyour new password is " + password + "\nPlease change it when you log in."));
        return 0;
    }

    /** The business units of the customer's activities that take residential items. */
    public ArrayList<BusinessUnit> getCustomerActivitiesBUsForResidential(long customerID) throws ServerArchipelException {
        ArrayList<BusinessUnit> bus = new ArrayList<>();
        for (CustomerActivities ca : store.find(CustomerActivities.class, ca -> ca.getCustomerID() == customerID && ca.isResidential())) {
            if (!bus.contains(ca.getBusinessUnit())) {
                bus.add(ca.getBusinessUnit());
            }
        }
        return bus;
    }

    /** The business unit that processes the customer's items printed on a label printer of the plant: its default one there. */
    public BusinessUnit getProcessingBUFOrWebLabelPrinter(long plantID, long customerID) throws ServerArchipelException {
        BusinessUnit bu = store.load(customerID, Customer.class).getDefaultBU();
        return bu != null && bu.getPlant().getID() == plantID ? bu : null;
    }

    public void updateOccupancy(long departmentID, short occupancy) throws ServerArchipelException {
        Department d = store.load(departmentID, Department.class);
        d.setOccupancy(occupancy);
        store.update(d);
    }

    /** Links key: the cost centers of a customer. */
    static String costCentersKey(long customerID) {
        return "customer.costcenters." + customerID;
    }

    /** Links key: the delivery points of a customer. */
    static String deliveryPointsKey(long customerID) {
        return "customer.deliverypoints." + customerID;
    }

    public ArrayList<CostCenter> getAllCostCentersPerCustomer(long customerID) throws ServerArchipelException {
        List<Long> ids = store.getLinks(costCentersKey(customerID));
        return store.find(CostCenter.class, c -> ids.contains(c.getID()) || c.getCustomer() != null && c.getCustomer().getID() == customerID);
    }

    public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerID, String active, boolean withDescriptions) throws ServerArchipelException {
        List<Long> ids = store.getLinks(deliveryPointsKey(customerID));
        return store.find(DeliveryPoint.class, d -> ids.contains(d.getID()));
    }

    public ArrayList<DistributionPoint> getAllDistributionPointsPerDepartment(long departmentID, boolean activeOnly) throws ServerArchipelException {
        return store.find(DistributionPoint.class, dp -> dp.getDepartment() != null && dp.getDepartment().getID() == departmentID);
    }

    /** The distribution points of the customer's departments (of the web user's departments when he has some), by department. */
    public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerID, long webUserID) throws ServerArchipelException {
        List<Long> allowed = store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        ArrayList<DistributionPoint> dps = store.find(DistributionPoint.class, dp -> dp.getDepartment() != null && dp.getDepartment().getCustomerID() == customerID
                && (allowed.isEmpty() || allowed.contains(dp.getDepartment().getID())));
        dps.sort(Comparator.comparingLong((DistributionPoint dp) -> dp.getDepartment().getNumber()).thenComparingLong(DistributionPoint::getDistributionPointNumber));
        return dps;
    }

    public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerID, long webUserID, boolean withProductsOnly, boolean activeOnly)
            throws ServerArchipelException {
        return getAllActiveDistrPointsForCust(customerID, webUserID);
    }

    /** Links key: the activities (services) of a customer. */
    static String activitiesKey(long customerID) {
        return "customer.activities." + customerID;
    }

    /** Links key: the product groups of the products a customer gets. */
    static String productGroupsKey(long customerID) {
        return "customer.productgroups." + customerID;
    }

    /** The records of the type linked to any of the customers by the key function. */
    <T> ArrayList<T> linkedToCustomers(List<Long> customerIDs, java.util.function.LongFunction<String> key, Class<T> type) {
        List<Long> ids = new ArrayList<>();
        for (Long c : customerIDs) {
            ids.addAll(store.getLinks(key.apply(c)));
        }
        return store.find(type, o -> ids.contains(((obvatia.bl.PersistentObject) o).getID()));
    }

    public ArrayList<Activity> getAllCustomerActivitiesForWEB(ArrayList<Long> customerIDs) throws ServerArchipelException {
        return linkedToCustomers(customerIDs, CustomerMgr::activitiesKey, Activity.class);
    }

    /** The days of the week, Monday first. */
    public ArrayList<Day> getAllDaysFullInfo() throws ServerArchipelException {
        ArrayList<Day> days = store.all(Day.class);
        days.sort(Comparator.comparingInt(Day::getDayNumber));
        return days;
    }

    public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(long customerID) throws ServerArchipelException {
        return getAllActiveDistrPointsForCust(customerID, -1);
    }

    /** The country whose taxes apply. */
    public Country getTaxableCountry() throws ServerArchipelException {
        Country c = store.first(Country.class, x -> true);
        if (c == null) {
            throw new NoDataFoundException("No taxable country");
        }
        return c;
    }

    private boolean hasRooms(Department d, boolean activeRooms) {
        return store.first(DepartmentRoom.class, r -> r.getDepartment().getID() == d.getID() && (!activeRooms || r.isActive())) != null;
    }

    /** The customer's departments with active rooms; only the active departments when asked. */
    public ArrayList<Department> getDepartmentsWithActiveRooms(long customerID, boolean activeDepartmentsOnly) throws ServerArchipelException {
        return store.find(Department.class, d -> d.getCustomerID() == customerID && (!activeDepartmentsOnly || d.isActive()) && hasRooms(d, true));
    }

    public ArrayList<Department> getDepartmentsWithRooms(long customerID) throws ServerArchipelException {
        return store.find(Department.class, d -> d.getCustomerID() == customerID && hasRooms(d, false));
    }

    /** The active rooms of the department. */
    public ArrayList<DepartmentRoom> getDepartmentRoomsByDepartment(long departmentID) throws ServerArchipelException {
        return store.find(DepartmentRoom.class, r -> r.getDepartment().getID() == departmentID && r.isActive());
    }

    /**
     * The rooms of the customer's department (all departments: -1) in the status asked (0 free, 1 in use: an active
     * client lives there, -1 all), only the active rooms when asked.
     */
    public ArrayList<DepartmentRoomWeb> getDepartmentRoomsForWeb(long customerID, long departmentID, int status, boolean activeOnly) throws ServerArchipelException {
        ArrayList<DepartmentRoomWeb> rooms = new ArrayList<>();
        for (DepartmentRoom r : store.find(DepartmentRoom.class, r -> (departmentID == -1 || r.getDepartment().getID() == departmentID) && (!activeOnly || r.isActive()))) {
            Department d = store.load(r.getDepartment().getID(), Department.class);
            boolean inUse = store.first(ClientResident.class, c -> c.getDepartmentRoom() != null && c.getDepartmentRoom().getID() == r.getID()
                    && (c.getDateInactive() == null || ABSUtil.compareSQLDates(c.getDateInactive(), new java.util.Date()) > 0)) != null;
            if (d.getCustomerID() != customerID || status == 0 && inUse || status == 1 && !inUse) {
                continue;
            }
            DepartmentRoomWeb w = new DepartmentRoomWeb(r.getID());
            w.setDepartment(d);
            w.setDistributionPoint(r.getDistributionPoint() == null ? null : store.load(r.getDistributionPoint().getID(), DistributionPoint.class));
            w.setRoomNumber(r.getRoomNumber());
            w.setActive(r.isActive());
            w.setStatus(inUse ? 1 : 0);
            rooms.add(w);
        }
        return rooms;
    }

    public ArrayList<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerID, long departmentID) throws ServerArchipelException {
        return store.find(DistributionPoint.class, p -> p.getDepartment() != null && p.getDepartment().getID() == departmentID);
    }

    /** The customer's departments that the web user may see; all of them for no user (-1). */
    public ArrayList<Department> getAllDepartmentsForPwbWeb(long customerID, long webUserID) throws ServerArchipelException {
        List<Long> ids = webUserID > 0 ? store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID)) : new ArrayList<>();
        return store.find(Department.class, d -> d.getCustomerID() == customerID && (ids.isEmpty() || ids.contains(d.getID())));
    }

    /** The departments of the customer that the web user may see: those linked to him, else all. */
    private ArrayList<obvatia.bl.customer.Department> webUserDepartments(long webUserID, long customerID) {
        java.util.List<Long> ids = store.getLinks(WebPortalMgr.departmentsKey(webUserID, customerID));
        return store.find(obvatia.bl.customer.Department.class, d -> d.getCustomerID() == customerID && (ids.isEmpty() || ids.contains(d.getID())));
    }

    /** The budgets of the year of each department the web user may see, kept per week or per month; new ones of 0 where none are kept. */
    private ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> budgetsPerYear(int year, long customerID, long webUserID, boolean weekly, int length) {
        ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> budgets = new ArrayList<>();
        for (obvatia.bl.customer.Department d : webUserDepartments(webUserID, customerID)) {
            obvatia.bl.customer.BudgetPerYearCustomer b = store.first(obvatia.bl.customer.BudgetPerYearCustomer.class,
                    x -> x.getDepartment().getID() == d.getID() && x.getYear() == year && x.isWeekly() == weekly);
            if (b == null) {
                b = new obvatia.bl.customer.BudgetPerYearCustomer();
                b.setCustomerID(customerID);
                b.setDepartment(d);
                b.setYear(year);
                b.setWeekly(weekly);
                b.setBudget(new int[length]);
            } else if (b.getBudget().length < length) {
                b.setBudget(java.util.Arrays.copyOf(b.getBudget(), length));
            }
            b.setUpdateFlags(new boolean[b.getBudget().length]);
            budgets.add(b);
        }
        return budgets;
    }

    /** The budgets per month of the year of the customer's departments; with the 13th period when asked. */
    public ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> getAllMonthlyBudgetsPerYearCustomer(int year, long customerID, long webUserID,
            boolean thirteenPeriods) throws ServerArchipelException {
        return budgetsPerYear(year, customerID, webUserID, false, thirteenPeriods ? 13 : 12);
    }

    /** The budgets per week of the year (weeks fromWeek to toWeek, counted from week 1) of the customer's departments. */
    public ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> getAllWeeklyBudgetsPerYearCustomer(int year, long customerID, int fromWeek, int toWeek,
            long webUserID) throws ServerArchipelException {
        return budgetsPerYear(year, customerID, webUserID, true, toWeek);
    }

    /** Saves the months (periods) or weeks of the budgets that are marked as changed. */
    public void updateBudgets(ArrayList<obvatia.bl.customer.BudgetPerYearCustomer> budgets, long webUserID) throws ServerArchipelException {
        for (obvatia.bl.customer.BudgetPerYearCustomer b : budgets) {
            obvatia.bl.customer.BudgetPerYearCustomer kept = store.first(obvatia.bl.customer.BudgetPerYearCustomer.class,
                    x -> x.getDepartment().getID() == b.getDepartment().getID() && x.getYear() == b.getYear() && x.isWeekly() == b.isWeekly());
            if (kept == null) {
                kept = Store.copy(b);
            }
            if (kept.getBudget().length < b.getBudget().length) {
                kept.setBudget(java.util.Arrays.copyOf(kept.getBudget(), b.getBudget().length));
            }
            for (int i = 0; i < b.getBudget().length; i++) {
                if (b.getUpdateFlags()[i]) {
                    kept.getBudget()[i] = b.getBudget()[i];
                }
            }
            kept.setBudgetWeb(null);
            kept.setUpdateFlags(null);
            if (kept.getID() > 0) {
                store.update(kept);
            } else {
                store.create(kept);
            }
        }
    }

    /** The months of the customer's year as he defined them, else the calendar months (not yet kept). */
    public ArrayList<obvatia.bl.customer.CustomerMonth> getMonthsPerYear(long customerID, int year) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.CustomerMonth> months = store.find(obvatia.bl.customer.CustomerMonth.class,
                m -> m.getCustomerID() == customerID && m.getYear() == year);
        if (months.isEmpty()) {
            for (int month = 1; month <= 12; month++) {
                java.time.LocalDate first = java.time.LocalDate.of(year, month, 1);
                obvatia.bl.customer.CustomerMonth m = new obvatia.bl.customer.CustomerMonth();
                m.setCustomerID(customerID);
                m.setYear(year);
                m.setMonth(month);
                m.setStartDate(java.sql.Date.valueOf(first));
                m.setEndDate(java.sql.Date.valueOf(first.plusMonths(1).minusDays(1)));
                months.add(m);
            }
        }
        months.sort((a, b) -> Integer.compare(a.getMonth(), b.getMonth()));
        return months;
    }

    /** Keeps the months of a year of the customer. */
    public void updateMonthsPerYear(long customerID, ArrayList<obvatia.bl.customer.CustomerMonth> months) throws ServerArchipelException {
        for (obvatia.bl.customer.CustomerMonth m : months) {
            obvatia.bl.customer.CustomerMonth kept = store.first(obvatia.bl.customer.CustomerMonth.class,
                    x -> x.getCustomerID() == customerID && x.getYear() == m.getYear() && x.getMonth() == m.getMonth());
            if (kept == null) {
                kept = Store.copy(m);
                kept.setCustomerID(customerID);
                store.create(kept);
            } else {
                kept.setStartDate(m.getStartDate());
                kept.setEndDate(m.getEndDate());
                store.update(kept);
            }
        }
    }

    /**
     * What the customer gets delivered (its size definition links): the products; with a product, its sizes;
     * with a product and size, its finishing methods.
     */
    public ArrayList<obvatia.bl.PersistentObjectDesc> getProductsSizesFinishingMethodsFromSDL(long date, long customerID, long productID, long sizeID,
            long languageID) throws ServerArchipelException {
        ArrayList<obvatia.bl.PersistentObjectDesc> list = new ArrayList<>();
        for (obvatia.bl.product.SizeDefinitionLink l : store.find(obvatia.bl.product.SizeDefinitionLink.class, l -> l.getCustomerID() == customerID
                && (productID <= 0 || l.getProduct().getID() == productID) && (sizeID <= 0 || l.getSizeDefinition().getID() == sizeID))) {
            obvatia.bl.PersistentObjectDesc po = productID <= 0 ? l.getProduct() : sizeID <= 0 ? l.getSizeDefinition() : l.getFinishingMethod();
            if (!list.contains(po)) {
                list.add(po);
            }
        }
        return list;
    }

    /**
     * The occupation levels in a budget unit of a month (or period) of the customer: one per department the web user may see,
     * or one of the customer as a whole; new ones (flag I) where none are kept.
     */
    public ArrayList<obvatia.bl.garment.Budget2> getAllBudgetsPerYearCustomers(int year, long customerID, int month, long webUserID, long budgetUnitID,
            boolean perDepartment, boolean perPeriod) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.Department> departments = new ArrayList<>();
        if (perDepartment) {
            departments.addAll(webUserDepartments(webUserID, customerID));
        } else {
            departments.add(null);
        }
        ArrayList<obvatia.bl.garment.Budget2> budgets = new ArrayList<>();
        for (obvatia.bl.customer.Department d : departments) {
            obvatia.bl.garment.Budget2 b = store.first(obvatia.bl.garment.Budget2.class, x -> x.getCustomer().getID() == customerID
                    && x.getYear() == year && x.getMonth() == month && x.isPeriod() == perPeriod && x.getBudgetUnit().getID() == budgetUnitID
                    && (d == null ? x.getDepartment() == null : x.getDepartment() != null && x.getDepartment().getID() == d.getID()));
            if (b == null) {
                b = new obvatia.bl.garment.Budget2();
                b.setDepartment(d);
                b.setPeriod(perPeriod);
                b.setDbFlag('I');
            } else {
                b.setDbFlag('U');
            }
            b.setQuantityWeb(b.getQuantity());
            budgets.add(b);
        }
        return budgets;
    }

    /** Keeps the occupation levels: flag I new, else changed. */
    public void updateBudget2(ArrayList<obvatia.bl.garment.Budget2> budgets) throws ServerArchipelException {
        for (obvatia.bl.garment.Budget2 given : budgets) {
            obvatia.bl.garment.Budget2 b = Store.copy(given);
            b.setQuantityWeb(null);
            obvatia.bl.garment.Budget2 kept = store.first(obvatia.bl.garment.Budget2.class, x -> x.getCustomer().getID() == b.getCustomer().getID()
                    && x.getYear() == b.getYear() && x.getMonth() == b.getMonth() && x.isPeriod() == b.isPeriod()
                    && x.getBudgetUnit().getID() == b.getBudgetUnit().getID() && (b.getDepartment() == null ? x.getDepartment() == null
                            : x.getDepartment() != null && x.getDepartment().getID() == b.getDepartment().getID()));
            b.setDbFlag(' ');
            if (kept == null) {
                store.create(b);
            } else {
                b.setID(kept.getID());
                store.update(b);
            }
        }
    }

    /**
     * The patients (type 0), patient days (1) or adjusted patient days (2) of the year of each department the web user may see,
     * kept per week or per month (period); new ones of 0 where none are kept.
     */
    public ArrayList<obvatia.bl.customer.PatientsPerYearCustomer> getAllPatientsPerYearCustomer(int year, long customerID, long webUserID, int type,
            boolean weekly, int length) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.PatientsPerYearCustomer> list = new ArrayList<>();
        for (obvatia.bl.customer.Department d : webUserDepartments(webUserID, customerID)) {
            obvatia.bl.customer.PatientsPerYearCustomer p = store.first(obvatia.bl.customer.PatientsPerYearCustomer.class,
                    x -> x.getDepartment().getID() == d.getID() && x.getYear() == year && x.isWeekly() == weekly && x.getType() == type);
            if (p == null) {
                p = new obvatia.bl.customer.PatientsPerYearCustomer();
                p.setCustomerID(customerID);
                p.setDepartment(d);
                p.setYear(year);
                p.setWeekly(weekly);
                p.setType(type);
                p.setValues(new int[length]);
            } else if (p.getValues().length < length) {
                p.setValues(java.util.Arrays.copyOf(p.getValues(), length));
            }
            p.setUpdateFlags(new boolean[p.getValues().length]);
            list.add(p);
        }
        return list;
    }

    /** Saves the months (periods) or weeks of the patients that are marked as changed. */
    public void updatePatients(ArrayList<obvatia.bl.customer.PatientsPerYearCustomer> list, long webUserID) throws ServerArchipelException {
        for (obvatia.bl.customer.PatientsPerYearCustomer p : list) {
            obvatia.bl.customer.PatientsPerYearCustomer kept = store.first(obvatia.bl.customer.PatientsPerYearCustomer.class,
                    x -> x.getDepartment().getID() == p.getDepartment().getID() && x.getYear() == p.getYear() && x.isWeekly() == p.isWeekly()
                            && x.getType() == p.getType());
            if (kept == null) {
                kept = Store.copy(p);
                kept.setValues(new int[p.getValues().length]);
            } else if (kept.getValues().length < p.getValues().length) {
                kept.setValues(java.util.Arrays.copyOf(kept.getValues(), p.getValues().length));
            }
            for (int i = 0; i < p.getValues().length; i++) {
                if (p.getUpdateFlags()[i]) {
                    kept.getValues()[i] = p.getValues()[i];
                }
            }
            kept.setValuesWeb(null);
            kept.setUpdateFlags(null);
            if (kept.getID() > 0) {
                store.update(kept);
            } else {
                store.create(kept);
            }
        }
    }

    /** Whether the customer defined the twelve months of the year. */
    public boolean areCustomerMonthsDefined(long customerID, int year) throws ServerArchipelException {
        return store.find(obvatia.bl.customer.CustomerMonth.class, m -> m.getCustomerID() == customerID && m.getYear() == year).size() == 12;
    }

    /**
     * The patient days (or adjusted ones) of the customer's departments (those whose numbers are given, else those the web user
     * may see; web user -1: all) from the month of the first year to the month of the last, by department id.
     */
    private java.util.Map<Long, Integer> patientDaysPerDepartment(long webUserID, long customerID, int fromYear, int toYear, int fromMonth,
            int toMonth, boolean adjusted, long[] departmentNumbers) {
        java.util.List<Long> numbers = new java.util.ArrayList<>();
        for (long number : departmentNumbers == null ? new long[0] : departmentNumbers) {
            numbers.add(number);
        }
        java.util.Map<Long, Integer> days = new java.util.LinkedHashMap<>();
        for (obvatia.bl.customer.Department d : webUserDepartments(webUserID, customerID)) {
            if (!numbers.isEmpty() && !numbers.contains(d.getNumber())) {
                continue;
            }
            for (obvatia.bl.customer.PatientsPerYearCustomer p : store.find(obvatia.bl.customer.PatientsPerYearCustomer.class,
                    x -> x.getCustomerID() == customerID && !x.isWeekly() && x.getType() == (adjusted ? 2 : 1) && x.getDepartment().getID() == d.getID())) {
                for (int month = 1; month <= Math.min(12, p.getValues().length); month++) {
                    int key = p.getYear() * 100 + month;
                    if (key >= fromYear * 100 + fromMonth && key <= toYear * 100 + toMonth) {
                        days.merge(d.getID(), p.getValues()[month - 1], Integer::sum);
                    }
                }
            }
        }
        return days;
    }

    /** The patient days (or adjusted ones) of the customer's departments (the numbers given, else the web user's) in the months. */
    public int getNoOfPatientDays(long webUserID, long customerID, int fromYear, int toYear, int fromMonth, int toMonth, int fromWeek, int toWeek,
            boolean adjusted, long[] departmentNumbers) throws ServerArchipelException {
        int days = 0;
        for (int d : patientDaysPerDepartment(webUserID, customerID, fromYear, toYear, fromMonth, toMonth, adjusted, departmentNumbers).values()) {
            days += d;
        }
        return days;
    }

    /**
     * The cost centers (with their customer) of the consumption points of the departments (the numbers given, else the web user's)
     * that have patient days in the months; ExhaustedResultSetException when there are none.
     */
    public ArrayList<obvatia.bl.customer.CostCenter> getNoOfPatientDaysPerCostCentreNewWeb(long webUserID, long customerID, int fromYear, int toYear,
            int fromMonth, int toMonth, long[] departmentNumbers) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.CostCenter> costCenters = new ArrayList<>();
        for (java.util.Map.Entry<Long, Integer> days : patientDaysPerDepartment(webUserID, customerID, fromYear, toYear, fromMonth, toMonth, false,
                departmentNumbers).entrySet()) {
            for (DistributionPoint dp : getAllDistributionPointsPerDepartment(days.getKey(), true)) {
                if (days.getValue() > 0 && dp.getCostCenter() != null && !costCenters.contains(dp.getCostCenter())) {
                    CostCenter cc = store.load(dp.getCostCenter().getID(), CostCenter.class);
                    cc.setCustomer(store.load(customerID, Customer.class));
                    costCenters.add(cc);
                }
            }
        }
        if (costCenters.isEmpty()) {
            throw new obvatia.exceptions.ExhaustedResultSetException("cost centers of customer " + customerID);
        }
        return costCenters;
    }

    /** The activities of the customer. */
    public ArrayList<obvatia.bl.product.Activity> getAllActiveActivitiesPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        ArrayList<obvatia.bl.product.Activity> activities = new ArrayList<>();
        for (CustomerActivities ca : store.find(CustomerActivities.class, ca -> ca.getCustomerID() == customerID && ca.getActivity() != null)) {
            if (!activities.contains(ca.getActivity())) {
                activities.add(ca.getActivity());
            }
        }
        return activities;
    }

    /** The consumption points of the departments, by department and number. */
    public ArrayList<obvatia.bl.customer.DistributionPoint> getDistributionPointsForMultipleDepartments(ArrayList<Long> departmentIDs, boolean activeOnly)
            throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.DistributionPoint> points = store.find(obvatia.bl.customer.DistributionPoint.class,
                dp -> departmentIDs.contains(dp.getDepartment().getID()));
        points.sort((a, b) -> a.getDepartment().getID() != b.getDepartment().getID() ? Long.compare(a.getDepartment().getID(), b.getDepartment().getID())
                : Long.compare(a.getDistributionPointNumber(), b.getDistributionPointNumber()));
        return points;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getAllCostCentersPerCustomer(long customerID, boolean activeOnly) throws ServerArchipelException {
        return getAllCostCentersPerCustomer(customerID);
    }

    public ArrayList<CostCenter> getAllCostCentersForCustomerForWeb(long customerID, long webUserID) throws ServerArchipelException {
        return getAllCostCentersPerCustomer(customerID);
    }

    /** The distribution points of a department (any when -1) within a cost centre (any when -1). */
    public ArrayList<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerID, long departmentID, long costCenterID,
            boolean activeOnly) throws ServerArchipelException {
        return store.find(DistributionPoint.class, d -> d.getCustomerID() == customerID
                && (departmentID <= 0 || d.getDepartment() != null && d.getDepartment().getID() == departmentID)
                && (costCenterID <= 0 || d.getCostCenter() != null && d.getCostCenter().getID() == costCenterID));
    }

    /** The departments that have distribution points in the cost centre. */
    public ArrayList<Department> getDepartmentsByCostCenter(long customerID, long costCenterID, long webUserID) throws ServerArchipelException {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (DistributionPoint d : getDistributionPointsForCustomerAndDepartment(customerID, -1, costCenterID, true)) {
            if (d.getDepartment() != null) {
                ids.add(d.getDepartment().getID());
            }
        }
        return store.find(Department.class, d -> ids.contains(d.getID()));
    }

    public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerID, String active) throws ServerArchipelException {
        return store.find(DeliveryPoint.class, d -> d.getCustomerID() == customerID);
    }

    /** The wearer of the customer (by number) with the administration number; null when none. */
    public Wearer getWearerByAdminNumber(long customerNumber, String adminNumber) throws ServerArchipelException {
        return store.first(Wearer.class, w -> w.getCustomer() != null && w.getCustomer().getNumber() == customerNumber
                && adminNumber != null && adminNumber.equalsIgnoreCase(w.getCustomerEmployeeNumber()));
    }

    public ProductListPerCustomer loadPLPForWeb(long productID, long sizeID, long finishingMethodID, long customerID) throws ServerArchipelException {
        return store.first(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID && p.getProduct().getID() == productID);
    }
}
