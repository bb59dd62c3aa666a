/*
 * A view-scoped JSF backing bean that holds the filter choices for a garment order report: a date
 * mode with its date window, the customer scope, the order status and the sort order, plus pick
 * lists of customers, cost centers, departments, delivery points and reason codes. postConstruct
 * reads the web user and the current customer from the HTTP session and fills each list and
 * default once per view. Failures during that setup go to WEBUtilities.handleException instead of
 * propagating. refreshDates recomputes minDate and maxDate from the date mode, and the
 * multi-customer choice is shown only when both the user setting and the session customer count
 * allow it.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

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
public class RptGarmentOrdersForm extends AbstractBean implements IRptGarmentOrdersForm
{

    /**
     * Date mode key: 1 means requested date and 2 means ordered date, as in dateSelectionTypeList;
     * any value other than 1 takes the default branch in getDateSelectionString and refreshDates,
     * the same as 2.
     */
    @SaveProperty
    private int dateSelectionType = 1;

    /**
     * Customer scope key: 1 is the current customer and 2 is multiple customers;
     * initCustomerSelection may replace the default with the user's own report setting.
     */
    @SaveProperty
    private int customerSelection = 1;

    /**
     * Order status key matching orderStatusList: 1 all, 2 pending, 3 waiting.
     */
    @SaveProperty
    private int orderStatus = 1;

    /**
     * Sort key matching the seven entries that initSortBy builds, from 1 (department) to 7 (order
     * needed date).
     */
    @SaveProperty
    private int sortBy = 1;

    /**
     * Starts true, but initCustomerSelection always recomputes it during postConstruct, so this
     * initial value only lasts until setup runs.
     */
    private boolean multipleCustomerSelectionVisible = true;

    private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();
    private List<SelectItem> dateSelectionTypeList = new ArrayList<SelectItem>();

    /**
     * Date window bounds; refreshDates derives them from dateSelectionType, and the setters let
     * the view overwrite them.
     */
    private Date minDate = null;
    private Date maxDate = null;

    private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
    private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
    private PickListModel<ReasonCode> reasonCodePickListModel = new PickListModel<ReasonCode>();

    private List<SelectItem> orderStatusList = new ArrayList<SelectItem>();

    private List<SelectItem> sortByList = new ArrayList<SelectItem>();

    @PostConstruct
    public void postConstruct()
    {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The session attributes are only cast here; a missing user or customer fails on first use
        // inside the try block and is reported through handleException.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try
        {

            // Each step runs in order, and an exception stops the rest, so every later list keeps
            // its empty field default.
            initDateSelectionType();
            initCustomerSelection(session, webUser);
            initCostCenter(customer.getID());
            initDepartments(session);
            initDeliveryPoints(customer.getID());
            initReasonCodes(webUser.getLanguage().getID(), webUser.isAllowSales(), false);
            initOrderStatus();
            initSortBy();

        }
        catch (Exception t)
        {
            // The exception is handled here, not rethrown, so the bean is still created with
            // whatever state was built before the failure.
            WEBUtilities.handleException("Display Report Garment Order form", t, facesContext);
        }

    }

    private void initCostCenter(long customerId) throws Exception
    {
        // Cost centers are loaded from the application server for the given customer id on each
        // view construction.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments(HttpSession session)
    {
        // Departments are taken from the session attribute "departments" through an unchecked
        // cast, with no server call.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initDeliveryPoints(long customerId) throws Exception
    {
        // The string and boolean arguments are passed through unchanged to the customer manager.
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId,
                "Y", false);
        deliveryPointPickListModel.initialize(deliveryPoints);
    }

    private void initReasonCodes(long webUserLanguageId, boolean allowSales, boolean replacement) throws Exception
    {
        ArrayList<ReasonCode> reasonCodes = ProxyAppServer.getInstance().getWebPortalMgr().getAllReasonCodesForWEB(webUserLanguageId, allowSales, replacement);
        // A null result is replaced with an empty list, so the reason code pick list is always
        // initialized with a list.
        if(reasonCodes == null)
        {
            reasonCodes = new ArrayList<ReasonCode>();
        }
        reasonCodePickListModel.initialize(reasonCodes);
    }

    /**
     * Returns the translated label of the current date mode, using the same keys as
     * dateSelectionTypeList.
     */
    public String getDateSelectionString()
    {
        switch (dateSelectionType)
        {
            case 1:
                return Utils.translate("option.garmentreports.dateSelectionRequested");
            default:
                return Utils.translate("option.garmentreports.dateSelectionOrdered");
        }
    }

    private void initDateSelectionType()
    {

        // The mode is reset to 1 before refreshDates runs, so the initial window always matches
        // the requested-date mode.
        dateSelectionType = 1;

        dateSelectionTypeList = new ArrayList<SelectItem>();
        dateSelectionTypeList.add(new SelectItem(1, Utils.translate("option.garmentreports.dateSelectionRequested")));
        dateSelectionTypeList.add(new SelectItem(2, Utils.translate("option.garmentreports.dateSelectionOrdered")));

        refreshDates();
    }

    public void refreshDates()
    {
        // Today is the anchor: for day D, mode 1 gives D to D+7 (forward for requested dates) and
        // any other mode gives D-7 to D (backward for ordered dates).
        java.sql.Date cDate = new java.sql.Date(System.currentTimeMillis());
        switch (dateSelectionType)
        {
            case 1:
                minDate = cDate;
                maxDate = ABSUtil.getDatePlusDays(cDate, 7);
                break;

            default:
                minDate = ABSUtil.getDatePlusDays(cDate, -7);
                maxDate = cDate;
                break;
        }
    }

    private void initOrderStatus()
    {
        // Resets the status to 1 (all) and rebuilds the option list with translated labels.
        orderStatus = 1;
        orderStatusList = new ArrayList<SelectItem>();
        orderStatusList.add(new SelectItem(1, Utils.translate("option.all")));
        orderStatusList.add(new SelectItem(2, Utils.translate("option.pending")));
        orderStatusList.add(new SelectItem(3, Utils.translate("option.waiting")));
    }

    private void initSortBy()
    {
        // Resets the sort key to 1 and rebuilds the seven options; their values match the sortBy
        // keys.
        sortBy = 1;
        sortByList = new ArrayList<SelectItem>();
        sortByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department")));
        sortByList.add(new SelectItem(2, Utils.translate("option.garmentreports.wearerno")));
        sortByList.add(new SelectItem(3, Utils.translate("option.garmentreports.searchname")));
        sortByList.add(new SelectItem(4, Utils.translate("option.garmentreports.admin")));
        sortByList.add(new SelectItem(5, Utils.translate("option.garmentreports.orderNo")));
        sortByList.add(new SelectItem(6, Utils.translate("option.garmentreports.orderDate")));
        sortByList.add(new SelectItem(7, Utils.translate("option.garmentreports.orderNeededDate")));
    }

    protected void initCustomerSelectionList()
    {
        // Filled only when the multiple-customer option is visible; otherwise the list stays
        // empty.
        customerSelectionList = new ArrayList<SelectItem>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

    protected void initCustomerSelection(HttpSession session, WEBUser webUser)
    {
        customerSelection = 1;
        // Visibility needs a positive user setting and more than one session customer. For
        // example, a setting of 2 with three customers shows the option and sets customerSelection
        // to 2; a setting of 2 with one customer, or a setting of 0, keeps it hidden and leaves
        // customerSelection at 1.
        multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);
        if (multipleCustomerSelectionVisible)
        {
            // The "customers" session attribute is only read when the user setting is positive,
            // and it must be present then, since size() is called on it.
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            multipleCustomerSelectionVisible = (customers.size() > 1);
            if (multipleCustomerSelectionVisible)
            {
                // The user's setting is copied as is, so it becomes the selected customer scope
                // key.
                customerSelection = webUser.getWebReportCustomerSelection();
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    protected void initCustomers(ArrayList<Customer> customers)
    {
        // Only called from initCustomerSelection, so the customer pick list is filled only when
        // multiple selection is visible.
        customerPickListModel.initialize(customers);
    }

    public int getDateSelectionType()
    {
        return dateSelectionType;
    }

    /**
     * Setting the mode does not call refreshDates; the window moves only when refreshDates is
     * called separately.
     */
    public void setDateSelectionType(int dateSelectionType)
    {
        this.dateSelectionType = dateSelectionType;
    }

    public List<SelectItem> getDateSelectionTypeList()
    {
        return dateSelectionTypeList;
    }

    public void setDateSelectionTypeList(List<SelectItem> dateSelectionTypeList)
    {
        this.dateSelectionTypeList = dateSelectionTypeList;
    }

    public Date getMinDate()
    {
        return minDate;
    }

    public void setMinDate(Date minDate)
    {
        this.minDate = minDate;
    }

    public Date getMaxDate()
    {
        return maxDate;
    }

    public void setMaxDate(Date maxDate)
    {
        this.maxDate = maxDate;
    }

    @Override
    public boolean isMultipleCustomerSelectionVisible()
    {
        return multipleCustomerSelectionVisible;
    }

    @Override
    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible)
    {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    @Override
    public int getCustomerSelection()
    {
        return customerSelection;
    }

    @Override
    public void setCustomerSelection(int customerSelection)
    {
        this.customerSelection = customerSelection;
    }

    public int getOrderStatus()
    {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    public int getSortBy()
    {
        return sortBy;
    }

    public void setSortBy(int sortBy)
    {
        this.sortBy = sortBy;
    }

    public List<SelectItem> getCustomerSelectionList()
    {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList)
    {
        this.customerSelectionList = customerSelectionList;
    }

    @Override
    public PickListModel<Customer> getCustomerPickListModel()
    {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel)
    {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel()
    {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel)
    {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel()
    {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel)
    {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel()
    {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel)
    {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<ReasonCode> getReasonCodePickListModel()
    {
        return reasonCodePickListModel;
    }

    public void setReasonCodePickListModel(PickListModel<ReasonCode> reasonCodePickListModel)
    {
        this.reasonCodePickListModel = reasonCodePickListModel;
    }

    public List<SelectItem> getOrderStatusList()
    {
        return orderStatusList;
    }

    public void setOrderStatusList(List<SelectItem> orderStatusList)
    {
        this.orderStatusList = orderStatusList;
    }

    public List<SelectItem> getSortByList()
    {
        return sortByList;
    }

    public void setSortByList(List<SelectItem> sortByList)
    {
        this.sortByList = sortByList;
    }

    @Override
    public boolean isCustomerSelectionFieldVisible()
    {
        // True only when multiple selection is allowed and scope 2 is chosen; for example, visible
        // with customerSelection 1 returns false, and hidden with 2 also returns false.
        boolean b = (multipleCustomerSelectionVisible && (customerSelection == 2));
        return b;
    }

    public String getCurrentCustomerAsString()
    {
        // The session customer is read again on each call, not cached in the bean, so the label
        // follows the current session attribute.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        Customer customer = (Customer) session.getAttribute("customer");
        // The label comes from the select item that PickListModel builds for the customer, using
        // the same conversion the pick lists use.
        AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);

        return selectItem.getLabel();
    }

}
