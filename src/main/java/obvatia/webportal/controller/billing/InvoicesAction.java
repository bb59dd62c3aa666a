/*
 * Backs the invoice page and switches between two flows on the Boolean session attribute
 * SHOWARINFOONWEB. When it is true, the flow works on AR transactions through showInvoicesForm
 * (searchActionForUS, printInvoiceUS, printChildInvoicesUS). When it is false, it works on invoice
 * headers through showEUInvoicesForm (searchActionForEU, printInvoice, printSubInvoice). A search
 * loads the customer's rows, rewrites the displayed customer names and flags parent invoices (ID
 * equal to parent ID), attaching their sub-invoices. The print actions read the selected row from
 * the matching form and pass its IDs to the report classes. An appendix load fills the shared form
 * field, which printInvoiceAppendix later reads, so the load has to run first within the view.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.billing.AbstractShowInvoicesBean;
import obvatia.webportal.model.billing.ShowEUInvoicesForm;
import obvatia.webportal.model.billing.ShowInvoicesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View-scoped, so the filter values, status options and chosen form survive across the requests of
 * one page view; AbsMainPage ties the bean to the AR invoice page path.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/showinvoices")
public class InvoicesAction extends AbstractMenuItemController implements ISearchFormController {

    /**
     * Form used when SHOWARINFOONWEB is false; it holds invoice headers, the selected invoice and
     * sub-invoice, and the appendix list.
     */
    @Inject
    private ShowEUInvoicesForm showEUInvoicesForm;
    /**
     * Form used when SHOWARINFOONWEB is true; it holds AR transactions, the selected transaction,
     * the type selector and the from date.
     */
    @Inject
    private ShowInvoicesForm   showInvoicesForm;

    /**
     * Points to one of the two injected forms once loadInvoiceAppendixes or
     * filterInvoiceAppendixes has run; printInvoiceAppendix dereferences it, so an appendix load
     * must come before printing an appendix.
     */
    private AbstractShowInvoicesBean form;

    /**
     * Status filter key: "0" shows every row, "1" open, "2" paid, "3" partly paid, as produced by
     * buildFilterPaid and tested by filterStatusColumn.
     */
    private String filterStatusValue = "0";

    /**
     * A null filter date makes filterOnDate accept every row of that column.
     */
    private Date filterInvoiceDateValue    = null;
    private Date filterSubInvoiceDateValue = null;

    /**
     * Status choices for the table filter, replaced on each US search so only statuses present in
     * the result are offered.
     */
    private List<SelectItem> filterStatusItems = new ArrayList<SelectItem>();

    /**
     * When true and a sub-invoice is selected, printInvoiceAppendix prints for the sub-invoice
     * instead of the parent invoice.
     */
    private boolean showInvoiceChild=false;

    public InvoicesAction() {
        super();
    }

    @PostConstruct
    public void init() {
        // Blank labels keep the "no information found" text hidden until a search actually returns
        // nothing.
        showEUInvoicesForm.setNoDataLabel("");
        showInvoicesForm.setNoDataLabel("");
    }

    public List<SelectItem> getFilterStatusItems() {
        return filterStatusItems;
    }

    public void setFilterStatusItems(List<SelectItem> filterStatusItems) {
        this.filterStatusItems = filterStatusItems;
    }


    /**
     * Static navigation helper that returns a redirect outcome: the AR page when the session flag
     * is true, the EU page otherwise.
     */
    public static final String initDefault() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        if ((Boolean)session.getAttribute("SHOWARINFOONWEB")){
            return MainServlet.navigateRedirect("/pages/billing/showinvoices");
        }else{
            return MainServlet.navigateRedirect("/pages/billing/showeuinvoices");
        }
    }

    public ShowEUInvoicesForm getShowEUInvoicesForm() {
        return showEUInvoicesForm;
    }

    public void setShowEUInvoicesForm(ShowEUInvoicesForm showInvoicesForm) {
        this.showEUInvoicesForm = showInvoicesForm;
    }

    public ShowInvoicesForm getShowInvoicesForm() {
        return showInvoicesForm;
    }
    public void setShowInvoicesForm(ShowInvoicesForm showInvoicesForm) {
        this.showInvoicesForm = showInvoicesForm;
    }

    /**
     * Table filter callback for the invoice date column; it delegates with the main date filter
     * value.
     */
    public boolean filterInvoiceDateColumn(Object current) {
        return filterOnDate(current, filterInvoiceDateValue);

    }

    /**
     * Same as the invoice date filter, but uses the separate value bound to the sub-invoice table.
     */
    public boolean filterSubInvoiceDateColumn(Object current) {
        return filterOnDate(current, filterSubInvoiceDateValue);

    }

    /**
     * Keeps a row when no filter date is set, or when ABSUtil.compareSQLDates returns 0 for the
     * filter date and the row's date. The row's date comes from an ARTransaction or an
     * InvoiceHeader; for any other object it stays null.
     */
    private boolean filterOnDate(Object current, Date date) {
        java.sql.Date objDate = null;
        if (date == null) {
            return true;
        }
        if (current instanceof ARTransaction) {
            objDate = ((ARTransaction) current).getArtransactionDate();
        } else if (current instanceof InvoiceHeader) {
            objDate = ((InvoiceHeader) current).getInvoiceDate();
        }
        // Converts the java.util.Date from the date picker to java.sql.Date with the same
        // millisecond value, so it matches the type of the row dates.
        java.sql.Date d = new java.sql.Date(date.getTime());
        return (0 == ABSUtil.compareSQLDates(d, objDate));
    }

    /**
     * Drops every appendix whose report type is 2 and keeps all others, including null entries. It
     * sorts the rest by description and stores them in the form chosen by the session flag, which
     * also becomes the shared form. Example: types 1, 2, 3 give a list of types 1 and 3.
     */
    protected void filterInvoiceAppendixes(ArrayList<CustomerInvoiceAppendix> appendixes) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ArrayList invoiceAppendixes = new ArrayList();

        // A null list from the server is treated as empty, so the form still receives a list and
        // an old one is replaced.
        if( appendixes==null ) {
            appendixes = new ArrayList<CustomerInvoiceAppendix>();
        }
        for (CustomerInvoiceAppendix cia : appendixes) {
            if( cia!=null && cia.getReportType()==2 ) {
                continue;
            }

            invoiceAppendixes.add(cia);
        }

        // Sorts on the "description" property of each appendix.
        WEBUtilities.sortCollection(invoiceAppendixes, "description");

        // isEU is simply the inverse of SHOWARINFOONWEB.
        boolean isEU = false;
        if ((Boolean)session.getAttribute("SHOWARINFOONWEB")){
            isEU = false;
        }else{
            isEU = true;
        }

        if (isEU){
            form = showEUInvoicesForm;
            showEUInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
        }else{
            showInvoicesForm.setInvoiceAppendixes(invoiceAppendixes);
            form = showInvoicesForm;
        }
    }

    /**
     * Finds the delivery customer for the selected row and loads that customer's appendixes. The
     * row's own customer is used when it exists and its ID is not -1; otherwise the logged-in
     * customer from the session is used. Example: row customer 57 gives 57, while a null customer
     * or ID -1 gives the session customer's ID. It returns null so JSF stays on the same view.
     */
    public String loadInvoiceAppendixes() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // Starts at -1 and is overwritten by exactly one of the two branches below.
            long delToID = -1;

            boolean isEU = false;
            if ((Boolean)session.getAttribute("SHOWARINFOONWEB")){
                isEU = false;
                // The form is set here, before the lookup, so it already points at the right form
                // if the lookup fails.
                form = showInvoicesForm;
            }else{
                isEU = true;
                form = showEUInvoicesForm;
            }

            if( isEU ) {
                // EU flow: the customer comes from the selected invoice header.
                delToID = (((ShowEUInvoicesForm)form).getCurrentInvoice().getCustomer()!=null &&
                           ((ShowEUInvoicesForm)form).getCurrentInvoice().getCustomer().getID()!=-1)
                          ? ((ShowEUInvoicesForm)form).getCurrentInvoice().getCustomer().getID()
                          : customer.getID();
            }

            if( !isEU ) {
                // AR flow: the customer comes from the header of the selected AR transaction, so
                // that transaction must have a header.
                delToID = ( ((ShowInvoicesForm)form).getCurrentArTransaction().getInvoiceHeader().getCustomer()!=null &&
                            ((ShowInvoicesForm)form).getCurrentArTransaction().getInvoiceHeader().getCustomer().getID()!=-1)
                          ? ((ShowInvoicesForm)form).getCurrentArTransaction().getInvoiceHeader().getCustomer().getID()
                          : customer.getID();
            }
            setAppendixesForCustomer(delToID);
        }
        catch (Throwable t) {
            // Any Throwable, including a missing selection, is reported on the page rather than
            // thrown to JSF.
            WEBUtilities.handleException("Retrieve invoice appendixes", t, facesContext);
        }
        return null;
    }

    /**
     * Fetches the ProxyAppServer stored under KEY_PROXYAPPSERVER in the servlet context, loads
     * every appendix for the given customer ID and passes the list to filterInvoiceAppendixes.
     * Exceptions propagate to the calling action's catch block.
     */
    private void setAppendixesForCustomer(long delToCustomerId) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        ArrayList<CustomerInvoiceAppendix> custInvoiceAppendixes = proxyAppServer.getWebPortalMgr().loadAllCustomerInvoiceAppendixes(delToCustomerId);
        filterInvoiceAppendixes(custInvoiceAppendixes);

        if( custInvoiceAppendixes!=null && custInvoiceAppendixes.size()==0 ) {
        }
    }

    /**
     * Variant for the selected sub-invoice. It always reads showEUInvoicesForm and uses the same
     * fallback to the session customer when the sub-invoice has no usable customer;
     * filterInvoiceAppendixes still picks the target form from the session flag.
     */
    public String loadInvoiceAppendixesForSubInvoice() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) facesContext.getExternalContext().getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            long delToID = (showEUInvoicesForm.getCurrentSubInvoice().getCustomer()!=null &&
                            showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID()!=-1)
                           ? showEUInvoicesForm.getCurrentSubInvoice().getCustomer().getID()
                           : customer.getID();
            setAppendixesForCustomer(delToID);
        }
        catch (Throwable t) {
            WEBUtilities.handleException("Retrieve invoice appendixes", t, facesContext);
        }
        return null;
    }

    /** Whether the button to print the subinvoices (see printChildInvoicesUS() ) is enabled **/
    public boolean isPrintChildInvoiceButtonEnabled(){
        // True only when a transaction with a header is selected and that header has at least one
        // invoice line; for parent invoices, searchActionForUS fills these lines with the
        // sub-invoices.
        return
            showInvoicesForm.getCurrentArTransaction()!=null
            && showInvoicesForm.getCurrentArTransaction().getInvoiceHeader()!=null
            && showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getInvoiceLines()!=null
            && showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getInvoiceLines().size()>0;
    }

    protected long getInvoiceId(final long poIdParameter){
        return poIdParameter;
    }

    /**
     * Prints the currently selected appendix type for the current invoice and returns whatever
     * outcome PrintInvoiceAppendix gives. In the EU flow, the sub-invoice ID is used when
     * showInvoiceChild is set and a sub-invoice is selected; otherwise the selected invoice ID is
     * used. In the AR flow, the ID is the header ID of the selected transaction.
     */
    public String printInvoiceAppendix() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        boolean isEU = false;
        if ((Boolean)session.getAttribute("SHOWARINFOONWEB")){
            isEU = false;
        }else{
            isEU = true;
        }
        try {
            int type = -1;
            long invoiceId=-1;
            // Without a selected appendix there is nothing to print, so the action ends with no
            // navigation.
            if( form.getCurrentAppendix()==null ) {
                return null;
            }
            type = form.getCurrentAppendix().getInvoiceAppendixType();

            if (isEU){
                invoiceId = (showInvoiceChild && showEUInvoicesForm.getCurrentSubInvoice() != null)
                                    ? showEUInvoicesForm.getCurrentSubInvoice().getID()
                                    : showEUInvoicesForm.getCurrentInvoice().getID();
            }else{
                invoiceId = showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getID();
            }

            return PrintInvoiceAppendix.printInvoiceAppendixReport (invoiceId, type);
        }
        catch (Exception t){
            // Errors are both logged and shown as a page message; the action then returns null.
            Logger.log("", t);
            WEBUtilities.handleException("Error printing invoice appendix report", t, facesContext);
        }
        return null;
    }

    public AbstractShowInvoicesBean getForm() {
        return form;
    }

    public void setForm(AbstractShowInvoicesBean form) {
        this.form = form;
    }

    public Date getFilterInvoiceDateValue() {
        return filterInvoiceDateValue;
    }

    public void setFilterInvoiceDateValue(Date filterInvoiceDateValue) {
        this.filterInvoiceDateValue = filterInvoiceDateValue;
    }

    public Date getFilterSubInvoiceDateValue() {
        return filterSubInvoiceDateValue;
    }

    public void setFilterSubInvoiceDateValue(Date filterSubInvoiceDateValue) {
        this.filterSubInvoiceDateValue = filterSubInvoiceDateValue;
    }

    /**
     * Loads the customer's invoice headers from the from date onward, sorted by invoice date. It
     * rewrites each displayed customer name as number, name, split-up and city. Example: number
     * 1001, name Shop, split-up code 7 "North", city Town gives "1001 Shop, 7 North, Town". Parent
     * invoices receive their sub-invoices as invoice lines.
     */
    private void searchActionForEU(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try{
            // The from date is dereferenced unconditionally, so the EU form must have one before a
            // search.
            java.sql.Date startDate = new java.sql.Date(showEUInvoicesForm.getFromDate().getTime());
            ArrayList<InvoiceHeader> invoices = null;

            invoices = ProxyAppServer.getInstance().getWebPortalMgr().getEUInvoicesForWEB(customer.getID(),
                                                                                          ABSUtil.fromDateToLong(startDate));

            if (invoices != null){
                InvoiceHeader ih = null;
                Iterator<InvoiceHeader> it = invoices.iterator();
                while (it.hasNext()){
                    ih = it.next();
                    // prefix the customer name with its number and append split-up and city
                    ih.getCustomer().setName( (ih.getCustomer().getID()<0 ? "" : ih.getCustomer().getNumber()+" ") + ih.getCustomer().getName());
                    if (ih.getSplitUpCode()!=null) ih.getCustomer().setName(ih.getCustomer().getName() + ", "+ ih.getSplitUpCode()+ " "+ ih.getSplitUpDesc() + ", "+ih.getDeliveryAddress().getCity());

                    ih.setSpecial(false);
                    // An invoice that is its own parent is a consolidated parent: it is marked
                    // special and its children are loaded, renamed the same way and sorted by
                    // date.
                    if (ih.getID()==ih.getParentInvoiceHeaderID()){
                        ih.setSpecial(true);

                        ArrayList<InvoiceHeader>subInvoices = ProxyAppServer.getInstance().getWebPortalMgr().getChildrenForConsolidatedInvoicesForWeb(ih.getID());
                        if (subInvoices==null){
                            subInvoices = new ArrayList<InvoiceHeader>();
                        }

                        InvoiceHeader cih;
                        Iterator<InvoiceHeader> cihIt = subInvoices.iterator();
                        while (cihIt.hasNext()){
                            cih = cihIt.next();
                            cih.getCustomer().setName( (cih.getCustomer().getID()<0 ? "" : cih.getCustomer().getNumber()+" ") + cih.getCustomer().getName());
                            if (cih.getSplitUpCode()!=null) cih.getCustomer().setName(cih.getCustomer().getName() + ", "+ cih.getSplitUpCode()+ " "+ cih.getSplitUpDesc()  + ", "+cih.getDeliveryAddress().getCity());
                        }
                        WEBUtilities.sortCollection(subInvoices, "invoiceDate", false);
                        ih.setInvoiceLines(subInvoices);
                    }
                }
            }

            // The invoice list is sorted only when the server returned one; a null result is
            // stored as is and triggers the no-data message below.
            if (invoices!=null) WEBUtilities.sortCollection(invoices, "invoiceDate", false);
            showEUInvoicesForm.setInvoices(invoices);

            if (invoices==null || invoices.size()==0) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                showEUInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        }catch (Throwable t) {
            WEBUtilities.handleException("Retrieve invoices", t, facesContext);
        }
    }

    /**
     * Prints the sub-invoices of the selected EU invoice, passing frequency 0 and both flags true.
     * With no selection it passes the defaults -1, -1 and -2.
     */
    public String printChildInvoices() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;

            InvoiceHeader ih = showEUInvoicesForm.getCurrentInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
        }
        catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t, facesContext);
        }
        return null;
    }

    /**
     * Prints the invoice of the selected AR transaction.
     * @return
     */
    public String printInvoiceUS(){
        // The actual values are read in an inner try so that any failure while reading the
        // selection falls back to the defaults instead of aborting the print.
        final FacesContext facesContext = FacesContext.getCurrentInstance();

        try{
            //backing vars to hold values for the id, nr etc
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            long invoiceFrequencyNumber = 0;//0 means direct invoice

            //first attempt to retrieve the invoice id etc.
            try{
                if (showInvoicesForm.getCurrentArTransaction()!=null){
                    // Without an invoice header, the AR transaction's own ID stands in as the
                    // invoice ID.
                    invoiceId = (showInvoicesForm.getCurrentArTransaction().getInvoiceHeader()!=null)
                                ? showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getID()
                                : showInvoicesForm.getCurrentArTransaction().getID();
                    invoiceNumber   = showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();

                    //retrieve the parent invoice header id
                    if (showInvoicesForm.getCurrentArTransaction().getInvoiceHeader()!=null)
                        phId = showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getParentInvoiceHeaderID();
                    else phId = -2;

                    //retrieve the invoice frequency
                    if (showInvoicesForm.getCurrentArTransaction().getInvoiceHeader()!=null &&
                        showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getInvoiceFrequency()!=null){
                        invoiceFrequencyNumber = showInvoicesForm.getCurrentArTransaction().getInvoiceHeader().getInvoiceFrequency().getInvoiceFrequencyNumber();
                    }
                }
            }catch(final Exception exceptionIgnored){
                // These defaults are never equal (-1 versus -2), so a failed read always goes to
                // the non-parent branch below.
                invoiceId = -1;
                invoiceNumber = -1;
                phId = -2;
                invoiceFrequencyNumber = 0;
            }

            //check whether we have a parent invoice or a direct invoice
            if(phId == invoiceId){//parent invoice
                // Example: ID 10 and parent 10 print as a parent invoice. ID 11 with parent 10 and
                // frequency 0 is printed by number as a direct invoice. With frequency 3 it goes
                // through printInvoice.
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false, false);
            }else{
                if(invoiceFrequencyNumber == 0)//direct invoice
                    PrintInvoiceReport.printDirectInvoice(invoiceNumber);
                else
                    PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, invoiceFrequencyNumber, false, false);
            }
        }
        catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing invoice report", t, facesContext);
        }
        return null;
    }

    /**
     * Prints the selected EU invoice. When it has no invoice frequency, -1 is passed, and the
     * first boolean is false for a main invoice. With nothing selected, the defaults -1, -1, -2
     * and -1 are sent.
     */
    public String printInvoice() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = showEUInvoicesForm.getCurrentInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency()!=null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, false, false);
        }
        catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing invoice report", t, facesContext);
        }
        return null;
    }

    /**
     * Same as printInvoice but for the selected sub-invoice, with the first boolean set to true.
     */
    public String printSubInvoice() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;
            int freqNr = -1;

            InvoiceHeader ih = showEUInvoicesForm.getCurrentSubInvoice();
            if (ih != null) {
                invoiceId = ih.getID();
                phId = ih.getParentInvoiceHeaderID();
                invoiceNumber = showEUInvoicesForm.getCurrentSubInvoice().getInvoiceNumber();
                freqNr = ih.getInvoiceFrequency()!=null ? ih.getInvoiceFrequency().getInvoiceFrequencyNumber() : -1;
            }
            PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, freqNr, true, false);
        }
        catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing invoice report", t, facesContext);
        }
        return null;
    }

    @Override
    public String searchAction() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        if ((Boolean)session.getAttribute("SHOWARINFOONWEB")){
            searchActionForUS();
        }else{
            searchActionForEU();
        }
        return null;
    }

    /**
     * Loads the debit AR transactions of the customer.
     */
    private void searchActionForUS(){
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try{
            java.sql.Date startDate = null;

            // The from date is only sent when the type selector is -1; otherwise null is passed on
            // through ABSUtil.fromDateToLong.
            if (showInvoicesForm.getFromDate()!=null && showInvoicesForm.getType()==-1){
                startDate = new java.sql.Date(showInvoicesForm.getFromDate().getTime());
            }

            ArrayList<ARTransaction> invoices = ProxyAppServer.getInstance().getBillingMgr().getDebitARTransactionsForWEB(customer.getID(),
                                                                                                                        ABSUtil.fromDateToLong(startDate),
                                                                                                                        showInvoicesForm.getType(),
                                                                                                                        customer.getLanguage().getID(),
                                                                                                                        true);
            boolean hasPaidInvoices = false;
            boolean hasOpenInvoices = false;
            boolean hasPartlyPaidInvoices = false;

            if (invoices==null){
                invoices = new ArrayList<ARTransaction>();
            }else{
                Iterator<ARTransaction> it = invoices.iterator();
                ARTransaction art = null;
                while (it.hasNext()){
                    art = it.next();
                    // Closed transactions are paid. Open ones with an applied amount of 0 are
                    // open, and those with more than 0 are partly paid. An open transaction with a
                    // negative applied amount gets no status text and sets no flag.
                    if (!art.isIsOpen_YN()){
                        art.setStatusText(Utils.translate("status.invoice.paid"));
                        hasPaidInvoices = true;
                    }else if (art.getTotalAppliedAmount()==0){
                        art.setStatusText(Utils.translate("status.invoice.open"));
                        hasOpenInvoices = true;
                    }else if (art.getTotalAppliedAmount()>0){
                        art.setStatusText(Utils.translate("status.invoice.partly"));
                        hasPartlyPaidInvoices = true;
                    }

                    // prefix the delivery customer name with its number and append split-up and city
                    if (art.getDelToCustomerLink()!=null){
                        // Unlike the sub-invoice names, this prefix is added without checking for
                        // a negative customer ID; the split-up and city are each appended only
                        // when present.
                        art.getDelToCustomerLink().setName(art.getDelToCustomerLink().getCustomerNumber() + " "+ art.getDelToCustomerLink().getName());
                        if (art.getInvoiceHeader()!=null && art.getInvoiceHeader().getSplitUpCode()!=null) art.getDelToCustomerLink().setName(art.getDelToCustomerLink().getName() + ", "+ art.getInvoiceHeader().getSplitUpCode()+ " "+ art.getInvoiceHeader().getSplitUpDesc());
                        if (art.getInvoiceHeader()!=null && art.getInvoiceHeader().getDeliveryAddress()!=null && art.getInvoiceHeader().getDeliveryAddress().getCity()!=null) art.getDelToCustomerLink().setName(art.getDelToCustomerLink().getName() + ", "+ art.getInvoiceHeader().getDeliveryAddress().getCity());
                    }

                    if (art.getInvoiceHeader()!=null){
                        // Recomputed for every transaction so the special flag reflects whether
                        // this header is its own parent.
                        art.getInvoiceHeader().setSpecial(art.getInvoiceHeader().getID()==art.getInvoiceHeader().getParentInvoiceHeaderID());
                    }
                    // load the subinvoices of a parent invoice
                    if (art.getInvoiceHeader()!=null && art.getInvoiceHeader().isSpecial()){
                        ArrayList<InvoiceHeader> subInvoices = ProxyAppServer.getInstance().getWebPortalMgr().getChildrenForConsolidatedInvoicesForWeb(art.getInvoiceHeader().getID());
                        if (subInvoices==null){
                            subInvoices = new ArrayList<InvoiceHeader>();
                        }

                        InvoiceHeader cih;
                        Iterator<InvoiceHeader> cihIt = subInvoices.iterator();
                        while (cihIt.hasNext()){
                            cih = cihIt.next();
                            cih.getCustomer().setName((cih.getCustomer().getID()<0 ? "" : cih.getCustomer().getNumber()+" ") + cih.getCustomer().getName());
                            if (cih.getSplitUpCode()!=null) cih.getCustomer().setName(cih.getCustomer().getName() + ", "+ cih.getSplitUpCode()+ " "+ cih.getSplitUpDesc() + ", "+cih.getDeliveryAddress().getCity());
                        }
                        WEBUtilities.sortCollection(subInvoices, "invoiceDate", false);
                        art.getInvoiceHeader().setInvoiceLines(subInvoices);
                    }

                    // translate the transaction type descriptions of the payments
                    if (art.getPayments()!=null){
                        DescriptionObject dObj = null;
                        ARTransaction art1 = null;
                        for (Iterator it1 = art.getPayments().iterator(); it1.hasNext(); ) {
                            CashApplication cash = (CashApplication) it1.next();
                            art1 = cash.getCreditARTransaction();
                            // Each payment's credit transaction type gets the description in the
                            // customer's language, falling back to the factory description; the
                            // result is written back into the factory description field.
                            dObj = art1.getARTransactionType().getDescription( customer.getLanguage());
                            String description = null;
                            if (dObj==null){
                                description = art1.getARTransactionType().getFactoryDescription();
                            }else{
                                description = ((DescriptionObject)dObj).getDescription();
                            }
                            art1.getARTransactionType().setFactoryDescription(description);
                        }

                        // An empty payment list is replaced by null.
                        if (art.getPayments().size()==0){
                            art.setPayments(null);
                        }
                    }

                }
            }

            // Status choices are rebuilt from this result, and the filter is reset to "0" so a
            // previous choice cannot hide the new rows.
            buildFilterPaid(hasPaidInvoices, hasOpenInvoices, hasPartlyPaidInvoices);
            showInvoicesForm.setInvoices(invoices);

            // At this point invoices is never null, because a null result was replaced by an empty
            // list, so only the size decides the no-data message.
            if (invoices==null || invoices.size()==0) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                showInvoicesForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }
        }catch (Throwable t) {
            WEBUtilities.handleException("Retrieve invoices", t, facesContext);
        }
    }

    /**
     * Adds options in the fixed order open, paid, partly, and only for statuses that occurred.
     * Example: only paid and partly rows give the options "2" and "3".
     */
    private void buildFilterPaid(boolean hasPaidInvoices, boolean hasOpenInvoices, boolean hasPartlyPaidInvoices){
        filterStatusItems = new ArrayList<SelectItem>();

        if (hasOpenInvoices){
            filterStatusItems.add(new SelectItem("1", Utils.translate("status.invoice.open")));
        }
        if (hasPaidInvoices){
            filterStatusItems.add(new SelectItem("2", Utils.translate("status.invoice.paid")));
        }
        if (hasPartlyPaidInvoices){
            filterStatusItems.add(new SelectItem("3", Utils.translate("status.invoice.partly")));
        }

        setFilterStatusValue("0");
    }

    public String getFilterStatusValue() {
        return filterStatusValue;
    }

    public void setFilterStatusValue(String filterStatusValue) {
        this.filterStatusValue = filterStatusValue;
    }

    public void refreshDateSelection() {
        // Type -1 is the case in which searchActionForUS uses the from date. The date is built
        // from the year returned by ABSUtil.getYearNumberOfWeek for today, with month argument 0
        // and day 1. Any other type clears the date.
        if (showInvoicesForm.getType() == -1) {
            showInvoicesForm.setFromDate(ABSUtil.getDateFromYearMonthDay(ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis())), 0, 1));
        }
        else {
            showInvoicesForm.setFromDate(null);
        }
    }

    /**
     * Prints the subinvoices of the selected parent invoice, or the selected invoice as a direct invoice otherwise.
     */
    public String printChildInvoicesUS() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        try {
            long invoiceId = -1;
            long invoiceNumber = -1;
            long phId = -2;

            if (showInvoicesForm.getCurrentArTransaction()!=null){
                InvoiceHeader ih = showInvoicesForm.getCurrentArTransaction().getInvoiceHeader();
                if (ih != null) {
                    invoiceId = ih.getID();
                    phId = ih.getParentInvoiceHeaderID();
                }
                invoiceNumber = showInvoicesForm.getCurrentArTransaction().getInvoiceNumber();
            }

            if (phId==invoiceId){
                PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, true, true);
            }else{
                PrintInvoiceReport.printDirectInvoice(invoiceNumber);
            }
        }
        catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Error printing subinvoices report", t, facesContext);
        }

        return null;
    }

    /**
     * Table filter callback using the same status keys as buildFilterPaid. A null, empty or "0"
     * value accepts every row. Otherwise the row's status is computed as in searchActionForUS,
     * except that any open row with a nonzero applied amount counts as partly paid ("3").
     */
    public boolean filterStatusColumn(Object current) {
        ARTransaction ar = (ARTransaction) current;
        if (filterStatusValue==null || filterStatusValue.length()==0 || filterStatusValue.equals("0")) return true;

        if (!ar.isIsOpen_YN()) { //'Paid'
            return filterStatusValue.equals("2");
        } else if (ar.getTotalAppliedAmount() == 0) {//'Open'
            return filterStatusValue.equals("1");
        } else {//'Partly'
            return filterStatusValue.equals("3");
        }

    }

    @Override
    public String getPageTitle(){
        // Title comes from the translation key of the financial invoices menu entry.
        return Utils.translate("appmenu.financial.invoices");
    }

    public boolean isShowInvoiceChild() {
        return showInvoiceChild;
    }

    public void setShowInvoiceChild(boolean showInvoiceChild) {
        this.showInvoiceChild = showInvoiceChild;
    }
}
