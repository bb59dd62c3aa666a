/*
 * Builds the stock counts and orders report for the session's customer on a chosen count date. On
 * submit, the form's count date is required, and department ids are taken from the picklist's
 * target list, or from its source list when nothing has been picked. Those ids are registered as
 * report parameters to get a run id, which is passed to the backend query for internet orders. The
 * resulting orders go to printWebOrderReport, which registers their ids as a second parameter set
 * and fills the report engine. A date change reloads the department picklist for that date.
 * Session attributes "webuser", "customer", "plant", "allDepartments" and "SHOWWEBORDERTOTALS"
 * supply the user context.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptOrderForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.SelectEvent;

@AbsMainPage("/pages/linen/reportstockcountsandorders")
@Named
@RequestScoped
public class RptOrderAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptOrderForm form;

    /**
     * Returns false when WEBUtilities.allowReportPreview refuses, and true after the report is
     * printed. It needs a current FacesContext and a "webuser" session attribute. A failure while
     * creating the run id or loading the day is logged and replaced by a default, while an
     * exception from the engine propagates to the caller.
     */
    public static final boolean printWebOrderReport(ProxyAppServer proxyAppServer,
            Customer customer,
            ArrayList<InternetOrder> internetOrders, boolean showCounts,
            boolean showOrders, Date countDate, int showLevelInt,
            boolean pagePerConsPoint, boolean showWebOrderTotals)
            throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance()
                .getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Locale locale = request.getLocale();

        // Each distinct order id becomes exactly one ReportParam, in first-seen order, so orders
        // with ids 5, 7, 5 yield parameters 5 and 7.
        Iterator<InternetOrder> it = internetOrders.iterator();
        ArrayList<Long> params = new ArrayList<Long>();
        InternetOrder io = null;
        Long l;
        ReportParam rp = null;
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        while (it.hasNext()) {
            io = it.next();
            l = Long.valueOf(io.getID());
            if (!params.contains(l)) {
                params.add(l);
                rp = new ReportParam(l
                        .longValue());
                parameters.add(rp);
            }
        }

        // Stays -1 if createReportParams throws, and the report is still built with run id "-1".
        long reportRunID = -1;
        try {
            reportRunID = proxyAppServer.getApplicationAccessMgr()
                    .createReportParams(parameters);
        } catch (Exception e) {
            Logger.log("", e);
        }


        // The count date is mapped to a Day through ABSUtil.getABSDayOfWeek, and its label in the
        // user's language goes into PARAM_DAY_DESC.
        String dayDesc = "";
        try {
            Day d = (Day) proxyAppServer.getWebPortalMgr().genericLoad(
                    ABSUtil.getABSDayOfWeek(countDate), Day.class);
            if (d != null) {
                // Uses the description when present, otherwise the code's description, otherwise
                // an empty string.
                dayDesc = (d.getDescription(webUser.getLanguage()) == null ? (d
                        .getCode(webUser.getLanguage()) == null ? ""
                        : d.getCode(webUser.getLanguage()).getDescription())
                        : d.getDescription(webUser.getLanguage())
                                .getDescription());
            }
        } catch (Exception e) {
            Logger.log("", e);
            dayDesc = "";
        }




        ReportEngineNew ren = new ReportEngineNew("NewWebOrder.rpt");
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage()
                .getCode());
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        // The method code is 0 for both, 1 for counts only, and 2 otherwise, which includes the
        // case where both flags are false.
        if (showCounts && showOrders) {
            ren.setParameter("{?PARAM_METHOD}", "0"); // ALL
        } else if (showCounts) {
            ren.setParameter("{?PARAM_METHOD}", "1"); // COUNTS
        } else {
            ren.setParameter("{?PARAM_METHOD}", "2"); // ORDERS
        }
        ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(showWebOrderTotals));
        // Only level 2 honours pagePerConsPoint. Any other level forces page breaks off and the
        // customer level on, so level 1 with pagePerConsPoint true still sends "false".
        if (showLevelInt == 2) {/* consumption point level */

            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String
                    .valueOf(pagePerConsPoint));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(false));
        } else {
            ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(true));
        }
        ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
        ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
        ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
        ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",
                String.valueOf(webUser.isProductDescriptionOnly()));

        // When preview is not allowed, nothing is printed and the caller receives false.
        if (!WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
            return false;
        }

        ReportUtils.printReport(ren);
        return true;
    }

    @Override
    public void submitReport() {
        // The proxy is read from the servlet context attribute "KEY_PROXYAPPSERVER", and the user,
        // customer and plant are read from the session.
        ExternalContext context = FacesContext.getCurrentInstance().
                getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer =
                (ProxyAppServer) servletContext.getAttribute(
                "KEY_PROXYAPPSERVER");

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            boolean showCounts = form.isShowCounts();
            boolean showOrders = form.isShowOrders();
            // The page-break option applies only at level 2, so the form's checkbox is ignored at
            // other levels.
            boolean pagePerConsPoint = false;
            if (form.getShowLevel() == 2) {
                pagePerConsPoint = form.isPageBreakPerConsPoint();
            }

            // Converted to java.sql.Date. A missing date adds an error message and returns before
            // any backend call.
            Date countDate = form.getCountDate() == null ? null : new Date(form.getCountDate().getTime());
            if (countDate == null) {
                facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.datefilled"), null));
                return;
            }
            int showLevelInt = form.getShowLevel();

            ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
            List<AbsSelectItem> source = form.getDepartmentPickListModel().getDualListModel().getSource();
            List<AbsSelectItem> target = form.getDepartmentPickListModel().getDualListModel().getTarget();
            // Logs the list sizes, with -1 standing for a null list.
            Logger.log(new StringBuilder("SUBMIT: source=").append(source == null ? -1 : source.size()).
                    append(", ").append("target=").append(target == null ? -1 : target.size()).toString());


            ArrayList<Long> params = new ArrayList<Long>();

            long id;
            ReportParam rp = null;

            // A non-empty target wins; otherwise every listed source department is used. With 4 in
            // source and 0 in target, 4 ids are sent; with 2 in target, only those 2 are sent.
            List<AbsSelectItem> data = source;
            if (target != null && target.size() > 0) {
                data = target;
            }

            if (data != null) {

                for (AbsSelectItem sel : data) {
                    id = sel.getPersistentObjectId();
                    // The id is autoboxed to Long for contains, and repeated department ids are
                    // skipped.
                    if (!params.contains(id)) {
                        params.add(id);
                        rp = new ReportParam(id);
                        parameters.add(rp);

                        Logger.debug("\t ADDtoRP selected department id: " + id);
                    }
                }
            }

            // Keeps -1L if createReportParams throws, and that value is still passed to the order
            // query.
            long reportRunID = -1L;
            try {
                reportRunID = proxyAppServer.getApplicationAccessMgr().
                        createReportParams(parameters);
            } catch (Exception e) {
                Logger.log("", e);
            }

            // A missing attribute counts as false. The same flag drives both the order query and
            // the totals parameter of the report.
            Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
            if (b == null) {
                b = Boolean.FALSE;
            }
            ArrayList<InternetOrder> collection =
                    proxyAppServer.getStockCountingMgr().
                    getAllInternetOrdersForReport(
                    ABSUtil.fromDateToLong(countDate), customer.getID(), -1L,
                    -1L, showCounts, showOrders,
                    customer.getLanguage().getID(),
                    plant.getLanguage().getID(), false, webUser.getID(), b, reportRunID);

            Logger.debug("\tFound CR " + collection.size() + " orders");

            // The returned boolean is not checked, so a refused preview adds no message here.
            printWebOrderReport(proxyAppServer, customer, collection, showCounts, showOrders, countDate, showLevelInt, pagePerConsPoint, b);



        } catch (Exception t) {
            // Any exception in the steps above, from the backend or from null session data, is
            // reported through handleException and also logged.
            WEBUtilities.handleException("Stock Counts And Orders", t, facesContext);
            Logger.log(t.getMessage(), t);
        }
    }

    /**
     * Date-picker select handler; it only refreshes the department picklist.
     */
    public void actionDateChanged(SelectEvent event) {
        renderDepartmentsOnDateChanged();
    }

    public void renderDepartmentsOnDateChanged() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Date countDate = new Date(form.getCountDate().getTime());
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // When the session says all departments, -1L is sent in place of the user's id, so the
            // lookup is not tied to that user.
            long webUserId = ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1L : webUser.getID();
            ArrayList<Department> depts = ProxyAppServer.getInstance().getStockCountingMgr().
                    getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId, ABSUtil.fromDateToLong(countDate));
            // A null result becomes an empty list, so the picklist is still initialised with no
            // entries.
            if (depts == null) {
                depts = new ArrayList<Department>();
            }
            form.initializeDepartmentPickListModel(depts);
        } catch (Exception e) {
            // Exceptions are only logged, and the picklist keeps its previous content.
            Logger.log("", e);
        }
    }

    public RptOrderForm getForm() {
        return form;
    }

    public void setForm(RptOrderForm form) {
        this.form = form;
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("report.StockCountsAndOrders.title");
    }
}
