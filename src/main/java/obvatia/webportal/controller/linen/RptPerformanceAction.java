/*
 * Builds the performance report for the session's customer over a delivery date range. After the
 * form validates, the two dates are normalised to day precision and stored, together with the
 * taxable country's id, in a single ReportParam whose run id goes to the report. The engine also
 * receives the customer, the dates, five picklist filters, the level, and user and session data,
 * and prints only when the preview check allows it. Any exception, including a failure to create
 * the run id, is passed to handleException.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptPerformanceForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@AbsMainPage("/pages/linen/rptPerformance")
@Named
@RequestScoped
public class RptPerformanceAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private RptPerformanceForm form;

    public RptPerformanceForm getForm() {
        return form;
    }

    public void setForm(RptPerformanceForm form) {
        this.form = form;
    }

    @Override
    public void submitReport() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        try {
            // Nothing is built or sent when the form fails validation.
            if (!form.validateForm(facesContext)) {
                return;
            }

            // The dates are formatted as year-month-day and then parsed back, which drops the time
            // of day. A from date at 14:30 becomes midnight of that day in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String startDate = sdf.format(form.getFromDeliveryDate());
            String endDate = sdf.format(form.getToDeliveryDate());

            ArrayList<ReportParam> params = new ArrayList<ReportParam>();
            Date startDT = new Date(sdf.parse(startDate).getTime());
            Date endDT = new Date(sdf.parse(endDate).getTime());
            // The single parameter row with id 1 carries both range dates and the taxable country
            // id. Unlike in the order reports, a failure in createReportParams is not caught here
            // and aborts the whole report.
            ReportParam rp = new ReportParam(1L);
            rp.setDateValue1(startDT);
            rp.setDateValue2(endDT);
            Country c = ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry();
            rp.setNumber1Value(c.getID());
            params.add(rp);

            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);

            ReportEngineNew ren = new ReportEngineNew("WebPerformanceNew.rpt");
            ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
            ren.setParameter("{?PARAM_FROMDELIVERYDATE}", startDate);
            ren.setParameter("{?PARAM_TODELIVERYDATE}", endDate);


            // Each picklist writes a pair: an ALL flag and a LIST of selected ids for its
            // dimension.
            form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
            form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

            // The form's customer level is sent as the report's show level.
            ren.setParameter("{?PARAM_SHOWLEVEL}", "" + form.getCustomerLevel());


            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            // Only the plant name is sent here; the by-date order report sends the code and name
            // together.
            ren.setParameter("{?PARAM_PLANT}", plant.getName());
            ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);


            Locale locale = request.getLocale();


            WEBUtilities.debugReportPrinting(ren);

            // The formatted from and to strings form the checked range, with no FacesMessage
            // supplied.
            if (WEBUtilities.allowReportPreview(facesContext, startDate, endDate, locale, null, ren)) {
                ReportUtils.printReport(ren);
            }

        } catch (Exception t) {
            WEBUtilities.handleException("Report Performance", t, facesContext);
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("report.Performance.title");
    }

}
