/*
 * Builds and prints the garments-per-wearer report for this portal page. submitReport reads the
 * filter choices from the injected form and passes them to the static printGarmentPerWearerReport.
 * That method takes the web user, customer and plant from the HTTP session, sets every report
 * parameter on a ReportEngineNew and hands it to ReportUtils for output. A null pick-list model
 * falls back to the default all/list parameters, so every filter pair gets a value in both
 * customer modes. Exceptions raised while building or printing go to WEBUtilities.handleException
 * instead of reaching the page.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptGarmperWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Backing bean for Report Garment Per Wearer page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/reportgarmentperwearer")
public class RptGarmperWearerAction extends AbstractMenuItemController implements IReportController {

  /**
   * Holds the user's filter and display choices; submitReport reads every report input from it
   * except the wearer ID.
   */
  @Inject
  private RptGarmperWearerForm rptGarmperWearerForm;

  public RptGarmperWearerForm getRptGarmperWearerForm() {
    return rptGarmperWearerForm;
  }

  public void setRptGarmperWearerForm(RptGarmperWearerForm rptGarmperWearerForm) {
    this.rptGarmperWearerForm = rptGarmperWearerForm;
  }

  /**
   * Forwards the page's customer-selection change event to the form, which owns the pick lists.
   */
  public void customerSelectionChanged() {
    rptGarmperWearerForm.customerSelectionChanged();
  }

  /**
   * Being static, it uses no bean state, only its arguments and the current FacesContext. It must
   * run inside a JSF request, and the session must already hold webuser, customer and plant,
   * because they are used below without checks. Any exception from the session lookups or the
   * report engine propagates to the caller.
   */
  public static void printGarmentPerWearerReport(int customerSelection,
          PickListModel<Customer> customerPickListModel, PickListModel<CostCenter> costCenterPickListModel,
          PickListModel<Department> departmentPickListModel, PickListModel<DeliveryPoint> deliveryPointPickListModel,
          PickListModel<WearerFunction> functionPickListModel, PickListModel<Product> productPickListModel,
          int sortBy, int showWearers, boolean showModifications, boolean showFlags, long wearerId)
          throws Exception {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    Plant plant = (Plant) session.getAttribute("plant");

    ReportEngineNew ren = new ReportEngineNew("WebGarmentsPerWearerNew.rpt");

    ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
    ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
    ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
    // Plant code and name are joined by one space, so code P1 and name North give the text "P1
    // North".
    ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

    // A selection of 1 limits the report to the session's customer and honours the cost-center,
    // department and delivery-point pick lists. Any other value uses the customer pick list
    // instead, and those three filters are forced to defaults.
    if (customerSelection == 1) {
      ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));

      /* Should pass only current customer as parameter */
      ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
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
    } else {
      if (customerPickListModel != null) {
        customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
      }
      
      // In multi-customer mode the form's cost-center, department and delivery-point pick lists
      // are ignored even when set.
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
    }
    // Function and product filters apply in both customer modes.
    if (functionPickListModel != null) {
      functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
    }
    if (productPickListModel != null) {
      productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    }

    // Sort and display options come from the form. Show-garments and product-description-only come
    // from the web user's own settings, not from this page.
    ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(sortBy));
    ren.setParameter("{?PARAM_SHOW_INACTIVE}", String.valueOf(showWearers));
    ren.setParameter("{?PARAM_SHOW_MODIFICATIONS}", String.valueOf(showModifications));
    ren.setParameter("{?PARAM_SHOW_FLAGS}", String.valueOf(showFlags));
    ren.setParameter("{?PARAM_SHOW_GARMENTS}", String.valueOf(webUser.getShowGarments()));
    ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
    ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
    
    // Called only after every parameter has been set, so it sees the complete engine state just
    // before printing.
    WEBUtilities.debugReportPrinting(ren);
    ReportUtils.printReport(ren);
  }

  @Override
  public void submitReport() {
    // The interface entry point passes wearer ID -1, which reaches the report unchanged as
    // PARAM_WEARER_ID.
    submitReport(-1);
  }

  /**
   * This overload lets a caller fix the wearer ID while all other filters come from the form. Any
   * failure is passed to handleException together with the report name and the current
   * FacesContext, so nothing propagates to the page.
   */
  public void submitReport(long wearerID) {
    FacesContext facesContext = FacesContext.getCurrentInstance();
    try {
      printGarmentPerWearerReport(rptGarmperWearerForm.getCustomerSelection(),
              rptGarmperWearerForm.getCustomerPickListModel(),
              rptGarmperWearerForm.getCostCenterPickListModel(),
              rptGarmperWearerForm.getDepartmentPickListModel(),
              rptGarmperWearerForm.getDeliveryPointPickListModel(),
              rptGarmperWearerForm.getFunctionPickListModel(),
              rptGarmperWearerForm.getProductPickListModel(),
              rptGarmperWearerForm.getSortBy(), rptGarmperWearerForm.getShowWearers(),
              rptGarmperWearerForm.isShowModifications(), rptGarmperWearerForm.isShowFlags(),
              wearerID);
    } catch (Exception t) {
      WEBUtilities.handleException("Report Garment per Wearer", t, facesContext);
    }
  }

  /**
   * Get page title to display on the main page
   *
   * @return
   */
  @Override
  public String getPageTitle() {
    // The title is resolved through the translation key, so it follows the user's language.
    return Utils.translate("report.garments.title");
  }

}
