/*
 * Holds the view-scoped state of a report form: pick lists for customers, products, product
 * groups, cost centers, departments, delivery points, functions, distribution points and
 * activities, plus the output choice, the wearer status filter and the customer selection mode.
 * initCustomerSelection and initShowWearers fill the option lists and reset their selected values,
 * so a page calls them before rendering the matching controls. The output flag setters keep at
 * most one of print, CSV and XLS true, and the product and product group pick lists each disable
 * the other while it holds a partial selection. The submit button follows the date validation
 * flag.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptWearerInscanDateForm extends AbstractBean {

    /**
     * Values of customerSelection; they are also the item values in customerSelectionList, so a
     * submitted choice maps directly back to one of these.
     */
    public static final int CUSTOMER_SELECTION_CURRENT = 1;
    public static final int CUSTOMER_SELECTION_MULTIPLE = 2;

    /**
     * Codes for printOption, which starts at PRINT_REPORT; no method here links printOption to the
     * three boolean output flags below.
     */
    public static final int PRINT_REPORT = 1;
    public static final int EXPORT_TO_XLS = 2;
    public static final int EXPORT_TO_CSV = 3;

    /**
     * Codes for showWearers, also used as the item values of the list that initShowWearers builds.
     */
    public static final int SHOW_WEARERS_ALL = 1;
    public static final int SHOW_WEARERS_ONLY_ACTIVE = 2;
    public static final int SHOW_WEARERS_ONLY_INACTIVE = 3;

    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
    protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();

    /**
     * Setting any of these three true clears the other two, so at most one is true through the
     * setters, while setting one false leaves the others as they were.
     */
    private boolean printReport;
    private boolean exportToCSV;
    private boolean exportToXLS;


    /**
     * Stays empty until initCustomerSelectionList runs, which initCustomerSelection does only when
     * the user may pick multiple customers and more than one is available.
     */
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    private long webUserLanguageId;

    @SaveProperty
    private int printOption = PRINT_REPORT;
    @SaveProperty
    private int customerSelection = CUSTOMER_SELECTION_CURRENT;

    /**
     * Starts true but initCustomerSelection overwrites it; until that runs,
     * isCustomerSelectionFieldVisible depends only on customerSelection.
     */
    private boolean multipleCustomerSelectionVisible = true;
    private int webReportCustomerSelection;
    /**
     * Recomputed on every call to isBtnSubmitEnabled, so a value passed to setBtnSubmitEnabled
     * lasts only until the next read.
     */
    private boolean btnSubmitEnabled = false;
    private boolean allDatesAreValidatedOK;
    
    @SaveProperty
    private int showWearers = SHOW_WEARERS_ALL;
    private List<SelectItem> showWearersList = new ArrayList<>();

    /**
     * Shows the multiple-customer controls only after two checks: the user's report customer
     * selection setting must be positive, and the session's "customers" list must hold more than
     * one entry. Only then does that setting become the selected mode and the option list and
     * customer pick list get filled. Example: setting 2 with three session customers gives
     * customerSelection 2 and visible controls; the same setting with one customer gives visible
     * false and customerSelection CUSTOMER_SELECTION_CURRENT.
     */
    public void initCustomerSelection(HttpSession session, WEBUser webUser) {

        // Reset first so that a user without a multi-customer setting always ends on the current
        // customer.
        customerSelection = CUSTOMER_SELECTION_CURRENT;

        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;

        if (multipleCustomerSelectionVisible) {
            // Read only after the user setting passes, so the "customers" session attribute must
            // be present whenever that setting is positive.
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");

            multipleCustomerSelectionVisible = customers.size() > 1;

            if (multipleCustomerSelectionVisible) {
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);

            }
        }
    }

    /**
     * Replaces any earlier list instead of appending, so repeated calls keep exactly two options.
     */
    protected void initCustomerSelectionList() {
        this.customerSelectionList = new ArrayList<>();
        this.customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_CURRENT, Utils.translate("prompt.reportWearer.customerSelection.current")));
        this.customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_MULTIPLE, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

    protected void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
    }

    /**
     * Resets the filter to SHOW_WEARERS_ALL and rebuilds the three translated options from
     * scratch, discarding any earlier choice.
     */
    public void initShowWearers() {

        setShowWearers(SHOW_WEARERS_ALL);
        ArrayList<SelectItem> showWearersList = new ArrayList<>();
        showWearersList.add(new SelectItem(SHOW_WEARERS_ALL, Utils.translate("prompt.selectgarments.showwearers.All")));
        showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_ACTIVE, Utils.translate("prompt.selectgarments.showwearers.OnlyActive")));
        showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_INACTIVE, Utils.translate("prompt.selectgarments.showwearers.OnlyInactive")));
        setShowWearersList(showWearersList);

    }

    /**
     * Reads the current customer from the HTTP session on each call and returns the label of the
     * item that PickListModel.buildSelectItemFromPo builds from it with null and zero extra
     * arguments; the item itself is discarded.
     */
    public String getCurrentCustomerAsString() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);

        return selectItem.getLabel();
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

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<WearerFunction> getFunctionPickListModel() {
        return functionPickListModel;
    }

    public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
        this.functionPickListModel = functionPickListModel;
    }

    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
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

    public boolean isPrintReport() {
        return printReport;
    }

    /**
     * Clearing the other flags before the assignment means that setPrintReport(true) after
     * setExportToCSV(true) leaves only printReport true.
     */
    public void setPrintReport(boolean printReport) {
        if (printReport) {
            exportToCSV = false;
            exportToXLS = false;
        }
        this.printReport = printReport;
    }

    public boolean isExportToCSV() {
        return exportToCSV;
    }

    public void setExportToCSV(boolean exportToCSV) {
        if (exportToCSV) {
            printReport = false;
            exportToXLS = false;
        }

        this.exportToCSV = exportToCSV;
    }

    public boolean isExportToXLS() {
        return exportToXLS;
    }

    public void setExportToXLS(boolean exportToXLS) {
        if (exportToXLS) {
            printReport = false;
            exportToCSV = false;
        }

        this.exportToXLS = exportToXLS;
    }

    /**
     * Returns true while no product group is picked, or while every group has been moved out of
     * the source list; example: 2 groups picked with 3 still in the source returns false, so
     * product selection is disabled during a partial group choice.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();

        return selectedProducts == null || selectedProducts.isEmpty()
                || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Same rule with the roles swapped: a partial product selection disables the product group
     * pick list.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

        return selectedProducts == null || selectedProducts.isEmpty()
                || sourceProducts == null || sourceProducts.isEmpty();
    }

    public int getPrintOption() {
        return printOption;
    }

    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }

    public boolean isAllDatesAreValidatedOK() {
        return allDatesAreValidatedOK;
    }

    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }

    /**
     * Copies the date validation flag into btnSubmitEnabled before returning it, so the button
     * follows setAllDatesAreValidatedOK.
     */
    public boolean isBtnSubmitEnabled() {
        btnSubmitEnabled = allDatesAreValidatedOK;
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public int getShowWearers() {
        return showWearers;
    }

    public void setShowWearers(int showWearers) {
        this.showWearers = showWearers;
    }

    public List<SelectItem> getShowWearersList() {
        return showWearersList;
    }

    public void setShowWearersList(List<SelectItem> showWearersList) {
        this.showWearersList = showWearersList;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    /**
     * True only when initCustomerSelection enabled the multi-customer controls and the user has
     * switched to CUSTOMER_SELECTION_MULTIPLE; example: visible true with selection
     * CUSTOMER_SELECTION_CURRENT returns false.
     */
    public boolean isCustomerSelectionFieldVisible() {
        return multipleCustomerSelectionVisible && customerSelection == CUSTOMER_SELECTION_MULTIPLE;
    }
}
