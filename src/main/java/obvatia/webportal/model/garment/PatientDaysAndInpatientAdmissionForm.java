/*
 * Backs a web report form for patient days and inpatient admissions by holding the user's filter
 * choices: customers, cost centers, departments, distribution points, activities, product groups,
 * products, and one or two month ranges. After construction, postConstructInit reads the web user,
 * customer, plant and locale from the HTTP session. It fills every pick list, loading most of them
 * through the app-server managers, and builds twelve month columns. It then listens to the
 * customer pick list, so a change there comes back through propertyChange into
 * customerSelectionChanged, which reloads the activity, product-group and product lists for the
 * chosen customers.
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
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class PatientDaysAndInpatientAdmissionForm extends AbstractBean implements IPatientDaysAndInpatientAdmissionForm, PropertyChangeListener {
	/**
	 * Each pick list is initialized once in postConstructInit; the activity, product-group and
	 * product models are initialized again whenever the customer choice changes.
	 */
	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    /**
     * Starts true but is always recomputed by initCustomerSelection during postConstructInit.
     */
    private boolean multipleCustomerSelectionVisible = true;
    @SaveProperty
    private int customerSelection = 1;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    @SaveProperty
    private int printOption = 1;
    @SaveProperty
    private int period1FromYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period1FromMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period1ToYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period1ToMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
    @SaveProperty
    private boolean period2Selected = false;
    @SaveProperty
    private int period2FromYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period2FromMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period2ToYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    @SaveProperty
    private int period2ToMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
    private String errorMessage;
    /**
     * Set to true only as the last step of the try block in postConstructInit, so if any loader
     * throws it stays false and isBtnSubmitEnabled reports false.
     */
    private boolean allDatesAreValidatedOK;
    private boolean btnSubmitEnabled = false;
    private long webUserLanguageId;
    private long plantLanguageId;
    /**
     * Copied from the web user at startup; initCustomerSelection uses the same user value to
     * choose the initial customerSelection.
     */
    private int webReportCustomerSelection;
    /**
     * Filled in postConstructInit with twelve items whose values run from 1 to 12.
     */
    private ArrayList<SelectItem> columns;
    
    @PostConstruct
    public void postConstructInit() {
        // These session reads and the language lookups run outside the try block, so a missing
        // webuser or plant attribute ends bean creation with an exception instead of going through
        // WEBUtilities.handleException.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        Locale locale = (Locale) session.getAttribute("customerLanguage");
        webUserLanguageId = webUser.getLanguage().getID();
        plantLanguageId = plant.getLanguage().getID();
        webReportCustomerSelection = webUser.getWebReportCustomerSelection();
        try {
            // initCustomerSelection may already build the selection list; the following call
            // rebuilds it unconditionally, so the list holds its two entries even when multiple
            // selection is hidden.
            initCustomerSelection(session, webUser);
            initCustomerSelectionList();
            this.initCostCenter(customer.getID());
            this.initDepartments(session);
            this.initDistributionPoints(customer.getID());
            // The first load of activities, product groups and products uses only the session
            // customer, even when initCustomerSelection has set customerSelection to 2.
            ArrayList<Long> customerIDs = new ArrayList<>();
            customerIDs.add(customer.getID());
            this.initActivities(customerIDs, webUserLanguageId, plantLanguageId);
            this.initProductGroups(customerIDs, webUserLanguageId, plantLanguageId);
            this.initProducts(customerIDs, webUserLanguageId);
            this.setAllDatesAreValidatedOK(true);
        } catch (Exception exception) {
            WEBUtilities.handleException("Display Patient Days And Inpatient Admission Form", exception, facesContext);
        }
        // Registered only after the initial loading; from here on, a "valueChanged" event from
        // this model reloads the customer-dependent lists through propertyChange.
        customerPickListModel.addPropertyChangeListener(this);
        // one column per month, labelled with the localized short month name
        setColumns(new ArrayList<>(12));
        // getShortMonths can return more than twelve entries, so the loop reads only the first
        // twelve names.
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        String[] monthNames = dfs.getShortMonths();
        for (int i = 0; i < 12; i++) {
            // The item value is the month number, so January gets 1 and December gets 12.
            getColumns().add(new SelectItem(i + 1, monthNames[i]));
        }
    }
    public int getPrintOption() {
        return printOption;
    }
    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }
    public long getPlantLanguageId() {
        return plantLanguageId;
    }
    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }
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
    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }
    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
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
    public int getPeriod1FromYear() {
        return period1FromYear;
    }
    public void setPeriod1FromYear(int period1FromYear) {
        this.period1FromYear = period1FromYear;
    }
    public int getPeriod1FromMonth() {
        return period1FromMonth;
    }
    public void setPeriod1FromMonth(int period1FromMonth) {
        this.period1FromMonth = period1FromMonth;
    }
    public int getPeriod1ToYear() {
        return period1ToYear;
    }
    public void setPeriod1ToYear(int period1ToYear) {
        this.period1ToYear = period1ToYear;
    }
    public int getPeriod1ToMonth() {
        return period1ToMonth;
    }
    public void setPeriod1ToMonth(int period1ToMonth) {
        this.period1ToMonth = period1ToMonth;
    }
    public boolean isPeriod2Selected() {
        return period2Selected;
    }
    public void setPeriod2Selected(boolean period2Selected) {
        this.period2Selected = period2Selected;
    }
    public int getPeriod2FromYear() {
        return period2FromYear;
    }
    public void setPeriod2FromYear(int period2FromYear) {
        this.period2FromYear = period2FromYear;
    }
    public int getPeriod2FromMonth() {
        return period2FromMonth;
    }
    public void setPeriod2FromMonth(int period2FromMonth) {
        this.period2FromMonth = period2FromMonth;
    }
    public int getPeriod2ToYear() {
        return period2ToYear;
    }
    public void setPeriod2ToYear(int period2ToYear) {
        this.period2ToYear = period2ToYear;
    }
    public int getPeriod2ToMonth() {
        return period2ToMonth;
    }
    public void setPeriod2ToMonth(int period2ToMonth) {
        this.period2ToMonth = period2ToMonth;
    }
    public boolean isAllDatesAreValidatedOK() {
        return allDatesAreValidatedOK;
    }
    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }
    public boolean isBtnSubmitEnabled() {
        // The value is recomputed from allDatesAreValidatedOK on every read, so anything passed to
        // setBtnSubmitEnabled is overwritten the next time the view asks.
        btnSubmitEnabled = allDatesAreValidatedOK;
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
    public void customerSelectionChanged() {
        // Works out the customer IDs for the current mode and reloads the three customer-dependent
        // pick lists for them. For example, in mode 2 with chosen customers 7, 9 and 7, it reloads
        // for the IDs [7, 9].
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ArrayList<Long> customerIDs = new ArrayList<>();
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        if (getCustomerSelection() == 1) {
            Customer customer = (Customer) session.getAttribute("customer");
            customerIDs.add(customer.getID());
        } else {
            List<AbsSelectItem> customerList = null;
            // Chosen (target) customers take priority; if none are chosen, every offered (source)
            // customer is used, so an empty choice means all available customers rather than none.
            if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty())
                customerList = customerPickListModel.getDualListModel().getTarget();
            else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty())
                customerList = customerPickListModel.getDualListModel().getSource();
            if (customerList != null && !customerList.isEmpty()) {
                customerList.forEach(customerItem -> {
                    Long customerID = customerItem.getPersistentObjectId();
                    // Keeps the first occurrence of each ID, so duplicates in the pick list do not
                    // repeat a customer in the server queries.
                    if (!customerIDs.contains(customerID)) customerIDs.add(customerID);
                });
            } else {
                // When both sides of the pick list are empty or null, it falls back to the session
                // customer, so customerIDs is never empty when the loaders run.
                Customer customer = (Customer) session.getAttribute("customer");
                customerIDs.add(customer.getID());
            }
        }
        // The loaders run in sequence, so a failure part-way leaves the earlier lists already
        // reloaded. For example, if initProductGroups throws, the activities are new while the
        // products still belong to the previous customers.
        try {
            this.initActivities(customerIDs, webUserLanguageId, plantLanguageId);
            this.initProductGroups(customerIDs, webUserLanguageId, plantLanguageId);
            this.initProducts(customerIDs, webUserLanguageId);
        } catch (Exception e) {
            WEBUtilities.handleException("Report Patient Days and Inpatient Admission Form", e, facesContext);
        }
    }
    public boolean isCustomerSelectionFieldVisible() {
        // The customer pick list is shown only when multiple selection is allowed for this user
        // and mode 2 is active.
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }
    public String getCurrentCustomerAsString() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        // Builds the label the same way the pick list builds its items, passing null for both
        // middle arguments and 0 as the last.
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
        return selectItem.getLabel();
    }
    public boolean isProductGroupSelectionEnabled() {
        // Group picking is allowed unless the product pick list has entries on both sides. For
        // example, 2 chosen and 5 offered gives false, while 2 chosen and none offered gives true.
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }
    public boolean isProductSelectionEnabled() {
        // Mirrors isProductGroupSelectionEnabled: choosing product groups while some are still
        // offered disables product picking, so usually only one of the two filters is active at a
        // time.
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }
    protected void initCustomerSelectionList() {
        // The item values 1 and 2 are the codes that customerSelection and
        // customerSelectionChanged test for.
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }
    private void initCustomerSelection(HttpSession session, WEBUser webUser) {
        // Example: a user setting of 0 leaves mode 1 with the pick list hidden. A setting of 2
        // with three session customers shows the pick list and starts in mode 2. A setting of 2
        // with only one session customer still falls back to mode 1, hidden.
        customerSelection = 1;
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if (multipleCustomerSelectionVisible) {
            // The session attribute is cast without a check, so a "customers" value that is not an
            // ArrayList throws ClassCastException here.
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            multipleCustomerSelectionVisible = customers != null && customers.size() > 1;
            if (multipleCustomerSelectionVisible) {
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }
    private void initCustomers(ArrayList<Customer> customers) {
        // Only called when the session holds more than one customer, so with a single customer
        // this model stays uninitialized.
        customerPickListModel.initialize(customers);
    }
    private void initCostCenter(long customerId) throws Exception {
        // A null result from the manager becomes an empty list, so the pick list is always
        // initialized; exceptions from the server call go up to postConstructInit's handler.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        if (costCenters == null) {
            costCenters = new ArrayList<>();
        }
        costCenterPickListModel.initialize(costCenters);
    }
    private void initDepartments(HttpSession session) {
        ArrayList<Department> departments;
        // Departments come from the session rather than from the app server, so this list cannot
        // fail with a server error.
        departments = (ArrayList<Department>) session.getAttribute("departments");
        if (departments == null) {
            departments = new ArrayList<>();
        }
        departmentPickListModel.initialize(departments);
    }
    private void initDistributionPoints(long customerId) throws Exception {
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsForCustomer(customerId);
        if (distributionPoints == null) {
            distributionPoints = new ArrayList<>();
        }
        distributionPointPickListModel.initialize(distributionPoints);
    }
    private void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        // Queries groups across all given customer IDs in one call, passing both the user and
        // plant language IDs.
        ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId, plantLanguageId);
        if (productGroups == null) {
            productGroups = new ArrayList<>();
        }
        // Passes "code" as the second argument to initialize, like the activity and product models
        // and unlike the customer, cost-center, department and distribution-point models.
        productGroupPickListModel.initialize(productGroups, "code");
    }
    private void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        // Only active activities are requested, for all given customers at once.
        ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIds, webUserLanguageId, plantLanguageId);
        if (customerActivities == null) {
            customerActivities = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivities, "code");
    }
    private void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        // Unlike the other two customer-dependent loaders, this query receives only the web user's
        // language ID and not the plant's.
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, webUserLanguageId);
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products, "code");
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public ArrayList<SelectItem> getColumns() {
        return columns;
    }
    public void setColumns(ArrayList<SelectItem> columns) {
        this.columns = columns;
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Ignores events with other property names and events from any other model; only a value
        // change on the customer pick list triggers a reload.
        if (evt == null) return;
        if (!"valueChanged".equals(evt.getPropertyName())) return;
        if (evt.getSource().equals(customerPickListModel)) {
            customerSelectionChanged();
        }
    }
}
