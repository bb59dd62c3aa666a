/*
 * Builds and prints the wearer inventory report for the signed-in web user. submitReport reads the
 * user's choices from the injected bean and passes them to the static printWearerInventoryReport.
 * That method reads the user, customer and plant from the HTTP session and sets one parameter or
 * one ALL/LIST pair for each filter. It then asks WEBUtilities whether printing may go ahead
 * before ReportUtils prints. Exceptions from building or printing reach
 * WEBUtilities.handleException in submitReport.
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
import obvatia.webportal.model.garment.RptWearerInventoryBean;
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
 * Request-scoped, so each request gets a new controller instance bound to the wearer inventory
 * page path.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportwearerinventory")
public class RptWearerInventoryAction extends AbstractMenuItemController implements IReportController {
    /**
     * Holds the user's selections: customer mode, pick lists, sort order and inactive-wearer
     * option. submitReport reads every report input from it.
     */
    @Inject
    private RptWearerInventoryBean rptWearerInventoryBean;
    
    public RptWearerInventoryAction() {
    }

    
    //Getters and setters
    public RptWearerInventoryBean getRptWearerInventoryBean() {
        return rptWearerInventoryBean;
    }

    public void setRptWearerInventoryBean(RptWearerInventoryBean rptWearerInventoryBean) {
        this.rptWearerInventoryBean = rptWearerInventoryBean;
    }
   
    //Actions
    public void customerSelectionChanged() {
        // Delegates to the bean so it can react to a customer choice; the controller keeps no
        // selection state of its own.
        rptWearerInventoryBean.customerSelectionChanged();
    }

    /**
     * Static, so it needs no controller instance. It does need a current FacesContext and a
     * session holding "webuser", "customer" and "plant", because each is dereferenced without a
     * null check. It returns false when the preview check refuses and true after printing, and it
     * lets exceptions propagate to the caller.
     */
    public static final boolean printWearerInventoryReport(int customerSelection
                                                   ,PickListModel<Customer> customerPickListModel
                                                   ,PickListModel<CostCenter> costCenterPickListModel
                                                   ,PickListModel<Department> departmentPickListModel
                                                   ,PickListModel<DeliveryPoint> deliveryPointPickListModel
                                                   ,PickListModel<WearerFunction> functionPickListModel
                                                   ,PickListModel<Product> productPickListModel
                                                   ,int sortBy, int showWearers, long wearerId) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Locale locale = request.getLocale();
        WEBUser webUser =  (WEBUser)session.getAttribute("webuser");
        Customer customer =  (Customer)session.getAttribute("customer");
        Plant plant =  (Plant)session.getAttribute("plant");
        //use report WebWearerInventoryNew
        ReportEngineNew ren = new ReportEngineNew("WebWearerInventoryNew.rpt");
        // Identity, session and language parameters are set before the filters and apply in both
        // customer modes.
        ren.setParameter("{?PARAM_WEBUSERID}"           , ""+webUser.getID());
        ren.setParameter("{?PARAM_WEBSESSION_ID}"       , session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}"        , webUser.getLanguage().getCode());
        // The plant label is code and name joined by one space, e.g. code "01" and name "North"
        // give "01 North".
        ren.setParameter("{?PARAM_PLANT}"               , (plant.getCode() + " " + plant.getName()));

        // A customerSelection of 1 restricts the report to the session customer, and only this
        // branch applies the cost center, department and delivery point pick lists. Any other
        // value uses the customer pick list and sets those three sub-filters to defaults.
        if (customerSelection == 1) {
            
            // ALL is false and LIST holds a single ID, e.g. customer 42 gives LIST "42".
            ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}",String.valueOf(customer.getID()));   

            // A null pick list falls back to the default ALL/LIST values, so every parameter the
            // report expects is still set.
            if (costCenterPickListModel != null) {
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
            }
            if (departmentPickListModel != null) {
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
            }
            if (deliveryPointPickListModel != null) {
                deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");
            }
            
        } else {
            if (customerPickListModel != null) {
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}","{?PARAM_CUSTOMER_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}","{?PARAM_CUSTOMER_LIST}");
            }
            // In multi-customer mode these sub-filters are always defaulted, whatever the bean's
            // pick lists hold.
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}"      ,"{?PARAM_COSTCENTER_LIST}");
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}"       ,"{?PARAM_DEPARTMENT_LIST}");
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}"    ,"{?PARAM_DELIVERYPOINT_LIST}");
        }
        
        // Function and product filters apply in both customer modes and fall back to defaults when
        // null.
        if (functionPickListModel != null) {
            functionPickListModel.fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}","{?PARAM_FUNCTION_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FUNCTION_ALL}","{?PARAM_FUNCTION_LIST}");
            
        }
        if (productPickListModel != null) {
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}","{?PARAM_PRODUCT_LIST}");
        }
        
        ren.setParameter("{?PARAM_SORT_BY}" , String.valueOf(sortBy));
        // showWearers is sent as the show-inactive parameter in its numeric string form.
        ren.setParameter("{?PARAM_SHOW_INACTIVE}" , String.valueOf(showWearers));
        // submitReport always passes -1 here.
        ren.setParameter("{?PARAM_WEARER_ID}" ,String.valueOf(wearerId));
        
        // The debug call comes before the preview check, so it receives the filled engine even
        // when printing is then refused.
        WEBUtilities.debugReportPrinting(ren);
        // When the check refuses, the method returns false and printReport is never reached.
        if (!WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
            return false;
        }        
        
        ReportUtils.printReport(ren);
        
        return true;       
    }
    
    
    @Override
    public void submitReport() {
        // The context is fetched outside the try block so the handler can attach failures to the
        // page.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {            
            //send to report
            printWearerInventoryReport(rptWearerInventoryBean.getCustomerSelection()
                                       ,rptWearerInventoryBean.getCustomerPickListModel()
                                       ,rptWearerInventoryBean.getCostCenterPickListModel() 
                                       ,rptWearerInventoryBean.getDepartmentPickListModel() 
                                       ,rptWearerInventoryBean.getDeliveryPointPickListModel() 
                                       ,rptWearerInventoryBean.getFunctionPickListModel()
                                       ,rptWearerInventoryBean.getProductPickListModel()
                                       ,rptWearerInventoryBean.getSortBy()
                                       ,rptWearerInventoryBean.getShowWearers()
                                       , -1);
        } catch (Exception t) {
            // Every exception from building or printing is passed to handleException with a fixed
            // label. The false returned after a refused preview is ignored here.
            WEBUtilities.handleException("Report Wearer Inventory", t, facesContext);
        }        
    }

    @Override
    public String getPageTitle() {        
        // The title is translated from the resource key on each call.
        return Utils.translate("report.wearerinventory.title");
    }
    

    

}
