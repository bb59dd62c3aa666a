/*
 * Backs the add/edit wearer page: it builds a new wearer and employment, or takes an existing one,
 * and fills the form's combo lists from the session's customer, plant and web user. Selections
 * cascade: the cost center drives departments, which drive distribution points, and the delivery
 * point drives the locker, bank and dispenser lists. saveWearer checks the form, calls
 * updateEmployment to turn the selections into locker, delivery point, dispenser or external
 * locker links, and then stores the wearer before its employment. refreshAddWearer runs the other
 * way and copies a loaded employment back into the selections, rebuilding the dependent lists in
 * cascade order.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View-scoped bean, so the injected form and the wearer-number setting persist across the page's
 * ajax requests. Every method reads the customer, web user or plant from the HTTP session under
 * the keys "customer", "webuser" and "plant", so those must be set before the page is used.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerInformationAction extends AbstractController {
    /**
     * Holds all page state: the wearer and employment under edit, every combo list and every
     * selected ID. All methods read and write it instead of keeping their own fields.
     */
    @Inject
    private AddWearerForm addWearerForm;

    /**
     * Value of the plant setting DEFAULTWEARERNR. loadWearer caches it, and getWearerNumber reads
     * it to decide whether an empty number is shown. It stays 0 until loadWearer has run.
     */
    private int systemSettingForWearerNumber;


    /**
     * Starts the add flow with a fresh wearer and employment, both with ID -1, so saveWearer later
     * takes the add path for each. The employment starts at sequence number 1.
     */
    public void loadWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        try {
            Wearer wearer = new Wearer(-1);
            WearerEmployment wearerEmp = new WearerEmployment(-1);
            wearerEmp.setWearer(wearer);
            wearerEmp.setSequenceNumber((short) 1);

            // Stays -1 when the setting is neither 1 nor 2, so no default number is proposed.
            long wearerNumber = -1;
            // The setting value is cast to int, so only its integer part is compared against 1 and
            // 2 below.
            systemSettingForWearerNumber = (int) ProxyAppServer.getInstance().getSettingValue(plant, "DEFAULTWEARERNR");

            // Setting 1 takes the first free wearer number for the customer, and setting 2 takes
            // whatever getMaxWearerNumber returns. Both calls are scoped by the customer ID.
            if (systemSettingForWearerNumber == 1) {
                wearerNumber = ProxyAppServer.getInstance().getGarmentMgr().getFirstFreeWearerNumber(customer.getID());
            } else if (systemSettingForWearerNumber == 2) {
                wearerNumber = ProxyAppServer.getInstance().getGarmentMgr().getMaxWearerNumber(customer.getID()) ;
            }
            wearer.setWearerNumber(wearerNumber);

            // The wearer and employment must be on the form before loadListsforWearer runs,
            // because the uses-type and function loaders read them back from the form.
            getAddWearerForm().setWearer(wearer);
            getAddWearerForm().setWearerEmployment(wearerEmp);
            loadListsforWearer();

        } catch (Exception e) {
            // Any failure is only logged, so the form may keep the previous wearer or lack some
            // lists.
            Logger.log("Exception in initAddWearer()", e);
        }
    }

    /**
     * Rebuilds every combo the page needs for the current customer and web user. The call order
     * matters: cost centers load before departments, so a single preselected cost center cascades,
     * and delivery points load before lockers, banks and dispensers, which read the selected
     * delivery point.
     */
    public void loadListsforWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        // The four cascading lists are cleared first, so a failed or skipped reload leaves them
        // empty rather than showing options from a previous customer or selection.
        getAddWearerForm().setCostCenters(null);
        getAddWearerForm().setDepartments(null);
        getAddWearerForm().setDeliveryPoints(null);
        getAddWearerForm().setDistributionPoints(null);


        try {
            // The administration number is required only for customers with a garment dispenser
            // and a matching dispenser interface configuration; in every other case it stays
            // optional.
            boolean adminNumberObligated = false;

            if (customer.isUsesGarmentDispenser()) {
                CustomerGarmentDispenser customerGarmentDispenser = null;

                try {
                    // A failure to load the dispenser settings is swallowed and leaves the
                    // reference null, which makes the admin number optional.
                    customerGarmentDispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(
                            customer.getID(),
                            CustomerGarmentDispenser.class,
                            false);
                } catch (Exception e) {
                }

                // True when the interface value is 3 or 4, or when it is 2 and the wearer ID field
                // flag equals 1. For example, interface 2 with flag 0 gives false.
                adminNumberObligated = customerGarmentDispenser != null
                        && (customerGarmentDispenser.getInterfaceI() == 3
                        || customerGarmentDispenser.getInterfaceI() == 4
                        || (customerGarmentDispenser.getInterfaceI() == 2 && customerGarmentDispenser.getUseWearerIDField() == 1));
            }

            // saveWearer reads this flag to decide whether the administration number must be
            // unique.
            getAddWearerForm().setAdminNumberObligated(adminNumberObligated);
            loadUsesTypeForCombo(customer);
            loadFlags(webUser);
            loadCostCenters(customer.getID(), webUser.getID());
            // Loads departments, and through them distribution points, only if loadCostCenters has
            // just preselected a single cost center; otherwise those lists stay null.
            refreshDepartmentsForCostCenter();
            // Must come before the three calls below: it stores the detailed delivery points on
            // the form and may preselect the only one, and the locker, bank and dispenser lists
            // are filtered by that selection.
            refreshDeliveryPoints();
            refreshLockers();
            refreshBanks();
            refreshDispensers();
            // Runs last because it reads the employment's garment dispenser when deciding whether
            // a function is obligated.
            loadWearerFunctions(customer);

        } catch (Exception e) {
            // One failure logs and skips the remaining loaders, so later combos may stay unset.
            MainServlet.LogInfo("error in loadListsForWearer:" + e);
        }
    }

    /**
     * Builds the flag combo from flags of flag type 1 that are marked for use in the web
     * application. Descriptions are localized with the user's and the plant's language and then
     * sorted by description.
     */
    public void loadFlags(WEBUser webUser) {
        try {
            // The plant is reloaded by the web user's plant ID so its language can be passed to
            // the localization step.
            Plant plant = (Plant) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("flagType", 1, 1, 9);
            sc.addCondition("useinwebapplication", 1, true, 9);
            ArrayList<Flag> flags = (ArrayList<Flag>) ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Flag.class);
            // A null result is treated as no flags, so the combo is set to an empty list rather
            // than left unset.
            if (flags == null) {
                flags = new ArrayList<Flag>();
            }
            WEBUtilities.prepareMLCollection(flags, webUser.getLanguage(), plant.getLanguage(), null);
            WEBUtilities.sortCollection(flags, "strDescription");
            ArrayList<SelectItem> wflags = new ArrayList<SelectItem>();
            for (int i = 0; i < flags.size(); i++) {
                Flag flag = flags.get(i);
                // Appending an empty string turns a null description into the text "null" rather
                // than passing null to the SelectItem.
                wflags.add(new SelectItem(flag.getID(), flag.getStrDescription() + ""));
            }

            getAddWearerForm().setFlags(wflags);
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderFlags:" + e);
        }
    }


    /**
     * Fills the cost center combo with the centers the customer and this web user may see, sorted
     * by code, with the center ID as the value.
     */
    public void loadCostCenters(long customerID, long webUserID) {
        try {
            ArrayList<CostCenter> costCentersal = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersForCustomerForWeb(customerID, webUserID);
            WEBUtilities.sortCollection(costCentersal, "code");
            if (costCentersal == null) {
                costCentersal = new ArrayList<CostCenter>();
            }
            ArrayList<SelectItem> costcenters = new ArrayList<SelectItem>();
            for (int i = 0; i < costCentersal.size(); i++) {
                CostCenter cc = costCentersal.get(i);
                costcenters.add(new SelectItem(cc.getID(), cc.getDescription() + ""));
                //when there is only one cost center, preselect it
                if (costCentersal.size() == 1) {
                    getAddWearerForm().setSelectedCostCenterID(cc.getID());
                }
            }
            getAddWearerForm().setCostCenters(costcenters);
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderCostCenters:" + e);
        }
    }


    /**
     * Loads the departments of one cost center for the customer, limited to the current web user
     * and sorted by number. Duplicate department IDs are collapsed into a single option.
     */
    public void loadDepartmentsByCostCenter(long costCenterID, long customerID) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            ArrayList<Department> departmentsAjax = ProxyAppServer.getInstance().getCustomerMgr().getDepartmentsByCostCenter(customerID, costCenterID, webUser.getID());
            WEBUtilities.sortCollection(departmentsAjax, "number");
            if (departmentsAjax == null) {
                departmentsAjax = new ArrayList<Department>();
            }
            ArrayList<SelectItem> departments = new ArrayList<SelectItem>();
            Set<String> labels = new HashSet<String>();
            for (int i = 0; i < departmentsAjax.size(); i++) {
                Department department = departmentsAjax.get(i);
                // The set holds department IDs as strings; add returns false for an ID already
                // seen, so only the first occurrence becomes an option.
                if (labels.add(String.valueOf(department.getID()))) {
                    SelectItem selectItem = new SelectItem(department.getID(), department.getDescription());
                    departments.add(selectItem);
                }
                //when there is only one department, preselect it
                if (departments.size() == 1 && i == departmentsAjax.size() - 1) {
                    getAddWearerForm().setSelectedDepartmentID(department.getID());
                }
            }
            MainServlet.LogInfo("Wearer Departments Count per cost center: " + departments.size());
            getAddWearerForm().setDepartments(departments);
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderDepartmentsForCostCenter:" + e);
        }
    }


    /**
     * Loads the distribution points for a department and cost center of the customer, passing true
     * as the fourth argument, sorts them by description and preselects the only one when exactly
     * one exists.
     */
    private void loadDistributionPointsForDepartment(long departMentID, long costCenterID, long customerId) {
        try {
            ArrayList<DistributionPoint> consumptionpointssal = ProxyAppServer.getInstance().getCustomerMgr().getDistributionPointsForCustomerAndDepartment(customerId, departMentID, costCenterID, true);
            WEBUtilities.sortCollection(consumptionpointssal, "description");
            if (consumptionpointssal == null) {
                consumptionpointssal = new ArrayList<DistributionPoint>();
            }
            ArrayList<SelectItem> consumptionpoints = new ArrayList<SelectItem>();
            for (int i = 0; i < consumptionpointssal.size(); i++) {
                DistributionPoint distPoint = consumptionpointssal.get(i);
                consumptionpoints.add(new SelectItem(distPoint.getID(), distPoint.getDescription()));
                // The first condition just delays the check to the final element; with a size of 1
                // that element is the only point.
                if (i == consumptionpointssal.size() - 1 && consumptionpointssal.size() == 1) {
                    getAddWearerForm().setSelectedDistributionPointID(distPoint.getID());
                }
            }
            getAddWearerForm().setDistributionPoints(consumptionpoints);
        } catch (Exception e) {

            MainServlet.LogInfo("error in renderDistributionPointsForDepartment:" + e);
        }
    }


    //when cost center changes refresh departments in combo
    public void refreshDepartmentsForCostCenter() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        if (getAddWearerForm().getSelectedCostCenterID() > 0) {
            loadDepartmentsByCostCenter(getAddWearerForm().getSelectedCostCenterID(), customer.getID());
            // Chained so that a department preselected by loadDepartmentsByCostCenter immediately
            // loads its distribution points.
            refreshDistributionPointsForDepartment();
        }
    }

    //when department changes refresh distribution points in combo.
    public void refreshDistributionPointsForDepartment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        if (getAddWearerForm().getSelectedDepartmentID() > 0) {
            loadDistributionPointsForDepartment(getAddWearerForm().getSelectedDepartmentID(), getAddWearerForm().getSelectedCostCenterID(), customer.getID());
        }
    }

    //load the customer's delivery points into the combo
    public void refreshDeliveryPoints() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        ArrayList<DeliveryPoint> deliveryPoints = null;

        try {
            // If the lookup throws, the detailed list on the form is not replaced and the combo
            // below is built empty.
            deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customer.getID(), "Y");
            getAddWearerForm().setDetailedDeliveryPoints(deliveryPoints);
        } catch (Exception e) {
            MainServlet.LogInfo(" Exception generated: " + e);
        }
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<DeliveryPoint>();
        }
        WEBUtilities.sortCollection(deliveryPoints, "description");
        ArrayList<SelectItem> deliverypoints = new ArrayList<SelectItem>();
        Iterator<DeliveryPoint> iter = deliveryPoints.iterator();
        while (iter.hasNext()) {
            DeliveryPoint deliverypoint = iter.next();
            deliverypoints.add(new SelectItem(deliverypoint.getID(), deliverypoint.getDescription()));
            // A single delivery point is preselected. The locker, bank and dispenser lists depend
            // on this selection, and it stays -1 or its previous value otherwise.
            if (deliveryPoints.size() == 1) {
                getAddWearerForm().setSelectedDeliveryPointID(deliverypoint.getID());
            }
        }
        getAddWearerForm().setDeliveryPoints(deliverypoints);
    }

    /**
     * Rebuilds all three lists that depend on the selected delivery point, so it suits being
     * called after that selection changes.
     */
    public void refreshLockerBankAndDispenserForDeliveryPoint() {
        refreshLockers();
        refreshBanks();
        refreshDispensers();
    }

    /**
     * Rebuilds the locker combo for the selected delivery point, always passing locker status 1.
     */
    public void refreshLockers() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WearerEmployment wEmp = getAddWearerForm().getWearerEmployment();

        // The bank filter comes from the employment's current locker first and falls back to the
        // bank chosen on the form, so an edited wearer sees the lockers of its own bank.
        String bank = wEmp.getLocker() != null ? wEmp.getLocker().getBank() : null;

        if (bank == null) {
            bank = getAddWearerForm().getSelectedBank();
        }

        // The returned list is null when a lookup failed before the list was created, and
        // setLockers then receives null.
        ArrayList<SelectItem> wearerLockers = getLockerListForCombobox(customer, 1, getAddWearerForm().getSelectedDeliveryPointID(), bank, wEmp);
        getAddWearerForm().setLockers(wearerLockers);
    }


    /**
     * Rebuilds the bank combo for the selected delivery point and the employment's current locker.
     */
    public void refreshBanks() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WearerEmployment wEmp = getAddWearerForm().getWearerEmployment();
        ArrayList<SelectItem> wearerBanks = getBankListForCombobox(customer, true, getAddWearerForm().getSelectedDeliveryPointID(), wEmp);
        getAddWearerForm().setBankList(wearerBanks);
    }

    /**
     * Rebuilds the dispenser combo; with no delivery point selected (-1) the form receives null.
     */
    public void refreshDispensers() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        ArrayList<SelectItem> garmentDispenser = getDispenserListForCombobox(customer, getAddWearerForm().getSelectedDeliveryPointID());
        getAddWearerForm().setDispensers(garmentDispenser);
    }

    /**
     * Lists the lockers of a delivery point as combo items, filtered by bank. The employment's
     * current locker is added back when the fetched list lacks it, so an existing wearer's locker
     * remains selectable.
     */
    public ArrayList<SelectItem> getLockerListForCombobox(Customer customer, int lockerStatus, long deliveryPointId, String bank, WearerEmployment wEmp) {
        ArrayList<SelectItem> wearerLockers = null;
        boolean existWearer = false;
        // A wearer counts as existing only with a positive ID; new wearers carry -1 from
        // loadWearer.
        if (wEmp != null && wEmp.getWearer() != null && wEmp.getWearer().getID() > 0) {
            existWearer = true;
        }
        try {
            ArrayList<Locker> lockers;
            if (deliveryPointId != -1) {
                // Main customer type 3 with locker management reads external lockers through the
                // sort customer. The customer and wearer IDs are passed only for an existing
                // wearer, and -1 otherwise.
                if (customer.getMainCustomerType() == 3 && customer.isLockerManagement()) {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr().getAllExternalLockersForDeliveryPointAndCustomer(customer.getSortCustomer().getID(),
                            deliveryPointId, existWearer ? customer.getID() : -1, lockerStatus, existWearer ? wEmp.getWearer().getID() : -1);
                } else {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr().getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
                }
            } else {
                // With no delivery point (-1) the plain per-customer lookup is used, with -1
                // passed as the delivery point.
                lockers = ProxyAppServer.getInstance().getGarmentMgr().getAllLockersForDeliveryPointAndCustomer(customer.getID(), deliveryPointId, lockerStatus);
            }

            wearerLockers = new ArrayList<SelectItem>();
            for (Locker locker : lockers) {
                // A locker is listed when its bank equals the filter, and lockers without any bank
                // are always listed. With bank "A", lockers (A,12), (B,3) and (none,7) give 12 and
                // 7. With a null filter only lockers without a bank appear.
                if (locker != null && bank != null && locker.getBank() != null && locker.getBank().equals(bank)) {
                    wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
                } else if (locker != null && locker.getBank() == null) {
                    wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
                }
            }

            // The employment's own locker is reloaded so its bank and delivery point can be
            // checked against the current filter.
            if ((customer.getMainCustomerType() != 3 || !customer.isLockerManagement() || wEmp.getExternalLocker() == null) && (wEmp != null && wEmp.getLocker() != null)) {
                Locker locker = (Locker) ProxyAppServer.getInstance().getGarmentMgr().getLocker(wEmp.getLocker().getID());

                // A bank of "-1" is handled like no bank, so only a bankless current locker at the
                // same delivery point is re-added.
                if (bank != null && !bank.equals("-1")) {
                    // The current locker is re-added only when it sits at the selected delivery
                    // point and has the filtered bank, so switching the delivery point hides it.
                    if (locker != null && locker.getBank() != null && locker.getDeliveryPoint().getID() == deliveryPointId && locker.getBank().equals(bank)) {
                        if (!wearerLockers.contains(new SelectItem(locker.getID(), locker.getLocker() + ""))) {
                            wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
                        }
                    }
                } else {
                    if (locker != null && locker.getLocker() != null && locker.getDeliveryPoint().getID() == deliveryPointId && locker.getBank() == null) {
                        if (!wearerLockers.contains(new SelectItem(locker.getID(), locker.getLocker() + ""))) {
                            wearerLockers.add(new SelectItem(locker.getID(), locker.getLocker() + ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderLockerListForCombobox:" + e);
        }
        // Null if a lookup threw before the list was built, and possibly partial if the re-add
        // step threw.
        return wearerLockers;
    }

    /**
     * Lists the distinct bank names for a delivery point as combo items, where the value equals
     * the label. The bank of the employment's current locker is appended when the fetched list
     * lacks it.
     */
    public ArrayList<SelectItem> getBankListForCombobox(Customer customer, boolean lockerStatus, long deliveryPointId, WearerEmployment wEmp) {
        List<String> banks = new ArrayList<>();
        ArrayList<SelectItem> wearerBanks = new ArrayList<>();
        try {
            if (deliveryPointId != -1) {
                // The point is found in the detailed list that refreshDeliveryPoints stored on the
                // form; if it is not there, dp is null and the customer's own banks are used.
                DeliveryPoint dp = getAddWearerForm().getDeliveryPointByID(deliveryPointId);
                // For main customer type 3 with locker management, banks come from the sort
                // customer at the main customer's delivery point linked to the selected one.
                if (customer.getMainCustomerType() == 3 && customer.isLockerManagement() && dp != null && dp.getMainCustomerDeliveryPoint() != null) {
                    banks = ProxyAppServer.getInstance().getGarmentMgr().getAllBanksForCustomer(customer.getSortCustomer().getID(), false, dp.getMainCustomerDeliveryPoint().getID());
                } else {
                    banks = ProxyAppServer.getInstance().getGarmentMgr().getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
                }
            } else {
                banks = ProxyAppServer.getInstance().getGarmentMgr().getAllBanksForCustomer(customer.getID(), false, deliveryPointId);
            }
            wearerBanks = new ArrayList<SelectItem>();
            Iterator<String> bankIter = banks.iterator();
            while (bankIter.hasNext()) {
                String bank = bankIter.next();
                // Null and blank names such as "  " are dropped, so they never become options.
                if (bank != null && !bank.trim().equals("")) {
                    wearerBanks.add(new SelectItem(bank, bank + ""));
                }
            }

            if (wEmp != null && wEmp.getLocker() != null) {
                Locker locker = (Locker) ProxyAppServer.getInstance().getGarmentMgr().getLocker(wEmp.getLocker().getID());
                // The check is made against the raw bank list, and the bank is appended only when
                // the locker is at the selected delivery point. A current bank "C" missing from
                // ["A","B"] is added as a third option.
                if (locker != null && locker.getBank() != null && !banks.contains(locker.getBank()) && locker.getDeliveryPoint().getID() == deliveryPointId) {
                    wearerBanks.add(new SelectItem(locker.getBank(), locker.getBank() + ""));
                }
            }
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderBankLockerListForCombo" + e);
        }
        // On failure whatever was built so far is returned, which is never null.
        return wearerBanks;
    }

    /**
     * Lists the customer's garment dispensers at one delivery point. Each pass of the loop
     * overwrites the form's selected dispenser, so the last dispenser in the result ends up
     * preselected.
     */
    public ArrayList<SelectItem> getDispenserListForCombobox(Customer customer, long deliveryPointId) {
        ArrayList<SelectItem> wdispensers = null;
        try {
            List<GarmentDispenser> dispensers = new ArrayList<GarmentDispenser>();
            // Without a delivery point no query is made and null is returned.
            if (deliveryPointId == -1) {
                return wdispensers;
            }
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer_id", 1, customer.getID(), 9);
            sc.addCondition("deliveryPoint", 1, deliveryPointId, 9);
            dispensers = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, GarmentDispenser.class);

            // A null query result also yields null, while an empty result yields an empty list.
            if (dispensers != null) {
                wdispensers = new ArrayList<SelectItem>();
                for (int i = 0; i < dispensers.size(); i++) {
                    GarmentDispenser gd = dispensers.get(i);
                    getAddWearerForm().setSelectedGarmentDispenserID(gd.getID());
                    wdispensers.add(new SelectItem(gd.getID(), gd.getDescription() + ""));
                }
            }
        } catch (Exception e) {
            MainServlet.LogInfo("error in renderDispenserListForCombo:" + e);
        }
        return wdispensers;
    }

    /**
     * Loads the customer's wearer functions sorted by code, keeps the objects on the form for
     * refreshBudget and builds the function combo with the ID as a string value.
     */
    private void loadWearerFunctions(Customer customer) {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, customer.getID(), 9);
        try {
            ArrayList<WearerFunction> wearerFunctions = (ArrayList<WearerFunction>) ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, WearerFunction.class);
            WEBUtilities.sortCollection(wearerFunctions, "code");
            if (wearerFunctions == null) {
                wearerFunctions = new ArrayList<WearerFunction>();
            }
            getAddWearerForm().setWearerFunctions(wearerFunctions);
            ArrayList<SelectItem> functions = new ArrayList<SelectItem>();
            // Read from the form, so loadWearer or refreshAddWearer must have placed an employment
            // there first.
            WearerEmployment wearerEmp = getAddWearerForm().getWearerEmployment();

            // The obligation flag is only written for dispenser customers; for others it keeps
            // whatever value the form already had.
            if (customer.isUsesGarmentDispenser()) {
                // Functions are obligated when the customer's internet options require functions,
                // when the rent specification is 6, or when the employment has a dispenser with a
                // positive ID and interface type 6.
                getAddWearerForm().setFunctionObligated(
                        customer.getCustomerInternetOptions().isGarmentsUseFunctions() ||
                                (customer.getGarmentRentSpecification() == 6
                                        || (wearerEmp.getGarmentDispenser().getID() > 0 && wearerEmp.getGarmentDispenser().getInterfaceType() == 6)));
            }

            for (int i = 0; i < wearerFunctions.size(); i++) {
                WearerFunction function = wearerFunctions.get(i);
                String ID = String.valueOf(function.getID());
                functions.add(new SelectItem(ID, function.getDescription() + ""));
                // The only function is preselected, and only when functions are obligated; an
                // optional single function stays unselected.
                if (i == wearerFunctions.size() - 1 && functions.size() == 1) {
                    if (getAddWearerForm().isFunctionObligated()) {
                        getAddWearerForm().setSelectedFunctionID(function.getID());
                    }
                }
            }

            getAddWearerForm().setFunctions(functions);
            MainServlet.LogInfo("Wearer Functions Count : " + functions.size());

        } catch (Exception e) {
            MainServlet.LogInfo("error in renderWearerFunctions:" + e);
        }
    }


    /**
     * Builds the uses-type combo and picks the default type. Code 1 means a locker, 2 a delivery
     * point, 3 a garment dispenser and 4 an external locker, matching the branches in
     * updateEmployment. It also decides whether the deliver-garments option is visible.
     */
    public void loadUsesTypeForCombo(Customer customer) {
        ArrayList<SelectItem> usesTypeList = new ArrayList<SelectItem>();
        // Type 1 is offered unless the customer is main type 3 with locker management; exactly
        // that case gets type 4 instead.
        if (!customer.isLockerManagement() || customer.getMainCustomerType() != 3) {
            usesTypeList.add((new SelectItem(String.valueOf(1), Utils.translate("promt.inventoryform.banklockeruses"))));
        }
        usesTypeList.add((new SelectItem(String.valueOf(2), Utils.translate("promt.inventoryform.delivpointuses"))));
        if (customer.isUsesGarmentDispenser()) {
            usesTypeList.add(new SelectItem(String.valueOf(3), Utils.translate("promt.inventoryform.garmentdispuses")));
        }
        if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
            usesTypeList.add(new SelectItem(String.valueOf(4), Utils.translate("promt.inventoryform.externalbanklockeruses")));
        }
        getAddWearerForm().setUsesTypes(usesTypeList);
        // Delivery point is the fallback default when none of the rules below applies.
        int usesType = 2;
        getAddWearerForm().setDeliverGarmentsVisible(true);
        // Starts with an empty settings object, so if the load throws, the obligation check below
        // reads that object's default values.
        CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();
        Wearer wearer = getAddWearerForm().getWearer();
        boolean existsGarmentDispenser = false;

        try {
            //get customer dispenser settings
            customerGarmentDispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(customer.getID(),
                    CustomerGarmentDispenser.class, false);
            //existing wearer check if used dispenser
            if (wearer.getID() > 0) {
                existsGarmentDispenser = ProxyAppServer.getInstance().getGarmentMgr().existsGarmentDispenserForCustomer(wearer.getID());
            }
        } catch (Exception e) {
        }
        //changing uses type to default garment dispenser if one of the following conditions is met
        if (customer.isUsesGarmentDispenser() && customerGarmentDispenser.isUseDispenserObligated()) {
            usesType = 3;
        } else if (customer.isUsesGarmentDispenser() && !customer.isLockerManagement()) {
            usesType = 3;
        }
        //changing uses type to default bank/locker if the following conditions are met
        else if (customer.isLockerManagement() && customer.getMainCustomerType() < 3) {
            usesType = 1;
        }
        //default for external bank locker
        else if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
            usesType = 4;
        }

        getAddWearerForm().setSelectedUsesType(usesType);

        // Visibility is reset to true before the obligation rules can turn it off.
        getAddWearerForm().setDeliverGarmentsVisible(true);
        //locker use is obligated in the customer's locker settings
        if (customer.isLockerManagement() && customer.getCustomerLockerManagement() != null
                && customer.getCustomerLockerManagement().isUseLockerObligated()) {
            getAddWearerForm().setDeliverGarmentsVisible(false);
        }
        //customer has dispenser interface, dispenser use is obligated
        //and the existing wearer has no garment dispenser
        else if (customer.isUsesGarmentDispenser() &&
                customerGarmentDispenser.isUseDispenserObligated()
                && wearer.getID() > 0
                && !existsGarmentDispenser) {
            getAddWearerForm().setDeliverGarmentsVisible(false);
        }

    }

    /**
     * Copies the initial wearer budget of the selected function into the calculated total as text.
     * If no loaded function matches, the previous value stays.
     */
    public void refreshBudget() {
        for (WearerFunction wf : getAddWearerForm().getWearerFunctions()) {
            if (wf.getID() == getAddWearerForm().getSelectedFunctionID()) {
                getAddWearerForm().setCalculatedTotalBudget(String.valueOf(wf.getInitialWearerBudget()));
                break;
            }
        }
    }

    /**
     * Requires a Boolean under "wearerGarmentsBudget" in the session; unboxing a missing value
     * throws a NullPointerException.
     */
    public boolean isWearerGarmentBudget() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (boolean) session.getAttribute("wearerGarmentsBudget");
    }

    /**
     * True only when garment budgets are on and the web user's create-budget-transactions flag
     * equals 1.
     */
    public boolean isAllowWearerGarmentBudgetTrans() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        return ((boolean) session.getAttribute("wearerGarmentsBudget")) && webUser.getAllowCreateBudgetTransactions() == 1;
    }

    /**
     * Validates the form, builds the employment from the selections and stores the wearer and then
     * its employment. It returns false after queuing an error message on any failed check or save,
     * and true when both saves succeed.
     */
    public boolean saveWearer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        //validate dates
        if (getAddWearerForm().getWearer().getDateInactive() == null) {
            getAddWearerForm().getWearer().setDateInactive(ABSUtil.getABSMaxDate());
        }
        java.sql.Date sd = new java.sql.Date(
                getAddWearerForm().getWearer().getDateActive().getTime());
        java.sql.Date ed = new java.sql.Date(
                getAddWearerForm().getWearer().getDateInactive().getTime());
        // A start date later than the end date is rejected; equal dates pass.
        if (ABSUtil.compareSQLDates(sd, ed) > 0) {
            FacesMessage message = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthdefinition.dates"), null);
            FacesContext.getCurrentInstance().addMessage(null, message);
            return false;
        }
        Wearer wearer = getAddWearerForm().getWearer();
        WearerEmployment wearerEmp = getAddWearerForm().getWearerEmployment();
        wearerEmp.setWearer(wearer);
        // Only zero is rejected here; the -1 placeholder from loadWearer is not caught by this
        // check.
        if (getAddWearerForm().getWearer().getWearerNumber() == 0) {
            FacesMessage message = new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, Utils.translate("error.wearer.wearerNumberPositive"), null);
            FacesContext.getCurrentInstance().addMessage(null, message);
            return false;
        }
        try {
            if (customer.isUsesGarmentDispenser() && addWearerForm.isAdminNumberObligated()) {
                // The admin number must be unique within the customer number. The found wearer is
                // ignored when it is this same wearer, so an edit that keeps its own number still
                // passes.
                Wearer wearerWithSameAdminNumber = ProxyAppServer.getInstance().getCustomerMgr().getWearerByAdminNumber(customer.getNumber(),
                        wearer.getCustomerEmployeeNumber());
                if (wearerWithSameAdminNumber != null && wearerWithSameAdminNumber.getID() != wearer.getID()) {
                    //the admin number is already used by a wearer of this customer
                    String msg = Utils.translate("error.wearerForm.AdminNrUnique") + " " + Utils.translate("formmenu.inventories.wearer") + " "
                            + wearerWithSameAdminNumber.getWearerNumber() + " " + Utils.translate("error.wearerForm.SameAdminNr");
                    FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null);
                    FacesContext.getCurrentInstance().addMessage(null, message);
                    return false;
                }

            }

            // A flag ID of 0 or below clears the flag, and a flag start date is then required from
            // the form.
            wearer.setFlag(getAddWearerForm().getSelectedFlagID() <= 0 ? null : new Flag(getAddWearerForm().getSelectedFlagID()));
            if (wearer.getFlag() != null) {
                wearer.setFlagStartDate(new java.sql.Date(getAddWearerForm().getSelectedFlagStartDate().getTime()));
            }
            wearer.setRemark(getAddWearerForm().getSelectedRemark());
            wearer.setEmblemNameOption(7);
            short seqNo = 1;
            // For an existing employment only the stored sequence number is kept from this reload.
            // The next line replaces the object with the form's employment rebuilt by
            // updateEmployment, and new employments keep 1.
            if (wearerEmp.getID() > 0) {
                wearerEmp = ProxyAppServer.getInstance().getGarmentMgr().getWearerEmploymentForWEB(customer.getID(), wearerEmp.getID());
                seqNo = wearerEmp.getSequenceNumber();
            }
            wearerEmp = updateEmployment();
            wearerEmp.setSequenceNumber(seqNo);
            wearerEmp.setWebUserID(loggerWebUser.getID());
            // The wearer is saved with exactly this one employment in its list.
            wearer.setWearerEmployments(new ArrayList<WearerEmployment>());
            wearer.setCustomer(customer);

            // When no locker is attached (types 2 and 3, or type 4 without a locker) the selected
            // delivery point is stored. This replaces the null that updateEmployment sets for
            // every type except 2.
            if (wearerEmp.getLocker() != null) {
                wearerEmp.getLocker().setCustomer(customer);
            } else {
                wearerEmp.setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
            }

            if (wearerEmp.getLocker() != null) {
                // Re-resolves the locker ID from bank, locker text, customer and delivery point;
                // -1 is passed when the employment has no delivery point. When nothing is found
                // the ID set by updateEmployment stays.
                Locker loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmp.getLocker().getBank(), wearerEmp.getLocker().getLocker(), customer.getID(), wearerEmp.getDeliveryPoint() != null ? wearerEmp.getDeliveryPoint().getID() : -1);
                if (loc != null) {
                    wearerEmp.getLocker().setID(loc.getID());
                }
            }

            // With garment budgets enabled, each save stamps the budget change date with today.
            if(isWearerGarmentBudget() ) {
                wearerEmp.setGarmentsBudgetChangeDate(new java.sql.Date(System.currentTimeMillis()));
            }
            wearerEmp.setWebUserID(loggerWebUser.getID());
            wearer.getWearerEmployments().add(wearerEmp);

            // The wearer must be saved first: a new wearer receives its ID from
            // addWearerAndLocker, and the employment saved below refers to it.
            try {
                if (wearer.getID() > 0) {
                    ProxyAppServer.getInstance().getGarmentMgr().updateWearer(wearer, false, loggerWebUser.getID());
                    Utils.logWebUserAction(WebEventType.WEARER_EDIT, wearer.getWearerNumber() + " " + wearer.getFullName());
                } else {
                    wearer.setID(ProxyAppServer.getInstance().getGarmentMgr().addWearerAndLocker(wearer));
                    Utils.logWebUserAction(WebEventType.WEARER_ADD, wearer.getWearerNumber() + " " + wearer.getFullName());
                    MainServlet.LogInfo(" Wearer added successfully - New wearer id is :" + wearer.getID());
                }
            }catch (Exception ex){
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.locker.alreadyinuse"), null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
                return false;
            }
            wearerEmp.setWearer(wearer);
            try {
                // A positive ID updates the existing employment; otherwise the add returns the new
                // ID, which is stored on the object.
                if (wearerEmp.getID() > 0) {
                    ProxyAppServer.getInstance().getGarmentMgr().updateWearerEmployment(wearerEmp, false, loggerWebUser.getID());
                } else {
                    wearerEmp.setID(ProxyAppServer.getInstance().getGarmentMgr().addWearerEmployment(wearerEmp));
                    Utils.logWebUserAction(WebEventType.EMPLOYMENT_ADD, wearerEmp.getWearer().getWearerNumber() + " " + wearerEmp.getWearer().getFullName());
                    MainServlet.LogInfo("Wearer Empoyment added successfully, EMP ID : " + wearerEmp.getID());
                }
            }catch (Exception ex){
                // The exception's own message is shown, so the text depends on the server's error.
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, ex.getMessage(), null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
                return false;
            }

            DistributionPoint tmpDistributionPoint = null;
            // After saving, the distribution point stub is replaced by fully loaded objects, so
            // the form shows descriptions and not only IDs.
            if (wearerEmp.getDistributionPoint() != null &&
                    wearerEmp.getDistributionPoint().getDepartment() != null &&
                    wearerEmp.getDistributionPoint().getDepartment().getID() > 0) {
                tmpDistributionPoint = (DistributionPoint) ProxyAppServer.getInstance().getWebPortalMgr()
                        .genericLoad(wearerEmp.getDistributionPoint().getID(),
                                DistributionPoint.class);
                Department tmpDepartment = (Department) ProxyAppServer.getInstance().getWebPortalMgr()
                        .genericLoad(wearerEmp.getDistributionPoint().getDepartment().getID(),
                                Department.class);
                tmpDistributionPoint.setDepartment(tmpDepartment);
            }

            // The employment's distribution point is replaced only inside this block. If
            // tmpDistributionPoint is still null here, the employment ends up without a
            // distribution point.
            if (wearerEmp.getDistributionPoint() != null
                    && wearerEmp.getDistributionPoint().getCostCenter() != null
                    && wearerEmp.getDistributionPoint().getCostCenter().getID() > 0) {
                CostCenter tmpCostCenter = (CostCenter) ProxyAppServer.getInstance()
                        .getWebPortalMgr().genericLoad(
                                wearerEmp.getDistributionPoint().getCostCenter().getID(),
                                CostCenter.class);
                tmpCostCenter.setDescription(tmpCostCenter.getDescription());
                if (tmpDistributionPoint != null) {
                    tmpDistributionPoint.setCostCenter(tmpCostCenter);
                }
                wearerEmp.setDistributionPoint(tmpDistributionPoint);
            }

            getAddWearerForm().setWearerEmployment(wearerEmp);
        } catch (Exception ex) {
            // Any other failure, including the reloads above, returns false after both saves may
            // already have succeeded.
            WEBUtilities.handleException(ex.getLocalizedMessage(), ex, FacesContext.getCurrentInstance());
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Converts the form's selections into the form's own employment object and returns that same
     * instance. Each uses type sets its own link and clears those of the other types.
     */
    public WearerEmployment updateEmployment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WearerEmployment wearerEmployment = getAddWearerForm().getWearerEmployment();
        // A selection of 0 or below means no distribution point. Otherwise an ID-only stub carries
        // the selected department and cost center IDs.
        wearerEmployment.setDistributionPoint(getAddWearerForm().getSelectedDistributionPointID() <= 0 ? null : new DistributionPoint(getAddWearerForm().getSelectedDistributionPointID()));
        if (wearerEmployment.getDistributionPoint() != null) {
            wearerEmployment.getDistributionPoint().setDepartment(new Department(getAddWearerForm().getSelectedDepartmentID()));
            wearerEmployment.getDistributionPoint().setCostCenter(new CostCenter(getAddWearerForm().getSelectedCostCenterID()));
        }
        Long wfId = getAddWearerForm().getSelectedFunctionID();
        wearerEmployment.setWearerFunction(wfId != null && wfId > 0 ? new WearerFunction(wfId) : null);
        // Type 1 uses the locker picked in the combo when a positive locker ID is selected and the
        // combo is shown; otherwise a new Locker object gets the typed locker text.
        if (getAddWearerForm().getSelectedUsesType() == 1) {
            if (getAddWearerForm().getSelectedLockerID() > 0 && showBankLockerCombo()) {
                wearerEmployment.setLocker(new Locker(getAddWearerForm().getSelectedLockerID()));
                wearerEmployment.getLocker().setLocker(getAddWearerForm().getSelectedLocker());
            } else {
                wearerEmployment.setLocker(new Locker());
                wearerEmployment.getLocker().setLocker(getAddWearerForm().getLockerString());
            }
            wearerEmployment.getLocker().setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
            wearerEmployment.getLocker().setBank(getAddWearerForm().getSelectedBank());
            //look up an existing locker with the same bank, locker and delivery point
            if (!customer.isLockerManagement() && wearerEmployment.getLocker() != null) {
                Locker loc = null;
                try {
                    loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmployment.getLocker().getBank(), wearerEmployment.getLocker().getLocker(), customer.getID(), wearerEmployment.getLocker().getDeliveryPoint().getID());
                } catch (Exception e) {
                    MainServlet.LogStackTrace(e);
                }
                if (loc != null) {
                    wearerEmployment.getLocker().setID(loc.getID());
                } else {
                    wearerEmployment.getLocker().setID(-1);
                }
            }
        } else {
            // Every type other than 1 drops the internal locker here, though type 4 may set one
            // again below.
            wearerEmployment.setLocker(null);
        }
        // Only type 2 keeps a delivery point on the employment; an ID of 0 or below still gives
        // null.
        if (getAddWearerForm().getSelectedUsesType() == 2) {
            wearerEmployment.setDeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID() <= 0 ? null : new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
        } else {
            wearerEmployment.setDeliveryPoint(null);
        }
        // Type 3 keeps the dispenser, card number and dispense credit; every other type clears
        // them, with the credit reset to 0.
        if (getAddWearerForm().getSelectedUsesType() == 3) {
            wearerEmployment.setGarmentDispenser(getAddWearerForm().getSelectedGarmentDispenserID() <= 0 ? null : new GarmentDispenser(getAddWearerForm().getSelectedGarmentDispenserID()));
            wearerEmployment.setCardNumber(getAddWearerForm().getSelectedCardNumber());
            wearerEmployment.setDispenseCredit(getAddWearerForm().getSelectedDispenseCredit());
            // Reads the dispenser set just above, so type 3 needs a positive dispenser ID
            // selected.
            wearerEmployment.getGarmentDispenser().setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
        } else {
            wearerEmployment.setGarmentDispenser(null);
            wearerEmployment.setCardNumber(null);
            wearerEmployment.setDispenseCredit(0);
        }
        // Type 4 links the selected external locker with the typed locker text and bank, and
        // points it back to this employment.
        if (getAddWearerForm().getSelectedUsesType() == 4) {
            wearerEmployment.setExternalLocker(new Locker(getAddWearerForm().getSelectedLockerID()));
            wearerEmployment.getExternalLocker().setLocker(getAddWearerForm().getLockerString());
            wearerEmployment.getExternalLocker().setBank(getAddWearerForm().getSelectedBank());
            wearerEmployment.getExternalLocker().setConnectedWearerEmp(wearerEmployment);
            Locker loc = null;
            try {
                // The customer's first locker, if any, becomes the internal locker.
                ArrayList<Locker> list = ProxyAppServer.getInstance().getGarmentMgr().getAllLockersForCustomer(customer.getID());
                if (list != null && list.size() > 0) {
                    loc = list.get(0);
                }
            } catch (Exception e) {
                MainServlet.LogStackTrace(e);
            }
            if (loc != null) {
                wearerEmployment.setLocker(loc);
            } else {
                //no internal locker yet: copy the selected external locker as a new locker
                //(lockerID=-1, no lockerSortGroup, connected to the current employment)
                if (customer.getSortCustomer() != null) {
                    try {
                        loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr().getLocker(getAddWearerForm().getSelectedLockerID());
                        loc.setLockerSortGroup(null);
                        loc.setConnectedWearerEmp(wearerEmployment);
                        loc.setDeliveryPoint(new DeliveryPoint(getAddWearerForm().getSelectedDeliveryPointID()));
                        // The reset ID of -1 makes the copy a new locker rather than the external
                        // one. If loading fails, loc stays null and no locker is linked.
                        loc.setID(-1);
                    } catch (Exception e) {
                        MainServlet.LogStackTrace(e);
                    }
                    wearerEmployment.setLocker(loc);

                }
            }
        } else {
            wearerEmployment.setExternalLocker(null);
        }
        // A locker without a bank gets an empty string, so the stored bank is never null.
        if (wearerEmployment.getLocker() != null && wearerEmployment.getLocker().getBank() == null) {
            wearerEmployment.getLocker().setBank("");
        }
        return wearerEmployment;

    }

    /**
     * Used for editing: copies an existing wearer and employment back into the form's selections
     * and rebuilds the dependent lists.
     */
    public void refreshAddWearer() {
        Wearer w = addWearerForm.getWearer();
        WearerEmployment we = addWearerForm.getWearerEmployment();
        addWearerForm.setSelectedBank(we.getLocker() != null ? we.getLocker().getBank() : "");
        addWearerForm.setSelectedLocker(we.getLocker() != null ? we.getLocker().getLocker() : "");
        addWearerForm.setSelectedLockerID(we.getLocker() != null ? we.getLocker().getID() : -1);
        addWearerForm.setSelectedCardNumber(we.getCardNumber());
        // The cost center is set before refreshDepartmentsForCostCenter so departments load for
        // it; that call may preselect a lone department, which the next statement overwrites.
        addWearerForm.setSelectedCostCenterID(we.getDistributionPoint() != null && we.getDistributionPoint().getCostCenter() != null ?
                we.getDistributionPoint().getCostCenter().getID() : -1);
        refreshDepartmentsForCostCenter();
        // The department is set before its distribution points are loaded, for the same reason.
        addWearerForm.setSelectedDepartmentID(we.getDistributionPoint() != null && we.getDistributionPoint().getDepartment() != null ?
                we.getDistributionPoint().getDepartment().getID() : -1);
        refreshDistributionPointsForDepartment();
        refreshDeliveryPoints();
        // Runs after refreshDeliveryPoints has stored the detailed delivery points it can use.
        addWearerForm.loadCurrentDeliveryPoint();
        addWearerForm.setSelectedDispenseCredit(we.getDispenseCredit());
        addWearerForm.setSelectedDistributionPointID(we.getDistributionPoint() != null ? we.getDistributionPoint().getID() : -1);
        addWearerForm.setSelectedFlagID(w.getFlag() != null ? w.getFlag().getID() : -1);
        addWearerForm.setSelectedFlagStartDate(w.getFlag() != null ? w.getFlagStartDate() : null);
        addWearerForm.setSelectedFunctionID(we.getWearerFunction() != null ? we.getWearerFunction().getID() : -1);
        addWearerForm.setSelectedGarmentDispenserID(we.getGarmentDispenser() != null ? we.getGarmentDispenser().getID() : -1);
        addWearerForm.setSelectedRemark(w.getRemark() != null ? w.getRemark() : "");
        // The uses type is inferred by priority: external locker 4, then locker 1, dispenser 3 and
        // delivery point 2. With none of them set, the previous selection stays.
        if(we.getExternalLocker() != null) {
            addWearerForm.setSelectedUsesType(4);
        } else if (we.getLocker() != null) {
            addWearerForm.setSelectedUsesType(1);
        } else if (we.getGarmentDispenser() != null) {
            addWearerForm.setSelectedUsesType(3);
        } else if (we.getDeliveryPoint() != null) {
            addWearerForm.setSelectedUsesType(2);
        }
    }

    /**
     * Also used by the page and by the other methods to reach the shared form.
     */
    public AddWearerForm getAddWearerForm() {
        return addWearerForm;
    }

    /**
     * Replaces the injected form, and all methods then work on the new instance.
     */
    public void setAddWearerForm(AddWearerForm addWearerForm) {
        this.addWearerForm = addWearerForm;
    }

    /**
     * exposed method which returns system setting DEFAULTWEARERNR
     * 0 - no default wearer number
     * 1 - the first free wearer number of the customer is the default
     * 2 - the max wearer number of the customer is the default
     *
     * @return DEFAULTWEARERNR
     */
    public int getSystemSettingForWearerNumber() {
        // Returns 0 until loadWearer has cached the setting.
        return systemSettingForWearerNumber;
    }

    /**
     * Writes straight into the wearer on the form; a null value from the page is passed on as is.
     */
    public void setWearerNumber(Long wearerNumber){
        addWearerForm.getWearer().setWearerNumber(wearerNumber);
    }

    /**
     * In add mode with setting 0 it returns null, so the field shows empty instead of the -1
     * placeholder; in all other cases it returns the wearer's number.
     */
    public Long getWearerNumber() {
        return (systemSettingForWearerNumber == 0 && addWearerForm.isAddMode()) ? null : addWearerForm.getWearer().getWearerNumber();
    }

    /**
     * Shows the bank/locker combo for types 1 and 4 when the customer has locker management or the
     * web user may not type lockers. This is the exact complement of showBankLockerInputField for
     * those types.
     */
    public boolean showBankLockerCombo() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        // For example, a customer without locker management whose user may enter lockers gets
        // false here and true from showBankLockerInputField.
        return (addWearerForm.getSelectedUsesType() == 1 || addWearerForm.getSelectedUsesType() == 4) && (customer.isLockerManagement() || (!customer.isLockerManagement() && !webUser.isAllowLockerEntry()));
    }

    /**
     * Shows a free-text locker field for types 1 and 4 only when the customer has no locker
     * management and the web user may enter lockers. updateEmployment then reads the typed text.
     */
    public boolean showBankLockerInputField() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        return (addWearerForm.getSelectedUsesType() == 1 || addWearerForm.getSelectedUsesType() == 4 ) && !customer.isLockerManagement() && webUser.isAllowLockerEntry();
    }

}
