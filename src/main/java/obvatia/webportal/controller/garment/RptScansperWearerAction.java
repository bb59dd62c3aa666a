/*
 * Validates a date range and prints the scans-per-wearer report for the session's customer.
 * submitReport delegates to submitReportWithoutSaveUserSettings. That method validates the form,
 * stores a ReportParam record through the application server to get a report run ID, then fills a
 * ReportEngineNew with date, filter and user parameters and prints it if the preview check allows.
 * checkDateDifference and calculateSubmitButtonState share the form's error message: the first
 * sets it, and the second derives the submit button's disabled flag from it. The bean is request
 * scoped and keeps all its state in the injected form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptScansPerWearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing bean for Report scans per Wearer page.
 *
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptScansperWearer")
public class RptScansperWearerAction extends AbstractMenuItemController implements IReportController {

  /**
   * Holds the dates, pick lists, wearer ID, error message and submit-button flag that all methods
   * here read or write.
   */
  @Inject
  private RptScansPerWearerForm form;

  /**
   * Returns false unconditionally. The form's submitBtnDisabled flag is maintained separately by
   * calculateSubmitButtonState.
   */
  public boolean isBtnSubmitDisabled() {
    return false;
  }
  
  @Override
  public void submitReport() {
    submitReportWithoutSaveUserSettings();
  }

  /**
   * Submits the report without saving user settings.
   */
  public void submitReportWithoutSaveUserSettings() {
    // On validation failure the button state is recomputed from the form's error message and
    // nothing is printed.
    if (!form.validateForm(FacesContext.getCurrentInstance())) {
      calculateSubmitButtonState();
      return;
    }

    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    ArrayList<ReportParam> parameters = new ArrayList<>();
    // Dates reach the report as zero-padded year-month-day strings. These format calls run before
    // the try block, so an exception here is not routed to handleException.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String startDate = sdf.format(form.getFromDate());
    String endDate = sdf.format(form.getToDate());

    try {
      ReportEngineNew ren = new ReportEngineNew("WebExtendedScansPerWearerNew.rpt");
      // A single ReportParam carries the customer ID, both dates as SQL dates, session ID, web
      // user ID, language code and the print-selection flag. The ID returned when it is stored is
      // sent to the report as PARAM_REPORT_RUN_ID.
      ReportParam rp = new ReportParam(customer.getID());
      rp.setDateValue1(new java.sql.Date(form.getFromDate().getTime()));
      rp.setDateValue2(new java.sql.Date(form.getToDate().getTime()));
      rp.setStringValue(session.getId());
      rp.setNumberValue(webUser.getID());
      rp.setStringValue1(webUser.getLanguage().getCode());
      rp.setStringValue2(String.valueOf(form.isPrintSelection()));
      parameters.add(rp);
      // If storing the parameters fails, the error is only logged and the report is still built
      // and printed with run ID -1.
      long reportRunID = -1;
      try {
        reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
      } catch (Exception e) {
        MainServlet.LogStackTrace(e);
      }
      // Minimum and maximum customer are both the session customer's number, which narrows the
      // range to exactly one customer.
      ren.setParameter("{?PARAM_MIN_CUSTOMER}", String.valueOf(customer.getNumber()));
      ren.setParameter("{?PARAM_MAX_CUSTOMER}", String.valueOf(customer.getNumber()));
      ren.setParameter("{?PARAM_MIN_DATE}", startDate);
      ren.setParameter("{?PARAM_MAX_DATE}", endDate);
      // Each null pick list falls back to the default all/list pair. This report also filters on
      // transactions, unlike the wearer reports.
      if (form.getCostCenterPickListModel() != null) {
        form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
      }
      if (form.getDepartmentPickListModel() != null) {
        form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      }
      if (form.getDeliveryPointPickListModel()!= null) {
        form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
      }
      if (form.getFunctionPickListModel() != null) {
        form.getFunctionPickListModel().fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
      }
      if (form.getProductPickListModel() != null) {
        form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
      }
      if (form.getTransactionPickListModel() != null) {
        form.getTransactionPickListModel().fillReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_TRANSACTION_ALL}", "{?PARAM_TRANSACTION_LIST}");
      }

      ren.setParameter("{?PARAM_SHOW_SELECTION}", String.valueOf(form.isPrintSelection()));
      // Wearer IDs of zero or less become -1: 0 is sent as "-1", while 42 stays "42".
      ren.setParameter("{?PARAM_WEARER_ID}", form.getWearerID() > 0 ? String.valueOf(form.getWearerID()) : "-1");
      ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
      ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
      ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
      ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
      ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

      WEBUtilities.debugReportPrinting(ren);
      // Printing happens only when allowReportPreview returns true; it receives the formatted date
      // strings, the request locale, a new FacesMessage and the engine. On false, nothing is
      // printed and this method adds no message of its own.
      if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), startDate, endDate, request.getLocale(), new FacesMessage(), ren)) {
         ReportUtils.printReport(ren);
      }
    } catch (Exception ex) {
      // No report name is passed; every exception raised inside the try, including one from
      // printing, ends here.
      WEBUtilities.handleException(null, ex, FacesContext.getCurrentInstance());
    }
  }

  /**
   * Check date range consistency.
   *
   */
  public void checkDateDifference() {
    // The message is cleared first so that an earlier error does not linger. Each failing check
    // overwrites it, so only the last one's text remains: with both dates null, the end-date
    // message is shown.
    form.setErrorMessage("");
    if (form.getFromDate() == null) {
      form.setErrorMessage(Utils.translate("error.startDateEmpty"));
    }

    if (form.getToDate() == null) {
      form.setErrorMessage(Utils.translate("error.endDateEmpty"));
    }

    // Order is compared only when both dates exist; a positive compareSQLDates result sets the
    // end-before-start error.
    if (form.getFromDate() != null && form.getToDate() != null) {
      java.sql.Date d1 = new java.sql.Date(form.getFromDate().getTime());
      java.sql.Date d2 = new java.sql.Date(form.getToDate().getTime());

      if (ABSUtil.compareSQLDates(d1, d2) > 0) {
        form.setErrorMessage(Utils.translate("error.endDateSmallerThanStartDate"));
      }
    }

    // The message is attached to client ID errMessage, and only when a check failed.
    if (!form.getErrorMessage().isEmpty()) {
      FacesContext.getCurrentInstance().addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrorMessage(), null));
    }
    // Button state is recomputed on every call, so correcting the range re-enables submit.
    calculateSubmitButtonState();
  }

  /**
   * Disables submit exactly when the form's error message is non-empty; it calls isEmpty directly,
   * so the message must not be null.
   */
  private void calculateSubmitButtonState() {
    if (!form.getErrorMessage().isEmpty()) {
      form.setSubmitBtnDisabled(true);
    } else {
      form.setSubmitBtnDisabled(false);
    }

  }

  /**
   * Get page title to display on the main page
   *
   * @return
   */
  @Override
  public String getPageTitle() {
    return Utils.translate("app.reportscanperwearer.title");
  }

    public RptScansPerWearerForm getForm() {
        return form;
    }

    public void setForm(RptScansPerWearerForm form) {
        this.form = form;
    }
  

}
