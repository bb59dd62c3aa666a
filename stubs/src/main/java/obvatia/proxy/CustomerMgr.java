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
        return store.find(CostCenter.class, c -> ids.contains(c.getID()));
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
}
