/*
 * View-scoped JSF form bean for a delivered-quantity proportions report. It takes the web user,
 * current customer and plant from the HTTP session and fills pick lists for customers, cost
 * centers, departments, distribution points, activities, product groups and products.
 * postConstruct runs first: it fixes the two language ids and the customer selection mode, then
 * loads activities, product groups and products for either the current customer or the session's
 * customer list. Afterwards, a change of selection mode (customerSelectionChanged) or a change in
 * the customer pick list (propertyChange, through the listener registered in initCustomers)
 * rebuilds the customer id list and reloads just those three pick lists. The submit button follows
 * a flag that postConstruct sets only after its loads succeed.
 */
package obvatia.webportal.model.costinfo;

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

@Named
@ViewScoped
public class RptProportionsDeliveredQtyForm extends AbstractBean implements IRptProportionsDeliveredQtyForm, PropertyChangeListener {

    /**
     * Start and end of the delivery date range; initDates sets both to the current time.
     */
    private java.util.Date fromDeliveryDate;
    private java.util.Date toDeliveryDate;
    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    /**
     * Starts true but initCustomerSelection overwrites it: it stays true only when the user's
     * report customer selection setting is positive and the session holds more than one customer.
     */
    private boolean multipleCustomerSelectionVisible = true;

    /**
     * Selection mode: 2 takes customers from the customer pick list, and any other value,
     * including the default 1, uses only the session's current customer.
     */
    @SaveProperty
    private int customerSelection = 1;
    private List<SelectItem> customerSelectionList = new ArrayList<>();

    @SaveProperty
    private int printOption = 1;

    private String errMsg;
    /**
     * Set true only at the end of a postConstruct whose try block completed; isBtnSubmitEnabled
     * derives the button state from it.
     */
    private boolean allDatesAreValidatedOK;
    private boolean btnSubmitEnabled = false;
    /**
     * Both language ids are captured once in postConstruct and passed to every later reload of
     * activities, product groups and products.
     */
    private long webUserLanguageId;
    private long plantLanguageId;

    @PostConstruct
    public void postConstruct() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        // These session reads run before the try block, so an exception here, such as a missing
        // session attribute, is not passed to handleException.
        webUserLanguageId = webUser.getLanguage().getID();
        plantLanguageId = plant.getLanguage().getID();

        try {

            // Must precede the branch below, because it sets customerSelection from the user's
            // setting and fills the customer pick list.
            initCustomerSelection(session, webUser);
            // Called unconditionally, so the mode dropdown always offers both options, even when
            // initCustomerSelection skipped building it.
            initCustomerSelectionList();
            // Cost centers and distribution points are loaded for the current customer only and
            // are not reloaded when the customer selection changes.
            initCostCenter(customer.getID());
            initDepartments(session);
            initDistributionPoints(webUser, customer.getID());

            ArrayList<Long> customerIds = new ArrayList<>();
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            
            // Example: user setting 2 with three customers in the session gives mode 2, so all
            // three ids are used, not just those picked in the pick list.
            if (getCustomerSelection() == 1) {
                customerIds.add(customer.getID());
                initActivities(customerIds, webUserLanguageId, plantLanguageId);
                initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
                initProducts(customerIds, webUserLanguageId);
            } else {
                // If the session has no "customers" list, customerIds stays empty and the three
                // loads run with an empty id list.
                if(customers != null)
                    customers.forEach(x -> customerIds.add(x.getID()));
                initActivities(customerIds, webUserLanguageId, plantLanguageId);
                initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
                initProducts(customerIds, webUserLanguageId);
            }
            initDates();
            // Skipped when any load throws, leaving the flag false and the submit button disabled.
            setAllDatesAreValidatedOK(true);
        } catch (Exception t) {

            WEBUtilities.handleException("RptProportionsDeliveredQty Form", t, facesContext);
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

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Returns the ids in the pick list target, or all source ids when nothing is picked, so an
     * empty choice means every offered customer. Example: source [A, B] with an empty target gives
     * [A, B]. Unlike customerSelection, it does not skip duplicate ids.
     */
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {

        ArrayList<Long> customerIds = new ArrayList<>();

        // get customer IDs
        List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
        if (selected == null || selected.isEmpty()) {
            selected = customerPickListModel.getDualListModel().getSource();
        }

        for (AbsSelectItem item : selected) {
            customerIds.add(item.getPersistentObjectId());
        }
        return customerIds;
    }

    public boolean isBtnSubmitEnabled() {
        // Recomputed on every read, so a value passed to setBtnSubmitEnabled lasts only until the
        // next call here.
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

    

    /**
     * Starts from an empty id list on each call, so ids from the previous selection are never
     * carried over.
     */
    public void customerSelectionChanged() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ArrayList<Long> customerIds = new ArrayList<>();

        customerSelection(customerIds);
        
        initActivProdGroupProduct(customerIds, facesContext);
    }

    /**
     * Appends to the caller's list in place. In mode 2 it uses the target ids if any are present,
     * otherwise the source ids, and skips ids already in the list. If both lists are empty,
     * nothing is added. Any other mode adds only the session's current customer.
     */
    public void customerSelection(ArrayList<Long> customerIds){
        switch (getCustomerSelection()) {
            case 2:
                   if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
                        List<AbsSelectItem> list = customerPickListModel.getDualListModel().getTarget();
                        list.forEach(item -> {
                        Long cust = item.getPersistentObjectId();
                        if(!customerIds.contains(cust)) 
                            customerIds.add(cust);
                        });
                   } else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty()) {
                        List<AbsSelectItem> list = customerPickListModel.getDualListModel().getSource();
                        list.forEach(item -> {
                            Long cust = item.getPersistentObjectId();
                            if(!customerIds.contains(cust)) 
                                customerIds.add(cust);
                        });
                   }
                break;
            default:
                ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
                HttpServletRequest request = (HttpServletRequest) context.getRequest();
                HttpSession session = request.getSession();
                Customer customer = (Customer) session.getAttribute("customer");
                customerIds.add(customer.getID());
                break;
        }
    }
    
    /**
     * The three loads run in order inside one try, so a failure stops the remaining loads and may
     * leave some pick lists with the new customers and others with the old ones.
     */
    public void initActivProdGroupProduct(ArrayList<Long> customerIds, FacesContext facesContext) {
        try {
            //products
            initActivities(customerIds, webUserLanguageId, plantLanguageId);
            initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
            initProducts(customerIds, webUserLanguageId);
        } catch (Exception e) {
            WEBUtilities.handleException("RptProportionsDeliveredQty Form", e, facesContext);
        }
    }

    public boolean isCustomerSelectionFieldVisible() {
        // The customer pick list is shown only when multiple selection is allowed and mode 2 is
        // chosen.
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    public String getCurrentCustomerAsString() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        // A select item is built only to reuse its label formatting for the current customer. The
        // null arguments and 0L are passed as they stand.
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
        return selectItem.getLabel();
    }

    /**
     * True unless products are split between chosen and unchosen. Example: with every product
     * moved to the target, the source is empty and this still returns true, so product groups
     * become selectable only when no product is picked or all of them are.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
    }

    /**
     * Mirror of isProductGroupSelectionEnabled: products are selectable unless the product group
     * pick list has entries in both its target and its source.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
    }

    protected void initCustomerSelectionList() {
        customerSelectionList = new ArrayList<>();
        // The item values 1 and 2 are the customerSelection codes that the customerSelection
        // switch tests.
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    private void initCustomerSelection(HttpSession session, WEBUser webUser) {
        // Resets the mode to current customer. Only a positive user setting together with more
        // than one session customer switches to multiple selection and fills the customer pick
        // list.
        customerSelection = 1;
        multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);
        if (multipleCustomerSelectionVisible) {
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            // The "customers" attribute is read without a null check here, so a positive setting
            // requires the session to hold that list.
            multipleCustomerSelectionVisible = (customers.size() > 1);
            if (multipleCustomerSelectionVisible) {
                // The mode is copied directly from the user setting, so a positive value other
                // than 2 shows the field hidden and behaves as the current customer.
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);

        // Add this Form as listener to PickListModel - this is needed to react on 
        // value changes of the customer selection.
        customerPickListModel.addPropertyChangeListener(this);
    }

    private void initCostCenter(long customerId) throws Exception {
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments(HttpSession session) {
        // Departments come from the session, not from the server, and are loaded once for the
        // view.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
        // Loads distribution points that are active for this customer and this web user.
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }

    private void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId)
            throws Exception {

        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId);
        // A null server result is replaced by an empty list, so initialize always receives a list.
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId)
            throws Exception {

        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIds, webUserLanguageId, plantLanguageId);
        // Same null-to-empty replacement as for product groups.
        if (customerActivitieses == null) {
            customerActivitieses = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivitieses);
    }

    private void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, webUserLanguageId);
        // Same null-to-empty replacement as for product groups.
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products);
    }

    private void initDates() {
        // Both ends of the range start at the current time. java.sql.Date extends java.util.Date,
        // so the fields accept it.
        this.fromDeliveryDate = new java.sql.Date(System.currentTimeMillis());
        this.toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
    }

    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }

    public Date getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public java.util.Date getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(java.util.Date fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Ignores null events and any property other than "valueChanged".
        if (evt == null) {
            return;
        }

        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }

        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Uses the pick list target or source whatever the current mode is, because these events
        // come only from the customer pick list, which exists for multiple selection.
        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        try {
            initActivProdGroupProduct(customerIds, facesContext);
        } catch (Exception e) {
            // Exceptions that escape the reload are logged under an empty message instead of being
            // reported to the page.
            Logger.log("", e);
        }
    }
}
