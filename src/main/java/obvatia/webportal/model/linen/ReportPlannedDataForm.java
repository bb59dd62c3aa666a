/*
 * View-scoped JSF form bean that holds the choices for a planned-data report. It keeps pick lists
 * for product groups, distribution points, activities, customers, products, cost centers,
 * departments, delivery points and wearer functions, plus a date range and three output flags
 * (print, CSV, XLS). Each output setter clears the other two when it is switched on.
 * initCustomerSelection uses the web user's setting and the session's "customers" list to decide
 * whether a current/multiple customer choice is offered, and fills the customer pick list when it
 * is. The view reads isDateSelectionNotOk and the two selection-enabled checks to gate input. The
 * static getIdListFromPickListModel turns a pick list's selection into persistent object IDs, and
 * treats an empty selection as all items.
 */
package obvatia.webportal.model.linen;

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
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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
public class ReportPlannedDataForm extends AbstractBean implements IReportPlannedData {
    /**
     * The emptiness of this list's target and source decides isProductSelectionEnabled. The
     * product list below plays the same role for isProductGroupSelectionEnabled.
     */
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<ProductGroup>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<Activity>();
    private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
    private PickListModel<Product> productPickListModel = new PickListModel<Product>();

    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
    protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
    protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<WearerFunction>();

    /**
     * Options for the customer choice: value 1 is the current customer and 2 is multiple
     * customers. It stays empty until initCustomerSelectionList builds it.
     */
    private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();

    /**
     * Both dates default to the moment the bean is created, so the first range is a single day and
     * passes isDateSelectionNotOk.
     */
    private Date minDate = new Date(System.currentTimeMillis());
    private Date maxDate = new Date(System.currentTimeMillis());

    /**
     * Each setter that turns one of these flags on clears the other two, so at most one is true.
     * Turning a flag off leaves the others unchanged, so all three can be false.
     */
    private boolean printReport;
    private boolean exportToCSV;
    private boolean exportToXLS;

    private long   webUserLanguageId;

    @SaveProperty
    private int printOption = 1;

    /**
     * Holds 1 for the current customer or 2 for multiple customers, the same values used in
     * customerSelectionList and isCustomerSelectionFieldVisible.
     */
    @SaveProperty
    private int customerSelection = 1;

    /**
     * Starts true, but initCustomerSelection always recomputes it.
     */
    private boolean  multipleCustomerSelectionVisible = true;
    private int webReportCustomerSelection;

    /**
     * isBtnSubmitEnabled overwrites this from allDatesAreValidatedOK on every read, so a value set
     * through the setter lasts only until the next read.
     */
    private boolean btnSubmitEnabled = false;
    private boolean allDatesAreValidatedOK;

    private String errorMessage;


    /**
     * Resets the choice to 1 (current customer) first. The multiple-customer option is offered
     * only when the user's webReportCustomerSelection is greater than 0 and the session holds more
     * than one customer; only then does the user's value become the default. Example: a setting of
     * 2 with three customers gives visible=true and selection=2. A setting of 2 with one customer
     * gives visible=false and the selection stays 1.
     */
    public void initCustomerSelection(HttpSession session, WEBUser webUser) {
        customerSelection = 1;
        multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);
        if ( multipleCustomerSelectionVisible){

            // Runs only when the user's setting is positive, and then the session must hold a
            // non-null ArrayList under "customers", or size() or the cast throws.
            ArrayList customers = (ArrayList) session.getAttribute("customers");
            multipleCustomerSelectionVisible = (customers.size() > 1);

            if (multipleCustomerSelectionVisible) {
              customerSelection = webUser.getWebReportCustomerSelection();

              initCustomerSelectionList();
              initCustomers(customers);
            }
        }
    }


    protected void initCustomerSelectionList() {
        customerSelectionList = new ArrayList<SelectItem>();
        customerSelectionList
                .add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList
                .add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

     protected void initCustomers(ArrayList customers) {
        customerPickListModel.initialize(customers);
    }

    /**
     * Returns true when either date is missing, the start is after the end, or ABSUtil reports
     * different years for the two dates. Example: 15 December to 10 January of the next year is in
     * order but still returns true, because the years differ.
     */
    public boolean isDateSelectionNotOk() {
        if (getMinDate() == null || getMaxDate() == null) return true;

        // Both dates are converted to java.sql.Date because the ABSUtil helpers take that type.
        java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
        java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());

        if (ABSUtil.compareSQLDates(d1, d2) > 0) return true;

        int year1 = ABSUtil.getYearNumber(d1);
        int year2 = ABSUtil.getYearNumber(d2);

        // The range has to stay within one year.
        if (year1 != year2) return true;

        return false;
    }

    public boolean isPrintReport() {
        return printReport;
    }

    /**
     * Switching printing on clears both exports. Switching it off touches only this flag.
     */
    public void setPrintReport(boolean printReport) {
      if (printReport)  {
        this.exportToCSV = false;
        this.exportToXLS = false;
      }

      this.printReport = printReport;
    }

    public boolean isExportToCSV() {
        return exportToCSV;
    }

    /**
     * Same exclusivity as setPrintReport: a true value clears print and XLS.
     */
    public void setExportToCSV(boolean exportToCSV) {
        if (exportToCSV) {
            printReport = false;
            this.exportToXLS = false;
        }

        this.exportToCSV = exportToCSV;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(
            PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(
            PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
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

    public void setCostCenterPickListModel(
            PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(
            PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(
            PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<WearerFunction> getFunctionPickListModel() {
        return functionPickListModel;
    }

    public void setFunctionPickListModel(
            PickListModel<WearerFunction> functionPickListModel) {
        this.functionPickListModel = functionPickListModel;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(
            PickListModel<Activity> activitiesPickListModel) {
        this.activityPickListModel = activitiesPickListModel;
    }

    public boolean isExportToXLS() {
        return exportToXLS;
    }

    /**
     * A true value clears print and CSV; a false value clears only XLS.
     */
    public void setExportToXLS(boolean exportToXLS) {
        if (exportToXLS) {
            this.printReport = false;
            this.exportToCSV = false;
        }

        this.exportToXLS = exportToXLS;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

       public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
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

    public void setMultipleCustomerSelectionVisible(
            boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public int getPrintOption() {
        return printOption;
    }

     public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    /**
     * The customer pick list is shown only when the multiple-customer option is offered and the
     * user has chosen value 2.
     */
    public boolean isCustomerSelectionFieldVisible(){
        return multipleCustomerSelectionVisible
                && (customerSelection == 2);
    }

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }

    /**
     * Returns true when the product-group target or source is null or empty. It turns false once
     * some groups are chosen while others remain. Example: with 5 groups, moving 2 to the target
     * gives false, and moving all 5 empties the source and gives true again.
     */
    public boolean isProductSelectionEnabled(){

        List<AbsSelectItem> selectedProducts = this.productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts   = this.productGroupPickListModel.getDualListModel().getSource();

        return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
    }

    public boolean isAllDatesAreValidatedOK() {
        return allDatesAreValidatedOK;
    }

    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }

    /**
     * Derived from allDatesAreValidatedOK on every call, not from the stored field.
     */
    public boolean isBtnSubmitEnabled() {
        btnSubmitEnabled = allDatesAreValidatedOK;
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Needs an active JSF request. It reads the session attribute "customer" and returns the label
     * of a select item built from it by PickListModel.buildSelectItemFromPo.
     */
    public String getCurrentCustomerAsString() {
        FacesContext facesContext       = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request      = (HttpServletRequest) externalContext.getRequest();
        HttpSession        session      = request.getSession();

        Customer customer = (Customer) session.getAttribute("customer");

        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);

        return selectItem.getLabel();
    }


    /**
     * Mirrors isProductSelectionEnabled with the product pick list: group selection is enabled
     * unless products are only partly chosen.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = this.productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = this.productPickListModel.getDualListModel().getSource();

        return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
    }

    /**
     * When the pick list reports all items selected, or selectedData is empty, it returns the
     * persistent ID of every entry in data. Otherwise it maps each selected value to an ID.
     * Example: data holds items with IDs 10, 20 and 30, and selectedData is empty, so the result
     * is [10, 20, 30]. The result keeps the order of whichever list was walked, and duplicates in
     * selectedData produce duplicate IDs.
     */
    public static ArrayList<Long> getIdListFromPickListModel(PickListModel pickListModel, List<SelectItem> selectedData, List<AbsSelectItem> data) {
        boolean defaultParams = pickListModel.isAllItemsSelected();

        ArrayList<Long> listOfIds = new ArrayList<Long>();

        // nothing selected counts as everything selected
        defaultParams = defaultParams || selectedData.size() == 0;

        if (defaultParams) {
            for (SelectItem si : data) listOfIds.add(((AbsSelectItem) si).getPersistentObjectId());
        } else {
            for (Iterator iter = selectedData.iterator(); iter.hasNext();) {
                // Each selected value is looked up by its string form; a null entry becomes the
                // text "null".
                String code = String.valueOf(iter.next());
                // The lookup result is cast to Long and unboxed, so a null result would throw
                // here.
                long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);

                listOfIds.add(id);
            }
        }

        return listOfIds;
    }
}
