/*
 * Backs a view-scoped JSF search page for consignment notes and prints a single selected note.
 * searchAction builds a SelectionCriteria from the form's search model and asks the app-server
 * proxy, read from the servlet context, for the logged-in customer's notes. It stores the result
 * on the form, and printReport later picks the selected note out of that stored list. printReport
 * therefore needs a prior search, and both methods depend on the "customer" and "webuser" session
 * attributes.
 */
package obvatia.webportal.controller.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.delivery.ConsignmentNotesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.ss.formula.functions.T;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/delivery/searchConsignmentNotes")
public class ConsignmentNotesAction extends AbstractMenuItemController implements ISearchFormController

{    
    /**
     * Injected form shared by the search and print steps, holding the search model, the result
     * list, the selected row and the empty-table label.
     */
    @Inject private ConsignmentNotesForm form;

    public ConsignmentNotesForm getForm() 
    {
        return form;
    }

    public void setForm(ConsignmentNotesForm form) 
    {
        this.form = form;
    }

    /**
     * Always returns null so JSF stays on the same view; the result list is reset first so an
     * exception leaves an empty table instead of stale rows.
     */
    @Override
    public T searchAction() 
    {
        form.setConsignmentNotes(new ArrayList());
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();           
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext)context.getContext(); 
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer)session.getAttribute("customer");

        try
        {
            SelectionCriteria sc = new SelectionCriteria();
            // searchFor 1 filters on delivery date, converted to java.sql.Date, and 2 filters on
            // note number; any other value adds no condition, so the query runs with an empty
            // criteria.
            switch(form.getSearchModel().getSearchFor())
            {
                case 1:sc.addCondition("deliveryDate", form.getSearchModel().getSearchType(), new Date(form.getSearchModel().getSearchDate().getTime()), 9); break;
                case 2: sc.addCondition("noteNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9); break;
            }

            form.setConsignmentNotes(proxyAppServer.getWebPortalMgr().getConsignmentNotesForWeb(sc, customer.getID()));
            
            // A null or empty result both raises a global message and sets the table's empty-state
            // label from the same translation key.
            if (form.getConsignmentNotes() == null || form.getConsignmentNotes().size() == 0)
            {                
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        }
        catch(Exception e)
        {
            // Exceptions from building the criteria or the lookup are reported with an empty
            // title, and the list keeps whatever was last set.
            WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
        }
        return null;
    }
    
    public void printReport()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();           
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext)context.getContext(); 
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        // Stays -1 when reading or parsing the selected note fails, so the lookup below normally
        // finds nothing and the method returns.
        long consignmentNoteNumber = -1;
        
        //========================
        // FILTER CONSIGNMENT NOTE
        //========================
        try
        {
            // String.valueOf never returns null, so the check below always passes; a note number
            // of 4711 becomes "4711" and then 4711L, while a missing selection throws and is
            // caught.
            String consNote = String.valueOf(form.getSelectedObject().getNoteNumber());
            if (consNote != null)
            {
                consignmentNoteNumber = Long.parseLong(consNote );
            }
        }
        catch(Exception e)
        {
            WEBUtilities.handleException("Report Consignment Notes",e, facesContext);
        }
        
        // The first note in the searched list whose number equals the selected number is printed,
        // so only notes from the last search can be printed.
        Iterator<ConsignmentNote> it = form.getConsignmentNotes().iterator();
        ConsignmentNote cn = null;
        while(it.hasNext())
        {
            ConsignmentNote next = it.next();
            if (next.getNoteNumber() == consignmentNoteNumber)
            {
                cn = next;
                break;
            }
        }
        // Returns silently with no message when the selection matches no listed note.
        if (cn == null)
        {
            return;
        }
        
        try
        {
            // If the setting cannot be read, the error is shown but printing continues with
            // correction tickets turned off.
            boolean corrections = false;
            try
            {
                corrections = proxyAppServer.getBooleanSettingValue("CORRTICKETONCONSNOTE");
            }
            catch(Exception e)
            {
                WEBUtilities.handleException("Report Consignment Notes",e, facesContext);
            }
            
            ReportEngineNew ren = new ReportEngineNew("ConsignmentNote.rpt");
            ArrayList<ReportParam> parameters = new ArrayList<>();
            // The note ID is stored server-side as report parameters, and the report receives only
            // the run ID returned for them; this call uses ProxyAppServer.getInstance() rather
            // than the servlet-context proxy.
            ReportParam rp = new ReportParam(cn.getID());
            parameters.add(rp);            
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);            
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID ));
            ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
            ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(corrections));             
            // Business unit, department and delivery point are given fixed min/max pairs, not
            // values from the form, and the external order number is left empty.
            ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(" "));             
            ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf("ZZZZZZZZZZZZ"));             
            ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0));             
            ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));             
            ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(" "));             
            ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf("ZZZZZZZZZZZZ"));             
            ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf(""));                          
            ReportUtils.printReport(ren, 2);                        
        }
        catch(Exception t)
        {
            WEBUtilities.handleException("Report Consignment Notes",t, facesContext);               
        }
    }
    /**
     * Compares the proxy's company short name with the ANG code, ignoring case, and reads the
     * proxy from the servlet context on every call.
     */
    public boolean isCustomerANG()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();           
        ServletContext servletContext = (ServletContext)context.getContext(); 
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
        return CustomerCode.ANG.getCode().equalsIgnoreCase(proxyAppServer.getCompanyShortName());
        
    }
    /**
     * Translated on every call, so the title follows the current locale.
     */
    @Override   
    public String getPageTitle() 
    {
        return Utils.translate("prompt.delivery.consignmentnotes");
    }    
}
