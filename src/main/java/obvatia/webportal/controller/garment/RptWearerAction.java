/*
 * Prints the wearer report for the session's customer, in either the full or the condensed layout.
 * submitReport passes the request-scoped bean's choices, plus wearer ID -1, to the static
 * printWearerReport. That method reads the web user, customer, plant and allDepartments flag from
 * the session, sets the filter and display parameters, and prints if allowReportPreview agrees.
 * Its boolean result says whether printing happened; submitReport ignores it and routes exceptions
 * to WEBUtilities.handleException.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerBean;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing bean for Report Wearer page.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportwearer")
public class RptWearerAction extends AbstractMenuItemController implements IReportController {

  /**
   * Supplies the layout choice, pick lists, sort, grouping and display options read by
   * submitReport.
   */
  @Inject
  private RptWearerBean rptWearerBean;

  public RptWearerBean getRptWearerBean() {
    return rptWearerBean;
  }

  public void setRptWearerBean(RptWearerBean rptWearerBean) {
    this.rptWearerBean = rptWearerBean;
  }

  /**
   * Returns false without printing when the preview check rejects the report, and true after
   * printing. It needs a current FacesContext and the session attributes webuser, customer, plant
   * and allDepartments.
   */
  public static final boolean printWearerReport(boolean condensedReport,
          PickListModel<CostCenter> costCenterPickListModel, PickListModel<Department> departmentPickListModel,
          PickListModel<DeliveryPoint> deliveryPointPickListModel, PickListModel<WearerFunction> functionPickListModel,
          int sortBy, int groupBy, int showWearers, boolean printSelections, long wearerId) throws Exception {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    Plant plant = (Plant) session.getAttribute("plant");
    // Unboxing throws NullPointerException when allDepartments is absent from the session, and the
    // cast fails when it is not a Boolean.
    boolean allDepartmentsSetting = (Boolean) session.getAttribute("allDepartments");
    Locale locale = request.getLocale();

    ReportEngineNew ren = null;
    // The flag only chooses the report file; every parameter set below is the same for both
    // layouts.
    if (condensedReport) {
      ren = new ReportEngineNew("WebWearersCondensedNew.rpt");
    } else {
      ren = new ReportEngineNew("WebWearersNew.rpt");
    }

    // Null pick lists fall back to default all/list pairs, so each of the four filters always
    // receives values.
    if (costCenterPickListModel != null) {
      costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
    }
    if (departmentPickListModel != null) {
      departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    }
    if (deliveryPointPickListModel != null) {
      deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
    }
    if (functionPickListModel != null) {
      functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
    }

    // Concatenating with an empty string turns values into text; a null customer name would become
    // the text "null".
    ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
    ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
    ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
    ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
    ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
    // The session's department-scope flag is sent as the text true or false.
    ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
    ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));
    ren.setParameter("{?PARAM_GROUP_BY}", String.valueOf(groupBy));
    ren.setParameter("{?PARAM_SHOW_INACTIVE}", String.valueOf(showWearers));
    ren.setParameter("{?PARAM_SHOW_SELECTION}", String.valueOf(printSelections));
    // Passed as given; calls from submitReport always send -1.
    ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));

    WEBUtilities.debugReportPrinting(ren);
    // Unlike the scans report, this preview check gets only the context, locale and engine, with
    // no date range.
    if (!WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
      return false;
    } 
    ReportUtils.printReport(ren);
    return true;
  }
  
  @Override
  public void submitReport() {
          // The boolean result is discarded, so a rejected preview and a printed report look the
          // same to this caller.
          FacesContext facesContext = FacesContext.getCurrentInstance();
          try {
              printWearerReport(rptWearerBean.isCondensedReport(),
                  rptWearerBean.getCostCenterPickListModel(),
                  rptWearerBean.getDepartmentPickListModel(),
                  rptWearerBean.getDeliveryPointPickListModel(),
                  rptWearerBean.getFunctionPickListModel(),
                  rptWearerBean.getSortBy(), rptWearerBean.getGroupBy(),
                  rptWearerBean.getShowWearers(), rptWearerBean.isPrintSelections(), -1);
          } catch (Exception t) {
              WEBUtilities.handleException("Report wearers", t, facesContext);
          }
  }

  /**
   * Get page title to display on the main page
   *
   * @return
   */
  @Override
  public String getPageTitle() {
    return Utils.translate("report.wearers.title");
  }
}
