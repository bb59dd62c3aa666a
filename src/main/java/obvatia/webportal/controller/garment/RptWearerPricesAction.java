/*
 * Validates a year/week period and prints the wearer prices report. submitReport runs
 * validateForm, which records any error in the view-scoped form and as a FacesMessage, and calls
 * the static printWearerPricesReport only when validation passes. That method converts the period
 * to dates and stores a ReportParam row through the application server to get a report run ID. It
 * then fills the report parameters and customer filters, and prints if WEButilities allows it.
 * dateChanged reuses validateForm so period errors appear while the user edits.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerPricesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View-scoped, so the injected form keeps the user's inputs across requests on the same view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/rptWearerPrices")
public class RptWearerPricesAction extends AbstractMenuItemController implements IReportController {

    //Injected Objects
    @Inject
    private RptWearerPricesForm form;
    
    //Methods
    private boolean validateForm(FacesContext facescontext) {
        // The error message is cleared first so an earlier message does not linger; the non-empty
        // test at the end relies on this.
        boolean validationAccepted = true;
        form.setErrorMessage("");
        
        // Exactly one branch runs: a later from-year fails at once, a same-year period only
        // compares weeks, and a period crossing years is checked for length.
        if (form.getPeriodFromYear() > form.getPeriodToYear()) {
            form.setErrorMessage(Utils.translate("error.wrongYear"));
            validationAccepted = false;
        }
        else if (form.getPeriodFromYear() == form.getPeriodToYear()) {
            // Equal weeks in the same year pass, giving a one-week period.
            if (form.getPeriodFromWeek() > form.getPeriodToWeek()) {
                form.setErrorMessage(Utils.translate("error.wrongWeek"));
                validationAccepted = false;
            }
        }
        else {
            // The from date is day 1 of the start week and the to date is day 7 of the end week,
            // so the span covers whole weeks.
            Date fromDate = ABSUtil.getDateFromYearWeekDay(form.getPeriodFromYear(), form.getPeriodFromWeek(), 1);
            Date toDate = ABSUtil.getDateFromYearWeekDay(form.getPeriodToYear(), form.getPeriodToWeek(), 7);
            
            // Math.abs drops the sign, and rounding the millisecond difference to whole days
            // absorbs an hour lost or gained to daylight saving.
            long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
            int noOfDays = (int)Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
            
            // Only spans above 366 days fail, because 366 is excluded on its own; e.g. 364 days
            // passes and 371 days fails.
            if (noOfDays > 365 && noOfDays != 366) {
                form.setErrorMessage(Utils.translate("error.morethan12months"));
                validationAccepted = false;
            }
        }
        
        if (!form.getErrorMessage().isEmpty()) {
            // The message is added under the client ID "errMessage" with error severity and no
            // detail text.
            facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrorMessage(), null) );
        }

        return validationAccepted;
    }
    
    public void dateChanged() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The boolean result is discarded; only the message written to the form and the context
        // matters here.
        validateForm(facesContext);     
    }
    
    /**
     * Static and driven only by its arguments and the session, which must hold "webuser" and
     * "customer". The pick lists used in the chosen branch are called without null checks.
     * Exceptions after the inner try starts are caught and logged, so the method returns true
     * whether or not the preview check allowed printing.
     */
    public static final boolean printWearerPricesReport(int periodFromYear
                                                       ,int periodFromWeek
                                                       ,int periodToYear
                                                       ,int periodToWeek
                                                       ,int customerSelection
                                                       ,PickListModel<Customer> customerPickListModel
                                                       ,PickListModel<CostCenter> costCenterPickListModel
                                                       ,PickListModel<Department> departmentPickListModel
                                                       ,PickListModel<DeliveryPoint> deliveryPointPickListModel
                                                       ,PickListModel<DistributionPoint> distributionPointPickListModel) throws Exception {
        
        // Used only to format the period dates passed to the preview check.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        //set parameters for the report
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser =  (WEBUser)session.getAttribute("webuser");
        Customer customer =  (Customer)session.getAttribute("customer");
        ArrayList<ReportParam> parameters = new ArrayList<>();
        
        ReportEngineNew ren = new ReportEngineNew("WebWearerPrices.rpt");
        
        //Period and Customers
        Date periodFromDate = ABSUtil.getDateFromYearWeekDay(periodFromYear, periodFromWeek, 1);
        // The report dates use the same whole-week bounds as validateForm: day 1 of the start week
        // to day 7 of the end week.
        Date periodToDate = ABSUtil.getDateFromYearWeekDay(periodToYear, periodToWeek, 7);
        
        //CREATE APP DATA FOR REPORT
        try { 
            
            //Create Report Data Parameters
            ReportParam rp = new ReportParam(customer.getID());
            // The numeric slots carry the years and then the weeks, the date slots hold the
            // whole-week bounds, and the string slots hold the session ID and the language code.
            // The row is keyed by the customer ID passed to the constructor.
            rp.setNumber1Value(periodFromYear);
            rp.setNumber2Value(periodToYear);
            rp.setNumber3Value(periodFromWeek);
            rp.setNumber4Value(periodToWeek);
            rp.setDateValue1(periodFromDate);
            rp.setDateValue2(periodToDate);
            rp.setStringValue(session.getId());
            rp.setNumber5Value(webUser.getID());
            rp.setStringValue1(webUser.getLanguage().getCode());
            parameters.add(rp);

            // The ID stays -1 when storing the parameters fails; that failure is only logged, and
            // the report still runs with run ID -1.
            long reportRunID = -1;
            try {
                reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
            } catch (Exception e) {
                MainServlet.LogStackTrace(e);
            }

            ren.setParameter("{?PARAM_FROM_YEAR}"                           ,String.valueOf(periodFromYear));
            ren.setParameter("{?PARAM_FROM_WEEK}"                           ,String.valueOf(periodFromWeek));
            ren.setParameter("{?PARAM_TO_YEAR}"                             ,String.valueOf(periodToYear));
            ren.setParameter("{?PARAM_TO_WEEK}"                             ,String.valueOf(periodToWeek));
            // java.sql.Date renders as yyyy-MM-dd, so the dates reach the report in that form.
            ren.setParameter("{?PARAM_FROM_DATE}"                           ,String.valueOf(periodFromDate));
            ren.setParameter("{?PARAM_TO_DATE}"                             ,String.valueOf(periodToDate));

            // A customerSelection of 1 uses the session customer and all four sub-filter pick
            // lists. Any other value uses the customer pick list and gives the four sub-filters
            // default values.
            if (customerSelection == 1) {
                
                //print report for the current customer
                ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
                ren.setParameter("{?PARAM_CUSTOMER_LIST}",String.valueOf(customer.getID()));   
                
                //Cost Centers/Departments/Delivery Points/Distribution Points
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
                deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}" ,"{?PARAM_DELIVERYPOINT_LIST}");
                distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}" ,"{?PARAM_DISTRIBUTIONPOINT_LIST}");
                
            } else {
                
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}","{?PARAM_CUSTOMER_LIST}");
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}","{?PARAM_DISTRIBUTIONPOINT_LIST}");
            }
        
            ren.setParameter("{?PARAM_LANGUAGECODE}"    , webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_WEBUSERID}"       , String.valueOf(webUser.getID()));
            ren.setParameter("{?PARAM_WEBSESSION_ID}"   , session.getId());
            // The run ID links the report to the ReportParam row stored above.
            ren.setParameter("{?PARAM_REPORT_RUN_ID}"   , String.valueOf(reportRunID));
            
            WEBUtilities.debugReportPrinting(ren);
            // This preview check also receives the formatted period, e.g. "2024-01-01" and
            // "2024-03-31", and printing happens only when it allows it.
            if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), sdf.format(periodFromDate), sdf.format(periodToDate), request.getLocale(), new FacesMessage(), ren)) {                
                ReportUtils.printReport(ren);
            }                 
            
        } catch(Exception ex) {
            // Exceptions here are logged and not rethrown, so submitReport's handler never sees
            // them.
            MainServlet.LogStackTrace(ex);
        } 
        return true;
    }    

    public RptWearerPricesAction() {
    }


    //Getters and setters
    public RptWearerPricesForm getForm() {
        return form;
    }

    public void setForm(RptWearerPricesForm form) {
        this.form = form;
    }

  
    @Override
    public void submitReport() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {            
                
            //validate form            
            if (!validateForm(facesContext)) {
                return;
            }
            
            //send to report
            printWearerPricesReport(form.getPeriodFromYear()
                                   ,form.getPeriodFromWeek()
                                   ,form.getPeriodToYear()
                                   ,form.getPeriodToWeek() 
                                   ,form.getCustomerSelection()
                                   ,form.getCustomerPickListModel()
                                   ,form.getCostCenterPickListModel() 
                                   ,form.getDepartmentPickListModel() 
                                   ,form.getDeliveryPointPickListModel()
                                   ,form.getDistributionPointPickListModel()
                                   );
        } catch (Exception e) {
            // This handler only receives exceptions thrown outside printWearerPricesReport's inner
            // try, such as those from reading the session or converting the period to dates.
            WEBUtilities.handleException("Report Wearer Prices Form", e, facesContext);
        }        
    }

    

}
