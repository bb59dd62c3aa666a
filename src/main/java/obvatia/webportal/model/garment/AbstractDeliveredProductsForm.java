/*
 * Base bean for the delivered-products report form. It holds pick lists for delivery points, cost
 * centers, departments, customers, activities, product groups and products, plus the
 * customer-level and product-level choices. Each protected init method turns a null result into an
 * empty list before it initializes its pick list. The bean listens to its own pick lists: a change
 * to the customer selection reloads activities, product groups and products for the chosen
 * customers and rebuilds the customer levels, while the product and product-group selections clear
 * each other. webUserLanguageId and plantLanguageId must be assigned before a customer change
 * triggers that reload.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpSession;

public abstract class AbstractDeliveredProductsForm extends AbstractBean
        implements PropertyChangeListener, IReportDeliveredProductsForm {
    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
    protected PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    protected PickListModel<Activity> activityPickListModel = new PickListModel<>();
    protected PickListModel<Product> productPickListModel = new PickListModel<>();
    protected PickListModel<Customer> customerPickListModel = new PickListModel<>();

    @SaveProperty
    protected int customerLevel;
    @SaveProperty
    protected int productLevel;

    protected List<SelectItem> customerLevelList = new ArrayList<>();
    protected List<SelectItem> productLevelList = new ArrayList<>();
    protected boolean multipleCustomerSelectionVisible = true;
    @SaveProperty
    protected int customerSelection = 1;
    /**
     * Language ids passed to the activity, product-group and product reloads in propertyChange;
     * both stay 0 until assigned.
     */
    protected long webUserLanguageId;
    protected long plantLanguageId;

    protected void initDepartments(HttpSession session) throws Exception {
        // Departments come from the session attribute "departments"; when that attribute is
        // absent, the pick list starts empty instead of failing.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        if (departments == null) {
            departments = new ArrayList<>();
        }
        departmentPickListModel.initialize(departments);
    }

    protected void initCostCenter(long customerId) throws Exception {
        // Cost centers are fetched for a single customer, unlike the activity and product lists,
        // which take a list of customer ids.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);

        if (costCenters == null) {
            costCenters = new ArrayList<>();
        }
        costCenterPickListModel.initialize(costCenters);
    }

    protected void initCustomerLevel() {
        // Level 1 (customer) is the default unless the overall option is offered below.
        customerLevel = 1;
        customerLevelList = new ArrayList<>();
        // The overall level 0 is added first and preselected only when several customers can be
        // chosen. With the default customerSelection of 1, the list is 1, 4, 2, 3 and
        // customerLevel stays 1.
        if (isCustomerSelectionFieldVisible()) {
            customerLevelList.add(new SelectItem(0, Utils.translate("app.reportdeliveredproducts.label.CustomerOverall")));
            customerLevel = 0;
        }
        // Display order is customer, cost center, department, consumption point, so the item
        // values run 1, 4, 2, 3; customerLevel holds the item value, not its position in the list.
        customerLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.customer")));
        customerLevelList.add(new SelectItem(4, Utils.translate("app.reportdeliveredproducts.label.costcenter")));
        customerLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.department")));
        customerLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
    }

    protected void initProductLevel() {
        // Product level defaults to 1 (product); the other options are 2 for product group and 3
        // for size.
        productLevel = 1;
        productLevelList = new ArrayList<>();
        productLevelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.product")));
        productLevelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.productgroup")));
        productLevelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.size")));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "valueChanged" events are handled; a null event or any other property name is
        // ignored.
        if (evt == null) {
            return;
        }
        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }

        // Events from the product-group and product lists make those two selections exclusive:
        // choosing groups clears the chosen products, and choosing products clears the chosen
        // groups. Events from any other non-customer list reach the return and change nothing.
        if (!evt.getSource().equals(customerPickListModel)) {
            if (evt.getSource().equals(productGroupPickListModel)) {
                productSelectionTypeChanged(true);
            }

            if (evt.getSource().equals(productPickListModel)) {
                productSelectionTypeChanged(false);
            }
            return;
        }

        // A customer change reloads the dependent lists for the chosen customers, or for every
        // listed customer when none is chosen.
        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        try {
            initActivities(customerIds, webUserLanguageId, plantLanguageId);
            initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
            initProducts(customerIds, webUserLanguageId);
            // Rebuilding the customer levels also resets customerLevel to its default, discarding
            // the earlier level choice.
            initCustomerLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        // Products come from the delivery history of the given customers and use only the web
        // user's language; the plant language is not passed.
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsFromDeliveryHistory(customerIds, webUserLanguageId);
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products);
        // Registers this bean so that product selections reach propertyChange and clear the
        // product-group selection.
        productPickListModel.addPropertyChangeListener(this);
    }


    protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId);
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
        // Registers this bean so that product-group selections reach propertyChange and clear the
        // product selection.
        productGroupPickListModel.addPropertyChangeListener(this);
    }

    protected void initActivities(ArrayList<Long> customerIds,
                                  long webUserLanguageId,
                                  long plantLanguageId) throws Exception {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomerActivitiesForWEB(customerIds);
        if (customerActivitieses == null) {
            customerActivitieses = new ArrayList<>();
        }

        // The activities are passed, together with Language objects built from the web user and
        // plant language ids, to WEBUtilities.prepareMLCollection before the pick list is filled.
        WEBUtilities.prepareMLCollection(customerActivitieses, new Language(webUserLanguageId), new Language(plantLanguageId), null);

        activityPickListModel.initialize(customerActivitieses);
    }

    public boolean isCustomerSelectionFieldVisible() {
        // True only when multiple selection is allowed and customerSelection is 2; with the
        // defaults (true and 1) it is false.
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    /*PRIVATE METHODE*/
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {
        // Collects the persistent object ids of the chosen customers. A null or empty target falls
        // back to the source list, so with nothing chosen and source items with ids 5 and 7, the
        // result is [5, 7].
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

    private void productSelectionTypeChanged(boolean resetSelectionProduct) {
        // true comes from a product-group change and clears the products; false comes from a
        // product change and clears the product groups.
        if (resetSelectionProduct) {
            productPickListModel.resetSelection();
        } else {
            productGroupPickListModel.resetSelection();
        }
    }

    public List<SelectItem> getCustomerLevelList() {
        return customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList) {
        this.customerLevelList = customerLevelList;
    }

    public int getProductLevel() {
        return productLevel;
    }

    public void setProductLevel(int productLevel) {
        this.productLevel = productLevel;
    }

    public List<SelectItem> getProductLevelList() {
        return productLevelList;
    }

    public void setProductLevelList(List<SelectItem> productLevelList) {
        this.productLevelList = productLevelList;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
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

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public boolean isProductGroupSelectionEnabled() {
        // Product groups can be chosen while no product is chosen, or when the product source list
        // is empty. With product P1 chosen and P2 still available, this returns false.
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return selectedProducts == null ||
                selectedProducts.isEmpty() ||
                sourceProducts == null ||
                sourceProducts.isEmpty();
    }

    public boolean isProductSelectionEnabled() {
        // Mirror of isProductGroupSelectionEnabled: products can be chosen while no product group
        // is chosen, or when the group source list is empty.
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null ||
                selectedProducts.isEmpty() ||
                sourceProducts == null ||
                sourceProducts.isEmpty();
    }

    /**
     * This hook and the two below do nothing in this class.
     */
    protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
    }

    protected void initCustomers(ArrayList<Customer> customers) {
    }

    protected void initDeliveryPoints(long customerId) throws Exception {
    }
}
