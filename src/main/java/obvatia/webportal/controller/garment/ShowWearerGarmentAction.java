/*
 * Loads the non-pool garments of the wearer held by the wearer form and keeps them in the garments
 * list. It reads the web user and customer from the session and the application server proxy from
 * the servlet context. It builds a selection criteria on the wearer number, plus an optional
 * ownership condition, then counts the matches and fetches only when the count is between 1 and
 * 1000. The menu entry runs the same load and then returns the wearer detail outcome.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/searchWearer")
public class ShowWearerGarmentAction extends AbstractController {
    /**
     * A raw list, reset to empty at the start of every load so a rejected search leaves no stale
     * rows.
     */
    private ArrayList garments;
    /**
     * Must be set before showGarmentsPerWearer runs, because its current wearer is read without a
     * null check.
     */
    private WearerForm wearerForm;
    
    
    public String showGarmentsPerWearerFromMenu() {
        showGarmentsPerWearer();
        // This outcome is returned even when the load only added an error message.
        return "showwearerdetail";
    }
    
    public String showGarmentsPerWearer() {
        MainServlet.LogInfo(" Show Wearer Garments : Garments Per Wearer");
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();           
        // The proxy is taken from the servlet context attribute "KEY_PROXYAPPSERVER".
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");        
        WEBUser webUser =  (WEBUser)session.getAttribute("webuser");
        Customer customer =  (Customer)session.getAttribute("customer");
        WearerEmployment wEmp = wearerForm.getCurrentWearer();
        garments = new ArrayList();
        try {              
            // A missing session flag counts as false.
            boolean searchWithinAllCustomers = (session.getAttribute("SearchWithinAllCustomers") != null) 
                                                ? ((Boolean) session.getAttribute("SearchWithinAllCustomers")).booleanValue() 
                                                : false;
            
            long customerID = -1;
            if (searchWithinAllCustomers) {
                // With the flag set, the count and the fetch use the customer the wearer belongs
                // to; otherwise they use the session customer.
                customerID = proxyAppServer.getGarmentMgr().getWebCustomerIDFromWearer(wEmp.getWearer().getID());
            }
            
            //Garment query using a selection criteria (wearer number)
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("wearerNumber",1,wEmp.getWearer().getWearerNumber(),9);
            
            // showGarments 1 keeps only garments that are not customer-owned and 2 keeps only
            // customer-owned ones; any other value adds no ownership condition.
            if (webUser.getShowGarments() == 1) {
                sc.addCondition("customerOwned",1,false,9);
            }

            if (webUser.getShowGarments() == 2) {
                sc.addCondition("customerOwned",1,true,9);
            }            
            
            //check if a large number of records will be returned
            int count = proxyAppServer.getWebPortalMgr().countNonPoolGarmentsPerCustomerForNewWeb(searchWithinAllCustomers ? customerID : customer.getID(),webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());
            // Above 1000 matches the fetch is skipped, and the message receives the limit and the
            // count as strings, e.g. "1000" and "1500".
            if (count > 1000) {                
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(1000);
                resParams[1] = String.valueOf(count);
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords",resParams));
                return null;                    
            }
            // A count of zero or less adds a no-data message and skips the fetch.
            if (count <= 0) {
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.noDataFound"));
                return null;                                        
            }
                
            //Perform the call
            garments = proxyAppServer.getWebPortalMgr().getNonPoolGarmentsPerCustomerForNewWeb(searchWithinAllCustomers ? customerID : customer.getID(),webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());      
            // The casts through Object let the raw list be tested against ABSArrayList. An
            // incomplete result only adds a warning, and its rows are still kept.
            if ((Object) garments instanceof ABSArrayList && ((ABSArrayList) (Object) garments).isIncomplete()) {
                FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("warning.searchGarmentForm.moreRecords"));
            }
            // Rows are sorted by primaryID before being stored for the page.
            WEBUtilities.sortCollection(garments, "primaryID");
            setGarments(garments);
            
        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            t.printStackTrace();
            // After logging, the exception is reported to the page through handleException, and
            // garments keeps the last list assigned to it.
            WEBUtilities.handleException("Display garments per weaerer", t, FacesContext.getCurrentInstance());
        }
        // A null outcome makes JSF redisplay the current view.
        return null;
    }    
    
    

    public ArrayList getGarments() {
        return garments;
    }

    public void setGarments(ArrayList garments) {
        this.garments = garments;
    }

    public WearerForm getWearerForm() {
        return wearerForm;
    }

    public void setWearerForm(WearerForm wearerForm) {
        this.wearerForm = wearerForm;
    }

}
