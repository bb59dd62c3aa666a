/*
 * Backs a view-scoped monthly report of delivered pieces. postConstruct reads the customer and
 * language from the session and sets yearMonth to the current year and month. It then fills the
 * month drop-down with the previous 24 months and initializes the inherited pick-list models for
 * product groups, products, departments, delivery points, cost centers and activities, followed by
 * the customer and product levels. The loaders defined here treat a null result from the
 * application server as an empty list. The form registers itself as a property-change listener on
 * the product-group and product pick lists. The chosen month is held as selectedYearMonthID, and
 * getYearMonth looks that ID up in a freshly built month list.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.YearMonthBean;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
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
public class MonthReportDeliveredPiecesForm extends AbstractDeliveredProductsForm {

  
    /**
     * Unique ID of the month chosen in the drop-down. It is 0 until the page sets it, and
     * getYearMonth compares it with YearMonthBean.getUniqueID.
     */
    private int selectedYearMonthID;
    private YearMonthBean yearMonth;
    private List<SelectItem> yearMonthList;

    @PostConstruct
    public void postConstruct() {
        ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ext.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        // The locale from "customerLanguage" is passed to getMonthNumber when the current month is
        // computed.
        Locale locale = (Locale) session.getAttribute("customerLanguage");

        try {
            Date sysDate = new Date(System.currentTimeMillis());
            yearMonth = new YearMonthBean(ABSUtil.getYearNumber(sysDate), ABSUtil.getMonthNumber(sysDate, locale));

            // All init calls run in order inside one try. An exception from any of them skips
            // every later call and is reported using its own message as the label. A missing
            // customer session attribute fails at the first customer.getID() in this sequence.
            initYearMonths();
            initProductGroups(session);
            initProducts(customer.getID(), session);
            initDepartments(session);
            initDeliveryPoints(customer.getID());
            initCostCenter(customer.getID());
            initActivities(session);
            initCustomerLevel();
            initProductLevel();

        } catch (Exception t) {
            WEBUtilities.handleException(t.getMessage(), t, FacesContext.getCurrentInstance());
        }
    }
    
    protected void initYearMonths() {
    yearMonthList = new ArrayList<>();
    // Each month becomes a SelectItem with its unique ID as the value and its toString as the
    // label, in the order the utility returns them.
    List<YearMonthBean> yearMonths = Utils.getPrevious24Months(new Date(System.currentTimeMillis()));
    yearMonths.forEach(y -> yearMonthList.add(new SelectItem(y.getUniqueID(), y.toString())));
}
/**
     * Inits the list with DeliveryPoints for the given customer
     *
     * @param customerId
     * @throws java.lang.Exception
     */
    @Override
    protected void initDeliveryPoints(long customerId) throws Exception {
        ArrayList<DeliveryPoint> deliveryPoints;
        // A null result is replaced by an empty list so initialize always receives a list.
        deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<>();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);

        //use the item value as label for the target list entries
        for (Iterator<AbsSelectItem> it = deliveryPointPickListModel.getDualListModel().getTarget().iterator(); it.hasNext();) {
            AbsSelectItem item = it.next();
            item.setLabel((String) item.getValue());
        }
    }

    /**
     * Initialize the table and picklist with product groups
     *
     * @param session
     * @throws Exception
     */
    protected void initProductGroups(HttpSession session) throws Exception {
        // Needs the "webuser", "plant" and "customer" session attributes. The web user's and the
        // plant's language IDs are both passed to the product manager.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        Customer customer = (Customer) session.getAttribute("customer");

        ArrayList<ProductGroup> pg;
        pg = ProxyAppServer.getInstance().getProductMgr().getAllProductGroupsForCustomer(customer.getID(), webUser.getLanguage().getID(), plant.getLanguage().getID());
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
        // Registers this form for change events from the product-group picklist. initProducts does
        // the same for products, but activities get no listener.
        productGroupPickListModel.addPropertyChangeListener(this);
    }

    /**
     * Initialize the table and picklist with activities
     *
     * @param session
     * @throws Exception
     */
    protected void initActivities(HttpSession session) throws Exception {

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        ArrayList<Activity> activities;
        // Fetches the customer's active activities with names in the web user's language.
        activities = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveActivitiesPerCustomer(customer.getID(), webUser.getLanguage().getID());
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activityPickListModel.initialize(activities);
    }

    /**
     * Initialize the table and picklist with products
     *
     * @param customerId
     * @param session
     * @throws Exception
     */
    protected void initProducts(long customerId, HttpSession session) throws Exception {

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // Products come from the contract manager, limited to active products for the customer in
        // the web user's language.
        ArrayList<Product> products = ProxyAppServer.getInstance().getContractMgr().getAllActiveProductsPerCustomer(customerId, webUser.getLanguage().getID());
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products);
        productPickListModel.addPropertyChangeListener(this);
    }

    public YearMonthBean getYearMonth() {
        // Looks the ID up in a new 24-month list built from today's date rather than in
        // yearMonthList, and returns null when no month's unique ID equals selectedYearMonthID.
        List<YearMonthBean> yearMonths = Utils.getPrevious24Months(new Date(System.currentTimeMillis()));
        for (YearMonthBean y : yearMonths) {
            if (y.getUniqueID() == selectedYearMonthID) {
                return y;
            }
        }
        return null;
    }

    public void setYearMonth(YearMonthBean yearMonth) {
        this.yearMonth = yearMonth;
    }

    public List<SelectItem> getYearMonthList() {
        return yearMonthList;
    }

    public void setYearMonthList(List<SelectItem> yearMonthList) {
        this.yearMonthList = yearMonthList;
    }

    public int getSelectedYearMonthID() {
        return selectedYearMonthID;
    }

    public void setSelectedYearMonthID(int selectedYearMonthID) {
        this.selectedYearMonthID = selectedYearMonthID;
    }
    
}
