/*
 * View-scoped JSF backing bean for a report form of delivered quantities per day. It holds the
 * delivery date range, a print option and pick lists for customers, cost centers, departments,
 * distribution points, activities, product groups and products. postConstruct reads the web user,
 * current customer and plant from the HTTP session and fills the lists that depend on the current
 * customer. It then calls customerSelectionChanged to load activities, product groups and products
 * for the customer ids in effect. Those three lists are reloaded when the customer selection mode
 * changes, or through propertyChange when the customer pick list reports a changed value.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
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
 * The bean registers itself as a listener on the customer pick list only when selecting several
 * customers is offered to the user, so propertyChange fires only in that case.
 */
@Named
@ViewScoped
public class ReportDeliveryQuantitiesPerDayForm extends AbstractBean implements IReportDeliveryQuantitiesPerDayForm, PropertyChangeListener {

    private Date toDeliveryDate;
    private Date fromDeliveryDate;
    private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<Activity>();
    private PickListModel<Product> productPickListModel = new PickListModel<Product>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<ProductGroup>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();
    /**
     * Defaults to 1; it is persisted through the SaveProperty annotation together with
     * customerSelection.
     */
    @SaveProperty
    private int printOption = 1;
    /**
     * 1 uses the current session customer and 2 uses the customers picked in
     * customerPickListModel, matching the items built in initCustomerSelectionList;
     * customerSelectionChanged treats any value other than 2 like 1.
     */
    @SaveProperty
    private int customerSelection = 1;
    private boolean btnSubmitEnabled;
    /**
     * Both language ids are cached once in postConstruct and passed to the backend each time
     * activities, product groups or products are reloaded.
     */
    private long webUserLanguageId;
    private long plantLanguageId;

    // caution! do not change here, it is initialized in postConstruct(), depending on the WEBUser
    private boolean multipleCustomerSelectionVisible = true;
    private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();

    /**
     * Set to true only as the last step of postConstruct, so if any earlier step throws it stays
     * false and isBtnSubmitEnabled reports false.
     */
    private boolean allDatesAreValidatedOK;
    private String errMsg;

    @PostConstruct
    public void postConstruct() {
        // Any exception, such as a NullPointerException from a missing session attribute, goes to
        // WEBUtilities.handleException and skips the remaining steps, leaving later lists
        // unfilled.
        try {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();

            // The "webuser", "customer" and "plant" attributes must already be in the session; a
            // null value fails at its first dereference below.
            WEBUser webUser = (WEBUser) session.getAttribute("webuser");
            Customer customer = (Customer) session.getAttribute("customer");
            Plant plant = (Plant) session.getAttribute("plant");

            webUserLanguageId = webUser.getLanguage().getID();
            plantLanguageId = plant.getLanguage().getID();

            initDates();
            
            // initCustomerSelection must run first because it sets customerSelection and fills the
            // customer pick list, which customerSelectionChanged reads below;
            // initCustomerSelectionList then builds the two options even when only one customer is
            // available.
            initCustomerSelection(session, webUser);
            initCustomerSelectionList();
            
            initCostCenter(customer.getID());
            initDepartments(session);
            initDistributionPoints(webUser, customer.getID());
            
            // Loads activities, product groups and products for the current mode; with mode 1 this
            // is just the session customer's id.
            customerSelectionChanged();
            
            setAllDatesAreValidatedOK(true);
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, FacesContext.getCurrentInstance());
        }
    }

    public Date getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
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

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public int getPrintOption() {
        return printOption;
    }

    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    /**
     * Each call overwrites btnSubmitEnabled with allDatesAreValidatedOK, so a value passed to
     * setBtnSubmitEnabled is not what this returns.
     */
    public boolean isBtnSubmitEnabled() {
        this.btnSubmitEnabled = allDatesAreValidatedOK;
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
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

    public boolean isAllDatesAreValidatedOK() {
        return allDatesAreValidatedOK;
    }

    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    private void initDates() {
        // Both dates start at the current moment; java.sql.Date is a subclass of java.util.Date,
        // so it fits the field type.
        fromDeliveryDate = new java.sql.Date(System.currentTimeMillis());
        toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
    }

    /**
     * Option values 1 and 2 are the customerSelection modes, and the labels are resolved through
     * translation keys.
     */
    protected void initCustomerSelectionList() {
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    /**
     * Multiple selection is offered only if the user's webReportCustomerSelection is positive and
     * the session "customers" list has more than one entry; only then does the mode take the
     * user's value. Example: a user value of 2 with three customers gives mode 2 and a visible
     * field, but a value of 2 with one customer keeps mode 1, hides the field and leaves the
     * customer pick list uninitialized.
     */
    private void initCustomerSelection(HttpSession session, WEBUser webUser) {
        customerSelection = 1;

        multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);

        if (multipleCustomerSelectionVisible) {
            // The "customers" attribute must be present whenever the user setting is positive,
            // since size() is called on it directly.
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            multipleCustomerSelectionVisible = (customers.size() > 1);

            if (multipleCustomerSelectionVisible) {
                this.customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        // Registering here makes changes in the customer pick list reload the dependent lists
        // through propertyChange.
        customerPickListModel.addPropertyChangeListener(this);
    }

    private void initCostCenter(long customerId) throws Exception {
        // Cost centers always come from the session customer, whatever customer selection mode is
        // active.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments(HttpSession session) {
        // Departments are taken from the session attribute "departments" rather than loaded from
        // the backend.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
        // Only active distribution points for the session customer and this web user's id are
        // offered.
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }

    private void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId);
        // A null backend result becomes an empty list, so the pick list is initialized with no
        // entries instead of null.
        if (pg == null) {
            pg = new ArrayList<ProductGroup>();
        }
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIds, webUserLanguageId, plantLanguageId);
        if (customerActivitieses == null) {
            customerActivitieses = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivitieses);
    }

    private void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, webUserLanguageId);
        if (products == null) {
            products = new ArrayList<Product>();
        }
        productPickListModel.initialize(products);
    }

    /**
     * Runs in the order activities, product groups, products; if one call throws, the later ones
     * are skipped and their pick lists keep their previous contents.
     */
    private void initActivitiesAndProducts(ArrayList<Long> customerIds) throws Exception {
        initActivities(customerIds, webUserLanguageId, plantLanguageId);
        initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
        initProducts(customerIds, webUserLanguageId);
    }

    /**
     * True unless the product pick list has entries on both sides, so a partial product choice
     * disables product groups. Example: with 5 products and 2 moved to the target this gives
     * false; with all 5 moved the source is empty and it gives true.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirrors isProductGroupSelectionEnabled: a partial choice of product groups disables the
     * product pick list.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Collects the customer ids for the current mode and reloads the dependent lists; loading
     * errors are reported through WEBUtilities.handleException under a fixed label.
     */
    public void customerSelectionChanged() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ArrayList<Long> customerIds = new ArrayList<>();
        // In mode 2, if both sides of the customer pick list are null or empty, customerIds stays
        // empty and the backend is queried with an empty list.
        switch (getCustomerSelection()) {
            case 2:
                customerSelectionMultiple(customerIds);
                break;
            default:
                ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
                HttpServletRequest request = (HttpServletRequest) context.getRequest();
                HttpSession session = request.getSession();
                Customer customer = (Customer) session.getAttribute("customer");
                customerIds.add(customer.getID());
        }
        try {
            initActivitiesAndProducts(customerIds);
        } catch (Exception e) {
            WEBUtilities.handleException("RptDeliveryQuantitiesPerDay Form", e, facesContext);
        }
    }

    private void customerSelectionMultiple(ArrayList<Long> customerIds) {
        // Chosen customers in the target take precedence; if none are chosen, every customer still
        // in the source is used. Example: source {A, B, C} with an empty target yields the ids of
        // A, B and C.
        if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
            updateSelectedCustomers(customerIds, customerPickListModel.getDualListModel().getTarget());
        } else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
            updateSelectedCustomers(customerIds, customerPickListModel.getDualListModel().getSource());
        }
    }

    /**
     * Skips ids already in the list, keeping first-seen order; the contains check scans the list,
     * so the cost grows with the square of the item count.
     */
    private void updateSelectedCustomers(ArrayList<Long> customerIds, List<AbsSelectItem> selectedCustomers) {
        selectedCustomers.forEach((item) -> {
            Long cust = item.getPersistentObjectId();
            if (!customerIds.contains(cust)) {
                customerIds.add(cust);
            }
        });
    }

    /**
     * The multi-customer field shows only when it is offered and mode 2 is chosen.
     */
    public boolean isCustomerSelectionFieldVisible() {
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    /**
     * Builds a select item from the session customer only to reuse the pick list's label format
     * for display.
     */
    public String getCurrentCustomerAsString() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
        return selectItem.getLabel();
    }

    /**
     * Uses the same target-then-source rule as customerSelectionMultiple but keeps duplicate ids.
     */
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {
        ArrayList<Long> customerIds = new ArrayList<>();
        List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
        if (selected == null || selected.isEmpty()) {
            selected = customerPickListModel.getDualListModel().getSource();
        }
        for (AbsSelectItem item : selected) {
            customerIds.add(item.getPersistentObjectId());
        }
        return customerIds;
    }

    /**
     * Ignores null events and any property name other than "valueChanged". It reloads from the
     * customer pick list whatever the current mode is, and failures are only logged, not shown to
     * the user as they are in customerSelectionChanged.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }
        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }
        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        try {
            initActivitiesAndProducts(customerIds);
        } catch (Exception e) {
            Logger.log("", e);
        }
    }
}
