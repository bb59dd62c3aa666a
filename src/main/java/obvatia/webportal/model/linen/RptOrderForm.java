/*
 * View-scoped bean for the order report's options. After construction it reads the web user,
 * customer and "allDepartments" flag from the session and asks the stock counting manager for the
 * departments valid for that customer on the count date. It then fills the department pick list
 * with them. setShowLevel ties the page-break flag to level 2. Constant getters give the view the
 * page-break values 1 and 2. A failed lookup is logged, and the pick list keeps its initial state.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptOrderForm extends AbstractBean implements IRptOrderForm {
    /**
     * Defaults to today. prepareOrderFormAction uses it once as the lookup date, and nothing in
     * this class reloads the departments when it changes.
     */
    private java.util.Date countDate = new Date(System.currentTimeMillis());

    @SaveProperty
    private boolean showCounts = true;

    @SaveProperty
    private boolean showOrders = true;

    @SaveProperty
    private int showLevel = 2;

    /**
     * Starts false even though showLevel starts at 2. It becomes true only when setShowLevel(2)
     * runs or the setter is called.
     */
    @SaveProperty
    private boolean pageBreakPerConsPoint = false;

    /**
     * This class never fills this list; departments reach the view through
     * departmentPickListModel.
     */
    private List<AbsSelectItem> departments = new ArrayList<AbsSelectItem>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();

    /**
     * Needs the session attributes "allDepartments" (a Boolean), "customer" and, unless all
     * departments are requested, "webuser". A missing or wrongly typed value throws inside the try
     * and is only logged.
     */
    @PostConstruct
    public void prepareOrderFormAction() {
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        Date countDate = new Date(getCountDate().getTime());
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            // -1 means: departments of all web users
            long webUserId = ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1L : webUser.getID();

            // The count date is passed as a long produced by ABSUtil.fromDateToLong.
            ArrayList<Department> depts = ProxyAppServer.getInstance()
                    .getStockCountingMgr()
                    .getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId, ABSUtil.fromDateToLong(countDate));
            // A null result is replaced by an empty list, so the pick list is always initialized
            // with a list.
            if (depts == null) {
                depts = new ArrayList<Department>();
            }

            initializeDepartmentPickListModel(depts);
        } catch (Exception e) {
            // Logged with an empty message; the department pick list stays as it was constructed.
            Logger.log("", e);
        }
    }

    public java.util.Date getCountDate() {
        return countDate;
    }

    public void setCountDate(java.util.Date countDate) {
        this.countDate = countDate;
    }

    public boolean isShowCounts() {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    public boolean isShowOrders() {
        return showOrders;
    }

    public void setShowOrders(boolean showOrders) {
        this.showOrders = showOrders;
    }

    public List<AbsSelectItem> getDepartments() {
        return departments;
    }

    public void setDepartments(List<AbsSelectItem> departments) {
        this.departments = departments;
    }

    public int getShowLevel() {
        return showLevel;
    }

    /**
     * Level 2 turns the consumption-point page break on and any other level turns it off. Example:
     * setShowLevel(1) sets it to false.
     */
    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
        this.pageBreakPerConsPoint = (showLevel == 2);
    }

    public boolean isPageBreakPerConsPoint() {
        return pageBreakPerConsPoint;
    }

    public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
        this.pageBreakPerConsPoint = pageBreakPerConsPoint;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
        this.departmentPickListModel.initialize(depts);
    }

    /**
     * Both getter pairs return the same values under two naming styles: 1 for a page break per
     * customer and 2 for one per consumption point. Value 2 is also the show level tested in
     * setShowLevel and isPageBreakPerConsPointEnabled.
     */
    public int getPageBreakPerCustomerConstant() {
        return 1;
    }

    public int getPAGE_BREAK_PER_CUSTOMER() {
        return 1;
    }

    public int getPageBreakPerConsPointConstant() {
        return 2;
    }

    public int getPAGE_BREAK_PER_CONS_POINT() {
        return 2;
    }

    /**
     * True only at show level 2.
     */
    public boolean isPageBreakPerConsPointEnabled() {
        return (showLevel == 2) ? true : false;
    }
}
