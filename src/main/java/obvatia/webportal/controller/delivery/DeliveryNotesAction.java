/*
 * A view-scoped JSF controller that searches packing notes for the logged-in customer and prints a
 * selected one as a report. searchAction turns the form's search model into a SelectionCriteria,
 * fetches the notes through the proxy app server's web portal manager, relabels them for display
 * and stores them in the injected form. printReport looks up the form's selected note in that
 * stored list by note number and passes it to printDeliveryNoteReport. That method stores report
 * parameters, gets a run id and hands a configured report engine to ReportUtils. Printing
 * therefore depends on an earlier search having filled the form's list, and both paths read
 * objects that must already be in the session.
 */
package obvatia.webportal.controller.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.delivery.DeliveryNotesForm;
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
@AbsMainPage(value = "/pages/delivery/searchDeliveryNotes")
public class DeliveryNotesAction extends AbstractMenuItemController implements ISearchFormController
{
    /**
     * Shared by search and print: searchAction writes the result list into it, and printReport
     * reads the selected object and that same list back.
     */
    @Inject private DeliveryNotesForm form;
        
    /**
     * Returns null on every path, so JSF redisplays the current view with the refreshed form.
     */
    @Override
    public T searchAction() 
    {
        // Resets the list before anything can fail, so an exception before the results are stored
        // leaves an empty table instead of the previous results.
        form.setDeliveryNotes(new ArrayList());
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();           
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext)context.getContext(); 
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The proxy comes from application scope and the customer from the session; if either is
        // absent, the resulting exception is handled by the catch block below.
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer)session.getAttribute("customer");
        
        try
        {            
            SelectionCriteria sc = new SelectionCriteria();
            // searchFor picks the field to filter on; a value outside 1 to 4 adds no condition, so
            // the query is narrowed only by the customer ID.
            switch(form.getSearchModel().getSearchFor())
            {
                // The date picker's value is converted to java.sql.Date through its millisecond
                // time before being added as a condition.
                case 1: sc.addCondition("deliveryDate", form.getSearchModel().getSearchType(), new Date(form.getSearchModel().getSearchDate().getTime()), 9); break;
                case 2: sc.addCondition("noteNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9); break;
                case 3: sc.addCondition("invoiceNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9); break;
                case 4: sc.addCondition("consignmentNoteNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9); break;                
            }
            
            ArrayList<PackingNote > deliveryNotes = proxyAppServer.getWebPortalMgr().getPackingNotesForWeb(sc, customer.getID());
            
            for (PackingNote pn : deliveryNotes )
            {
                // The server marks notes with several references by the literal "<Multiple>",
                // which is replaced here by a translated label.
                if (pn.getReferenceNumber().equals("<Multiple>"))
                    pn.setReferenceNumber(Utils.translate("option.multipleNoBrackets"));
                
                // origin 3 marks a correction ticket
                if (pn.getOrigin() == 3)
                    pn.setRemark(Utils.translate("column.searchdelnotes.typeCorrectionTicket"));
                else
                    pn.setRemark(Utils.translate("column.searchdelnotes.typeDeliveryNote"));
            }            
            
            form.setDeliveryNotes(deliveryNotes);
            // An empty result sets both a global message and the table's empty-state label.
            if (deliveryNotes == null || deliveryNotes.size() == 0)
            {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        }
        catch(Exception e)
        {
            // Any failure is passed to the shared handler with an empty title.
            WEBUtilities.handleException("", e, facesContext);        
        }        
        return null;
    }
    
    public String printReport()
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();           
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        // Stays -1 if the selected note cannot be read, so the search below then matches only a
        // note numbered -1.
        long delNoteNumber = -1;
        
        //========================
        // FILTER DELIVERY NOTE
        //========================
        try
        {
            // The note number is turned into a string and parsed back into a long for the
            // comparison below.
            String delNote = String.valueOf(form.getSelectedObject().getNoteNumber());
            if (delNote != null)
            {
                delNoteNumber = Long.parseLong(delNote);
            }
        }
        catch(Exception e)
        {
            WEBUtilities.handleException("Report Delivery Notes",e, facesContext);
        }
        
        // The search is linear over the stored results; break stops at the first match, so notes
        // sharing a number print only once.
        if (form.getDeliveryNotes() != null)
        {
            Iterator iterator = form.getDeliveryNotes().iterator();
            PackingNote note;

            while(iterator.hasNext()) 
            {
                note = (PackingNote)iterator.next();
                if (note.getNoteNumber() == delNoteNumber)
                {
                    printDeliveryNoteReport(note);
                    break;
                }
            }
        }
        return null;
    }
    
    /**
     * Static and driven only by its argument and session attributes "webuser" and "plant", so
     * other controllers can call it with any PackingNote.
     */
    public static void printDeliveryNoteReport(PackingNote pn)
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();           
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser)session.getAttribute("webuser");
        Plant plant = (Plant)session.getAttribute("plant");

        try
        {           
            ArrayList<ReportParam> parameters = new ArrayList<>();

            if(pn.getOrigin() == 3)
            {
                // Correction tickets get a single parameter carrying only the note number, with no
                // container index or language.
                ReportParam rp = new ReportParam(pn.getNoteNumber());
                parameters.add(rp);                            
            }
            else
            {
                // Remains 0 when the setting is off, which sends execution to the single-parameter
                // branch.
                int noOfContainers = 0;
            
                //
                // with this setting on, one report parameter is added per container
                //
                boolean printOneContainerPerDelNote =  ProxyAppServer.getInstance().getBooleanSettingValue("PRINTDELNOTEPERCONTAINER");
                if (printOneContainerPerDelNote)
                {
                    noOfContainers = ProxyAppServer.getInstance().getDeliveryMgr().getNumberOfContainersPerDeliveryNote(pn.getID());
                }

                boolean hasPointOfSaleModule =ProxyAppServer.getInstance().hasModule(plant.getCode(), "POINTOFSALE");
            
                // Example: a note with 3 containers yields three parameters with indexes 1, 2 and
                // 3; a count of 0 or 1 yields one parameter with index 1.
                if (noOfContainers > 1)
                {
                    ReportParam rp = null;                
                    for (int k = 1 ; k <= noOfContainers; k++)
                    {
                        rp = new ReportParam(pn.getNoteNumber(), k, webUser.getLanguage().getCode());
                        // Tells the report whether the session plant has the POINTOFSALE module,
                        // as "Y" or "N".
                        rp.setStringValue1(hasPointOfSaleModule ? "Y" : "N");
                        rp.setNumber1Value(0);
                        parameters.add(rp);
                    }
                }
                else
                {
                    ReportParam rp = new ReportParam(pn.getNoteNumber(), 1, webUser.getLanguage().getCode());
                    rp.setStringValue1(hasPointOfSaleModule ? "Y" : "N");
                    rp.setNumber1Value(0);
                    parameters.add(rp);
                }
            }
            
            // The parameters are stored server-side, and the returned run id is the only link the
            // report uses to find them.
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);            
            ReportEngineNew ren = null;             
                
            // Origin chooses the report file; both branches set the same four parameters, with
            // reprint off and no filtering by customer language.
            if(pn.getOrigin() == 3)
            {
                ren = new ReportEngineNew("CorrectionTicket.rpt");
                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID ));
                ren.setParameter("{?REPRINT}", "false");
                ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");
                ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            }
            else
            {
                ren = new ReportEngineNew("DeliveryNote.rpt");
                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID ));
                ren.setParameter("{?REPRINT}", "false");
                ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");
                ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
            }            
            // ReportUtils renders the configured engine and delivers the output.
            ReportUtils.printReport(ren, 2);                        
        }
        catch(Exception t)
        {
            // Failures here, including a missing web user or plant in the session, are reported
            // under the same title as in printReport.
            WEBUtilities.handleException("Report Delivery Notes",t, facesContext);               
        }
    }        

    public DeliveryNotesForm getForm() 
    {
        return form;
    }

    public void setForm(DeliveryNotesForm form) 
    {
        this.form = form;
    }

    @Override   
    public String getPageTitle() 
    {
        // Translated on each call, so the title follows the current locale.
        return Utils.translate("prompt.delivery.deliverynotes");
    }        
}
