package obvatia.proxy;

import obvatia.bl.product.Activity;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCripto;

import java.security.SecureRandom;
import java.util.ArrayList;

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

    // ---- garment: the customer's cost centres, departments, distribution and delivery points

    public ArrayList<CostCenter> getAllCostCentersPerCustomer(long customerID) throws ServerArchipelException {
        return store.find(CostCenter.class, c -> c.getCustomerID() == customerID);
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getAllCostCentersPerCustomer(long customerID, boolean activeOnly) throws ServerArchipelException {
        return getAllCostCentersPerCustomer(customerID);
    }

    public ArrayList<CostCenter> getAllCostCentersForCustomerForWeb(long customerID, long webUserID) throws ServerArchipelException {
        return getAllCostCentersPerCustomer(customerID);
    }

    public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(long customerID) throws ServerArchipelException {
        return store.find(DistributionPoint.class, d -> d.getCustomerID() == customerID);
    }

    public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerID, long webUserID) throws ServerArchipelException {
        return getAllDistributionPointsForCustomer(customerID);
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

    public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerID, String active, boolean withMainCustomer) throws ServerArchipelException {
        return getAllDeliveryPointsPerCustomer(customerID, active);
    }

    /** The wearer of the customer (by number) with the administration number; null when none. */
    public Wearer getWearerByAdminNumber(long customerNumber, String adminNumber) throws ServerArchipelException {
        return store.first(Wearer.class, w -> w.getCustomer() != null && w.getCustomer().getNumber() == customerNumber
                && adminNumber != null && adminNumber.equalsIgnoreCase(w.getCustomerEmployeeNumber()));
    }

    public ProductListPerCustomer loadPLPForWeb(long productID, long sizeID, long finishingMethodID, long customerID) throws ServerArchipelException {
        return store.first(ProductListPerCustomer.class, p -> p.getCustomerID() == customerID && p.getProduct().getID() == productID);
    }

    public ArrayList<Activity> getAllActiveActivitiesPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        return store.find(Activity.class, a -> a.getCustomerID() == customerID);
    }

    public ArrayList<Activity> getAllCustomerActivitiesForWEB(ArrayList<Long> customerIDs) throws ServerArchipelException {
        return store.find(Activity.class, a -> customerIDs.contains(a.getCustomerID()));
    }

    /** The country whose taxes the plant charges. */
    public Country getTaxableCountry() throws ServerArchipelException {
        return store.first(Country.class, c -> true);
    }
}
