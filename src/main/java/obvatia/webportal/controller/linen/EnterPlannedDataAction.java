/*
 * Lets a user enter the current year's planned delivery quantity for each product line of the
 * chosen delivery standards. It reuses the selection logic of its generic parent.
 * savePlannedDataEntry writes each line's quantity through the contract manager. It then puts the
 * delivery standards form's data into flash attributes and redirects to this page's start view.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormPlannedData;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/enterPlannedData")
public class EnterPlannedDataAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormPlannedData>
{
    /**
     * Builds the redirect outcome to the start view, which is the value returned after a
     * successful save.
     */
    public static final String initDefault()
    {
        return MainServlet.navigateRedirect("/pages/linen/enterPlannedData");
    }
    
    @Override
    public void navigateToPreviousPage()
    {
        UtilsController.navigateFromPage("/pages/linen/enterPlannedData");
    }
    
    @Override
    public String getPageTitle()
    {
        return Utils.translate("enterplanneddata.title");
    }
    
    /**
     * The back button shows only on the details page; the start page and any other page hide it.
     */
    @Override
    public boolean isBackButtonVisible()
    {
        switch (getCurrentPage())
        {
            case  "/pages/linen/enterPlannedData":                 return false;
            case  "/pages/linen/enterPlannedDataDetails":          return true;
            default:                                               return false;
        }
    }

    /**
     * Returns null to stay on the current page when an update fails, otherwise the redirect
     * outcome. Updates go one product at a time, so a failure on the third line leaves the first
     * two saved and the rest unsent.
     */
    public String savePlannedDataEntry()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        // Save the data here.
        ArrayList<StandardDeliveryLine> sdlList = getDeliveryStandardsForm().getProducts();
        
        System.out.println("deliveryStandardsForm: " + getDeliveryStandardsForm());

        // A null or empty product list skips saving and goes straight to the redirect.
        if ( sdlList != null && !sdlList.isEmpty() )
        {
            for ( StandardDeliveryLine p : sdlList )
            {
                try
                {
                    proxyAppServer.getContractMgr().updatePLPDQtyCurrentYear(
                    		                                                 p.getProductListPerDistrPoint().getID(),
                                                                             p.getProductListPerDistrPoint().getPlannedDelQtyCurrentYear() );

                    // One log entry is written per saved product line.
                    Utils.logWebUserAction(WebEventType.PLANNED_DATA_ENTRY, null);
                }
                catch (Exception ex)
                {
                    WEBUtilities.handleException("Saving Planned Data Entry ", ex, facesContext);
                    Logger.log("", ex);
                    return null;
                }
            }
        }
        getForm().setShowStandardDeliverySchedules(false);
        // Flash attributes outlive the redirect, so these values are still available to the
        // request that follows it.
        Faces.setFlashAttribute("standardDelivery", getDeliveryStandardsForm().getStandardDelivery());
        Faces.setFlashAttribute("products", getDeliveryStandardsForm().getProducts());
        Faces.setFlashAttribute("days", getDeliveryStandardsForm().getDays());
        Faces.setFlashAttribute("columns", getDeliveryStandardsForm().getColumns());
        return initDefault();
    }
}
