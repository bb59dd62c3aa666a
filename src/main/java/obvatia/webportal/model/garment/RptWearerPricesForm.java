/*
 * Collects the selection data for a wearer-prices report: a choice between the current customer
 * and several customers, pick lists of customers, cost centers, departments, delivery points and
 * distribution points, and a from/to period given as year and week numbers. postConstructInit
 * reads the web user, customer and plant from the HTTP session and then fills the pick lists.
 * Departments and customers come from session attributes, and the other lists come from the
 * customer manager on the application server. customerSelectionChanged works out the customer IDs
 * for the current choice. The getters and setters expose every field to the page.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Being view scoped, one instance lives for one JSF view, so picks and period values survive ajax
 * requests made from the same page.
 */
@Named
@ViewScoped
public class RptWearerPricesForm extends AbstractBean implements IRptWearerPrices {

    /**
     * Each pick list starts empty and is filled during postConstructInit. The customer list is
     * filled only when initCustomerSelection decides that multiple customer selection is offered.
     */
    private PickListModel <Customer> customerPickListModel = new PickListModel<Customer>();
    private PickListModel <CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
    private PickListModel <Department> departmentPickListModel = new PickListModel<Department>();
    private PickListModel <DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
    private PickListModel <DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();

    /**
     * Starts true, but initCustomerSelection clears it unless the user's report customer setting
     * is positive and the session holds more than one customer.
     */
    private boolean multipleCustomerSelectionVisible = true;
    /**
     * The value 1 means the current session customer and 2 means customers picked in
     * customerPickListModel. These codes match the options built in initCustomerSelectionList and
     * the test in isCustomerSelectionFieldVisible.
     */
    @SaveProperty
    private int customerSelection = 1;
    private List <SelectItem> customerSelectionList = new ArrayList<SelectItem>();

    // one week before now
    @SaveProperty
    private Date defaultStartDate = new Date(System.currentTimeMillis() - 604800000L);
    /**
     * Both ends of the period are derived from defaultStartDate when the bean is constructed, so
     * the initial range is the single week containing that date.
     */
    private int periodFromYear = ABSUtil.getYearNumberOfWeek(defaultStartDate);
    private int periodFromWeek = ABSUtil.getWeekNumber(defaultStartDate);
    private int periodToYear = ABSUtil.getYearNumberOfWeek(defaultStartDate);
    private int periodToWeek = ABSUtil.getWeekNumber(defaultStartDate);

    private String errorMessage;
    private long webUserLanguageId;
    private long plantLanguageId;
    /**
     * Copied from the web user at init. The same user setting also seeds customerSelection in
     * initCustomerSelection when multiple selection is shown.
     */
    private int webReportCustomerSelection;

    /* ------------------------------[INIT]-------------------------------- */
    @PostConstruct
    public void postConstructInit() {
        // The session attributes "webuser", "customer" and "plant" must already be set. They are
        // dereferenced before the try block, so a missing one is not passed to
        // WEBUtilities.handleException.
        ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        FacesContext fctx = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        webUserLanguageId = webUser.getLanguage().getID();
        plantLanguageId = plant.getLanguage().getID();
        webReportCustomerSelection = webUser.getWebReportCustomerSelection();
        try {
            // initCustomerSelection runs first and may already build the option list. The next
            // call rebuilds that list in every case, so the two options exist even when multiple
            // selection is hidden. Cost centers, delivery points and distribution points are
            // loaded for the session customer only.
            initCustomerSelection(session, webUser);
            initCustomerSelectionList();
            initCostCenter(customer.getID());
            initDepartments(session);
            initDeliveryPoints(customer.getID());
            initDistributionPoints(customer.getID(), webUser.getID());
        } catch (Exception t) {
            // When a step fails, the pick lists not yet reached keep their empty initial models.
            WEBUtilities.handleException("Display Wearer Prices Form", t, fctx);
        }
    }

    /* --------------------------[DROPDOWN]------------------------------- */

    public void customerSelectionChanged() {
        // Derives the IDs of the customers the report applies to. Option 1 yields only the session
        // customer's ID, and any other value reads the customer pick list.
        ArrayList<Long> customerIDs = new ArrayList<Long>();
        if (getCustomerSelection() == 1) {
            ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
            HttpSession session = request.getSession();
            Customer customer = (Customer) session.getAttribute("customer");
            customerIDs.add(customer.getID());
        } else {
            List <AbsSelectItem> customerList = null;
            // Chosen customers in the target list take precedence. When none are chosen, all
            // customers still offered in the source list are used. For example, with the target
            // empty and source [A, B], the IDs of A and B are collected.
            if ((customerPickListModel.getDualListModel().getTarget() != null) && (!customerPickListModel.getDualListModel().getTarget().isEmpty())) {
                customerList = customerPickListModel.getDualListModel().getTarget();
            } else if ((customerPickListModel.getDualListModel().getSource() != null) && (!customerPickListModel.getDualListModel().getSource().isEmpty())) {
                customerList = customerPickListModel.getDualListModel().getSource();
            }
            if (customerList != null && !customerList.isEmpty()) {
                customerList.forEach((customer) -> {
                    Long customerID = customer.getPersistentObjectId();
                    // The contains check skips duplicate IDs while keeping the order of first
                    // appearance.
                    if (!(customerIDs.contains(customerID))) {
                        customerIDs.add(customerID);
                    }
                });
            }
        }
    }

    /**
     * The customer picker is shown only when multiple selection is offered and option 2 is chosen.
     * Forcing customerSelection to 2 alone does not reveal it.
     */
    public boolean isCustomerSelectionFieldVisible() {
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    public String getCurrentCustomerAsString() {
        ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        // Builds a select item for the session customer with the pick list helper and returns only
        // its label.
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
        return selectItem.getLabel();
    }

    /* -------------------------[INIT-METHODS]---------------------------------------- */
    protected void initCustomerSelectionList() {
        // The list is replaced rather than appended to, so being called twice during init does not
        // duplicate the two options.
        customerSelectionList = new ArrayList<SelectItem>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));

    }

    /**
     * Always resets to option 1 first. For example, with a user setting of 2 and three customers
     * in the session, the picker becomes visible and option 2 is preselected. With only one
     * customer, or with no "customers" attribute, it stays hidden and option 1 remains.
     */
    private void initCustomerSelection(HttpSession session, WEBUser webUser) {
        customerSelection = 1;
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if (multipleCustomerSelectionVisible) {
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            multipleCustomerSelectionVisible = (customers != null) && (customers.size() > 1);
            if (multipleCustomerSelectionVisible) {
                // Any positive user setting is copied unchanged as the preselected option.
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
    }

    private void initCostCenter(long customerId) throws Exception {
        // A null result from the customer manager becomes an empty list, so the pick list is
        // always initialised with a non-null list.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        if (costCenters == null) {
            costCenters = new ArrayList<CostCenter>();
        }
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments(HttpSession session) {
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        if (departments == null) {
            departments = new ArrayList<Department>();
        }
        departmentPickListModel.initialize(departments);
    }

    protected void initDeliveryPoints(long customerId) throws Exception {
        // Same null-to-empty handling as for cost centers, applied to the customer's delivery
        // points.
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<DeliveryPoint>();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);
    }

    private void initDistributionPoints(long customerId, long webUserID) throws Exception {
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerId, webUserID);
        if (distributionPoints == null) {
            distributionPoints = new ArrayList<DistributionPoint>();
        }
        distributionPointPickListModel.initialize(distributionPoints);
        // Orders by description using String.compareTo, which is case sensitive. An entry with a
        // null description makes the sort throw a NullPointerException.
        Collections.sort(distributionPoints, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));

    }

    /* --------------- GETTER/SETTER ---------------- */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    /**
     * Holds the user's report customer setting as read at init. The setter does not change
     * customerSelection or the picker's visibility.
     */
    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }

    public PickListModel<Customer> getCustomerPickListModel() {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
    }

    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public int getPeriodFromYear() {
        return periodFromYear;
    }

    public void setPeriodFromYear(int periodFromYear) {
        this.periodFromYear = periodFromYear;
    }

    public int getPeriodFromWeek() {
        return periodFromWeek;
    }

    public void setPeriodFromWeek(int periodFromWeek) {
        this.periodFromWeek = periodFromWeek;
    }

    public int getPeriodToYear() {
        return periodToYear;
    }

    public void setPeriodToYear(int periodToYear) {
        this.periodToYear = periodToYear;
    }

    public int getPeriodToWeek() {
        return periodToWeek;
    }

    public void setPeriodToWeek(int periodToWeek) {
        this.periodToWeek = periodToWeek;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

}
