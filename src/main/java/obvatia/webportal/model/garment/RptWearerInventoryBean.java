/*
 * Backs a wearer inventory report form: on creation it reads the logged-in user and current
 * customer from the HTTP session, then sets up customer selection, cost centers, departments,
 * delivery points, the wearer filter and sorting, and loads wearer functions and products for the
 * customers in scope. Those two lists depend on the chosen customers, so customerSelectionChanged
 * reloads them when the mode changes and propertyChange reloads them when the customer pick list
 * reports a new value. The language id is stored before the first load so product lookups use the
 * user's language.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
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
public class RptWearerInventoryBean extends AbstractRptWearerBean implements PropertyChangeListener {

    // 1 = current customer, 2 = multiple customers
    @SaveProperty
    protected int customerSelection = 1;
    protected PickListModel<Customer> customerPickListModel = new PickListModel<>();

    protected PickListModel<Product> productPickListModel = new PickListModel<>();
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private boolean multipleCustomerSelectionVisible = true;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    private long webUserLanguageId;

    /**
     * Steps run in order inside one try block, so a failure in any of them skips the rest and is
     * reported through WEBUtilities.handleException with this form's label;
     * customerSelectionChanged needs the mode from initCustomerSelection and webUserLanguageId set
     * before it runs.
     */
    @PostConstruct
    private void prepareWearerInventoryAction() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            initCustomerSelection(session, webUser);
            initCostCenter(customer.getID());
            super.initDepartments(session);
            super.initDeliveryPoints(customer.getID());
            webUserLanguageId = webUser.getLanguage().getID();
            customerSelectionChanged();
            super.initShowWearers();
            super.initSortBy();

        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Display Report Wearer Inventory form", t, facesContext);
        }

    }

    /**
     * Loads every cost center of the single current customer, not of the multi-customer set, into
     * the list returned by getCostCenterPickListModel.
     */
    protected void initCostCenter(long customerId) throws Exception {
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        this.getCostCenterPickListModel().initialize(costCenters);
    }

    /**
     * Needs both a positive user setting and more than one session customer before the setting
     * becomes the selected mode; otherwise the mode stays 1, no customer list is filled and no
     * pick list listener is registered.
     */
    protected void initCustomerSelection(HttpSession session, WEBUser webUser) {

        customerSelection = 1;

        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;

        if (multipleCustomerSelectionVisible) {
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");

            multipleCustomerSelectionVisible = customers.size() > 1;

            if (multipleCustomerSelectionVisible) {
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);

            }
        }
    }

    protected void initCustomerSelectionList() {
        this.customerSelectionList = new ArrayList<>();
        this.customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        this.customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

    /**
     * Registers this bean after the list is filled, so events the customer pick list fires reach
     * propertyChange; this happens only when multiple selection is visible.
     */
    protected void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        customerPickListModel.addPropertyChangeListener(this);
    }

    protected void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr().getAllProductsFromWearerInventory(customerIds, webUserLanguageId);
        productPickListModel.initialize(products);
    }

    /**
     * Fetches the functions for the whole id list in one call; setDefaultAll(false) is applied to
     * the model before it is initialized.
     */
    protected void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {
        ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().getAllWearerFunctionsForWeb(customerIds);
        functionPickListModel.setDefaultAll(false);
        functionPickListModel.initialize(wearerFunctions);
    }

    /**
     * Acts only on non-null events named "valueChanged"; it then reloads functions and products
     * from the pick list selection whatever customerSelection holds, and logs any loading error
     * instead of passing it back to the event source.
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
            // Functions load before products, so if the function lookup throws, the product list
            // is not reloaded either.
            initFunctionsMultipleCustomers(customerIds);
            initProducts(customerIds, webUserLanguageId);
        } catch (Exception e) {
            Logger.log("", e);
        }
    }

    /**
     * Takes the target side of the customer pick list, falling back to the whole source side when
     * nothing is picked, so an empty pick means every listed customer. Example: source A, B, C
     * with an empty target yields the ids of A, B and C; a target of just B yields only B's id.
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
     * Builds the customer id list for the current mode: mode 2 takes the pick list selection, and
     * any other value, including 1, takes only the session's current customer. It then reloads
     * functions and products in that order, and errors are only logged.
     */
    public void customerSelectionChanged() {
        ArrayList<Long> customerIds = new ArrayList<>();
        switch (getCustomerSelection()) {
            case 2:
                customerIds = getSelectedCustomerIdsForMultiplerSelection();
                break;
            default:
                ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
                HttpServletRequest request = (HttpServletRequest) context.getRequest();
                HttpSession session = request.getSession();
                Customer customer = (Customer) session.getAttribute("customer");
                customerIds.add(customer.getID());
        }

        try {
            initFunctionsMultipleCustomers(customerIds);
            initProducts(customerIds, this.webUserLanguageId);
        } catch (Exception e) {
            Logger.log("", e);
        }
    }

    /**
     * Returns the label of the session's current customer, built the same way as in the inscan
     * date form with PickListModel.buildSelectItemFromPo.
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
     * True only when initCustomerSelection left the multi-customer controls visible and the mode
     * is 2; example: visible true with mode 1 returns false.
     */
    public boolean isCustomerSelectionFieldVisible() {
        boolean fieldVisible = multipleCustomerSelectionVisible && customerSelection == 2;
        return fieldVisible;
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

    public PickListModel<Customer> getCustomerPickListModel() {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

}
