/*
 * Builds the web orders report for one delivery date. When a date is picked, the form reloads the
 * departments and web orders for that date. On submit, the delivery date is checked and the static
 * printWebOrdersReport is called with both picklists. printWebOrdersReport fills the report engine
 * from session data (user, customer, plant, all-departments flag) and from the picklists, and
 * prints if the preview check allows it. Its webOrders and useAllDepartments arguments let other
 * callers bypass the order or department picklist.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WebOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportOrderByDateForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.SelectEvent;

@AbsMainPage("/pages/linen/reportOrderByDate")
@Named
@RequestScoped
public class RptOrderByDateAction extends AbstractMenuItemController implements IRptOrderByDateAction, IReportController {

    @Inject
    private ReportOrderByDateForm form;

    public ReportOrderByDateForm getForm() {
        return form;
    }

    public void setForm(ReportOrderByDateForm form) {
        this.form = form;
    }

    /**
     * Departments are initialised before web orders, both from the same date, which may be null
     * when the picker is cleared. The "allDepartments" session attribute is unboxed and passed to
     * the form.
     */
    public void actionDateChangedList(SelectEvent event) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

        try {
            Date dDate = form.getDeliveryDate() == null ? null : new Date(form.getDeliveryDate().getTime());
            form.initDepartments(customer.getID(), webUser.getID(), allDepartments, dDate);
            form.initWebOrders(customer.getID(), dDate);
        } catch (Exception e) {
            // Failures are written to the servlet log and shown to the user through
            // handleException.
            MainServlet.LogStackTrace(e);

            WEBUtilities.handleException("Date Change Exception RptOrderByDateAction", e, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();

        try {
            Date delDate = form.getDeliveryDate() == null ? null : new Date(form.getDeliveryDate().getTime());
            if (delDate == null) {
                facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.datefilled"), null));
                return;
            }

            // Passing false and null makes both the department and the order picklists the source
            // of selection.
            printWebOrdersReport(delDate, form.getOrderPickListModel(), form.getDepartmentPickListModel(), form.getShowLevel(), form.isPageBreakPerConsPoint(), false, null);

        } catch (Exception t) {
            WEBUtilities.handleException("Report web orders", t, facesContext);
        }
        // This also runs after an exception has been handled, but the early return for a missing
        // date skips it.
        Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, "Web Orders report successfully created");
    }

    /**
     * A null webOrders means the order picklist fills PARAM_WEBORDER_ALL and PARAM_WEBORDER_LIST.
     * Otherwise ALL is set false and each given order's id is set as PARAM_WEBORDER_LIST. A true
     * useAllDepartments replaces the department picklist with PickListModel's default parameters.
     */
    public static final void printWebOrdersReport(Date deliveryDate, PickListModel<WebOrder> webOrderPickListModel,
            PickListModel<Department> departmentPickListModel, int showLevel, boolean pageBreakPerConsPoint, boolean useAllDepartments,
            ArrayList<WebOrder> webOrders) throws Exception {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Locale locale = request.getLocale();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        FacesMessage message = new FacesMessage();

        boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

        // The delivery date is rendered as a four-digit year, two-digit month and two-digit day,
        // separated by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(deliveryDate);

        ReportEngineNew ren = new ReportEngineNew("WebReportOrder.rpt");

        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
        ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
        ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
        ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
        ren.setParameter("{?PARAM_DELIVERYDATE}", date);

        if (webOrders == null) {
            webOrderPickListModel.fillReportParameters(ren, "{?PARAM_WEBORDER_ALL}", "{?PARAM_WEBORDER_LIST}");
        } else {
            ren.setParameter("{?PARAM_WEBORDER_ALL}", String.valueOf(false));
            Iterator<WebOrder> iter = webOrders.iterator();
            while (iter.hasNext()) {
                WebOrder webOrder = iter.next();
                // setParameter is called once per order, always under the same parameter name.
                ren.setParameter("{?PARAM_WEBORDER_LIST}", String.valueOf(webOrder.getID()));
            }
        }

        if (!useAllDepartments) {
            departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        }

        ren.setParameter("{?PARAM_SHOW_LEVEL}", "" + showLevel);
        // Page breaks apply only at level 2, so level 1 with the option ticked still sends
        // "false".
        boolean pb = (showLevel == 2) ? pageBreakPerConsPoint : false;
        ren.setParameter("{?PARAM_PAGEBREAK_PER_CONSPOINT}", "" + pb);
        WEBUtilities.debugReportPrinting(ren);
        // The single date is passed as both ends of the range, together with a fresh FacesMessage,
        // and the report prints only when the check returns true.
        if (WEBUtilities.allowReportPreview(facesContext, date, date, locale, message, ren)) {
            ReportUtils.printReport(ren);
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("rptWebOrders.title");
    }

}
