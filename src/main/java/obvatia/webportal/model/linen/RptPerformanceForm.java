/*
 * Backs a performance report form for the logged-in customer. On creation it reads the customer,
 * web user and plant from the HTTP session, seeds a delivery date range, and fills five pick lists
 * (departments, delivery points, activities, products, product groups) plus a two-entry customer
 * level choice. The language ids from the web user and plant are stored first, because the
 * activity, product group and product loaders use them. getErrorMessage holds the date rules;
 * validateForm turns its text into a faces message, and dateChanged reruns that on each date pick,
 * while isBtnSubmitDisabled applies its own date checks to the submit button.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.SelectEvent;

@Named
@ViewScoped
public class RptPerformanceForm extends AbstractBean implements IRptPerformanceForm {
    protected List<SelectItem> customerLevelList = new ArrayList<SelectItem>();
    /**
     * Holds the value of the chosen customerLevelList entry: 0 is the customer entry and 1 the
     * department entry, as built by initCustomerLevel.
     */
    @SaveProperty
    protected int customerLevel;
    private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
    private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<Activity>();
    private PickListModel<Product> productPickListModel = new PickListModel<Product>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<ProductGroup>();

    /**
     * With fromDeliveryDate this is the range checked by getErrorMessage and isBtnSubmitDisabled;
     * either may be null, which both checks test before anything else.
     */
    private Date toDeliveryDate;
    private Date fromDeliveryDate;
    /**
     * Both ids are copied in postConstructInit and passed to the back-end loaders and to
     * prepareMLCollection.
     */
    private long webUserLanguageId;
    private long plantLanguageId;

    @PostConstruct
    public void postConstructInit() {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ec.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        // None of the three attributes is null-checked; a missing one makes the first dereference
        // inside the try throw, and the catch reports it, so the pick lists after that point are
        // not initialized by this method.
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webuser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        try {
            setFromDeliveryDate(ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));
            setToDeliveryDate(new Date());

            // These two fields must be set before initActivities, initProductGroups and
            // initProducts, which read them or receive them as arguments.
            this.webUserLanguageId = webuser.getLanguage().getID();
            this.plantLanguageId = plant.getLanguage().getID();
            // The form opens with a range from the first day of the current month up to today,
            // both as java.sql.Date.
            fromDeliveryDate = ABSUtil.getDateFirstDayOfMonth(new java.sql.Date(System.currentTimeMillis()));
            toDeliveryDate = new java.sql.Date(System.currentTimeMillis());
            initDepartments(session);
            // The activity loader takes a list of customer ids, so the single session customer is
            // wrapped in a one-element list; the Long overloads below do the same.
            ArrayList<Long> customerIds = new ArrayList<Long>();
            customerIds.add(customer.getID());
            initActivities(customerIds, webUserLanguageId, plantLanguageId);
            initDeliveryPoints(customer.getID());
            initProductGroups(customer.getID());
            initProducts(customer.getID());
            // If any loader above throws, this is skipped and customerLevelList stays the empty
            // list from its field initializer.
            initCustomerLevel();
        } catch (Exception e) {
            WEBUtilities.handleException("Report Performance", e, facesContext);
        }
    }

    /**
     * When getErrorMessage returns non-empty text, it is queued as an error under the client id
     * "errMessage" and the result is false; an empty string means every date rule passed.
     */
    public boolean validateForm(FacesContext context) {
        boolean ok = true;
        if (!getErrorMessage().isEmpty()) {
            context.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
            ok = false;
        }
        return ok;
    }

    /**
     * Submit stays disabled when a date is null, the start is after the end, either date lies
     * after today, the span exceeds 62 days, or the start is more than 183 days before today. The
     * dates are converted to java.sql.Date because ABSUtil compares that type; a span for which
     * getDaysBetween returns 63 disables the button, while 62 leaves it enabled.
     */
    public boolean isBtnSubmitDisabled() {
        if (fromDeliveryDate == null) return true;
        if (toDeliveryDate == null) return true;
        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());
        if (ABSUtil.compareSQLDates(d1, d2) > 0) return true;
        // compareSQLDates(today, d1) below zero means today ranks before the start, so the start
        // lies in the future; the next line applies the same rule to the end.
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0) return true;
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0) return true;
        if (ABSUtil.getDaysBetween(d1, d2) > 62) return true;
        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183) return true;
        return false;
    }

    /* Getters Setters*/


    public List<SelectItem> getCustomerLevelList() {
        return customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList) {
        this.customerLevelList = customerLevelList;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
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

    /**
     * The departments reach initialize as stored in the session, through an unchecked cast and
     * without the empty-list substitution the other loaders make.
     */
    private void initDepartments(HttpSession session) throws Exception {
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    /**
     * Wraps the single customer id and takes both language ids from the fields, so
     * postConstructInit must have set them first.
     */
    private void initProductGroups(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<Long>();
        customerIds.add(customerID);
        initProductGroups(customerIds, webUserLanguageId, plantLanguageId);
    }

    private void initProducts(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<Long>();
        customerIds.add(customerID);
        initProducts(customerIds, webUserLanguageId);
    }

    /**
     * Resets the level to 0 and rebuilds the list with translated labels; the option values 0 and
     * 1 are what customerLevel then holds.
     */
    private void initCustomerLevel() {
        customerLevel = 0;
        customerLevelList = new ArrayList<SelectItem>();
        customerLevelList.add(new SelectItem(0, Utils.translate("report.Performance.customer")));
        customerLevelList.add(new SelectItem(1, Utils.translate("report.Performance.department")));
    }

    private void initDeliveryPoints(long customerId) throws Exception {
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        // A null result becomes an empty list so initialize always receives a list; the product,
        // product group and activity loaders do the same.
        if (deliveryPoints == null) deliveryPoints = new ArrayList<DeliveryPoint>();
        deliveryPointPickListModel.initialize(deliveryPoints);
    }

    private void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsFromDeliveryHistory(customerIds, webUserLanguageId);
        if (products == null) products = new ArrayList<Product>();
        productPickListModel.initialize(products);
    }

    private void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId);
        if (pg == null) pg = new ArrayList<ProductGroup>();
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr().getAllCustomerActivitiesForWEB(customerIds);
        if (customerActivitieses == null) customerActivitieses = new ArrayList<Activity>();
        // Activities pass through prepareMLCollection with Language objects built from the web
        // user and plant ids before the pick list takes them, so the list shows the prepared
        // items.
        WEBUtilities.prepareMLCollection(customerActivitieses, new Language(webUserLanguageId), new Language(plantLanguageId), null);
        activityPickListModel.initialize(customerActivitieses);
    }

    /**
     * Runs the date rules in a fixed order and returns the first failure as text from the
     * application's message bundle in the view root's locale, or an empty string when all pass.
     * The null checks must come first because the conversions below dereference both dates.
     */
    public String getErrorMessage() {

        if (fromDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        if (toDeliveryDate == null) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());
        if (ABSUtil.compareSQLDates(d1, d2) > 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        if (ABSUtil.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0) {
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        }
        if (ABSUtil.getDaysBetween(d1, d2) > 62)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        // The two age rules prefix a shared message with the translated "startDate" or "endDate"
        // label and a space. For example, a start 190 days back and an end 185 days back pass the
        // 62-day span rule but fail here with the start label.
        if (ABSUtil.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
        if (ABSUtil.getDaysBetween(d2, new java.sql.Date(System.currentTimeMillis())) > 183)
            return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());

        return "";
    }

    /**
     * True when the product pick list has nothing chosen or nothing left to choose. With three
     * products, moving one to the target disables group selection; moving all three empties the
     * source and enables it again.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirrors isProductGroupSelectionEnabled: products can be picked only while the product group
     * target or source is null or empty.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Runs when a date is picked, so a broken range shows its message at once; the boolean from
     * validateForm is discarded.
     */
    public void dateChanged(SelectEvent event) {
        FacesContext context = FacesContext.getCurrentInstance();
        validateForm(context);
    }
}
