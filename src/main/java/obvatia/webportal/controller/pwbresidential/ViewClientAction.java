/*
 * Backs a residential client's detail page, which is split into tabs. On creation it takes a
 * client id and a tab index from the flash scope, loads the client into ViewClientForm, builds the
 * flag, invoice-recipient and department choice lists, and then fills only the injected form for
 * the active tab. Every tab loader and action reads the client held in ViewClientForm, and the
 * logged-in user and customer from the "webuser" and "customer" session attributes. Other actions
 * print residential labels (the bytes go into the session under "labelsAsBytes"), quit a client
 * with an inactive date and flag, and save edited client details after validating them.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.controller.billing.PrintInvoiceReport;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.model.pwbresidential.ClientDelayedPiecesForm;
import obvatia.webportal.model.pwbresidential.ClientDeliveryNotesForm;
import obvatia.webportal.model.pwbresidential.ClientGarmentsForm;
import obvatia.webportal.model.pwbresidential.ClientInvoicesForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.model.pwbresidential.ViewClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.context.RequestContext;

/**
 * The bean is view scoped, so its lists, flags and tab index are kept across requests while the
 * user stays on this view. The injected forms hold the data for each tab.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class ViewClientAction extends AbstractMenuItemController {

    /**
     * Active tab, compared with the TAB_ constants. It stays 0, the garments tab, unless the flash
     * or setTabIndex supplies another value.
     */
    private int tabIndex;

    /**
     * Tab indexes are matched against tabIndex in loadDataForTab and returned to the page through
     * the getTab… getters. TAB_CLIENT_DETAILS has no loader because the client itself is already
     * in the form.
     */
    private static final int TAB_GARMENT = 0;
    private static final int TAB_CLIENT_DETAILS = 1;
    private static final int TAB_CONTACT_PERSONS = 2;
    private static final int TAB_LABELS = 3;
    private static final int TAB_DELIVERY_NOTES = 4;
    private static final int TAB_INVOICES = 5;
    /**
     * Only this constant is public, so other classes can refer to the delayed-pieces tab index.
     */
    public static final int TAB_DELAYED_PIECES = 6;

    @Inject
    private ViewClientForm form;
    @Inject
    private AssignLabelsForm labelsForm;
    @Inject
    private ClientDeliveryNotesForm clientDeliveryNotesForm;
    @Inject
    private ClientInvoicesForm clientInvoicesForm;
    @Inject
    private ClientDelayedPiecesForm clientDelayedPiecesForm;
    @Inject
    private ClientGarmentsForm clientGarmentsForm;

    /**
     * Filled only by loadContactList, so it stays null until the contacts tab has been loaded.
     */
    private ArrayList<ClientContactPerson> contactsList;
    private ClientContactPerson selectedContactPerson;
    private boolean showAddContactPersonPage;
    private boolean showAssignLabelsPage;
    /**
     * Kept in server order. getFlagsList returns a sorted copy, while quitClientAction searches
     * this raw list by value.
     */
    private ArrayList<SelectItem> flagsList;
    /**
     * A Boolean object starting at false, so the details tab opens read-only.
     */
    private Boolean editDetails = false;
    private List<SelectItem> sendInvoiceToList = new ArrayList<>();
    private List<SelectItem> departmentList;

    @PostConstruct
    public void loadLists() {
        // Flash attributes survive a single redirect. This is why setTabIndex and
        // forwardToViewResidentialGarment put "client" back before leaving.
        Long clientID = (Long) Faces.getFlashAttribute("client");
        Integer tabID = (Integer) Faces.getFlashAttribute("client.tab");

        try {
            // The client is fetched only for ids of 0 or more. With a missing id or -1, the form
            // keeps whatever client it already holds.
            if (clientID != null && clientID > -1) {
                this.form.setClient((ClientResident) ProxyAppServer.getInstance().getPWBMgr().getClient(clientID));
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
        }

        // Without a flash tab, tabIndex keeps its default of 0 and the garments tab is loaded.
        if (tabID != null) {
            this.tabIndex = tabID;
        }
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        // Both session attributes must be present, because their language and id are dereferenced
        // right after.
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        Customer customer = (Customer) request.getSession().getAttribute("customer");

        // These lists do not depend on the client. The tab data is loaded last because every tab
        // loader reads the client set above.
        loadFlags(webUser.getLanguage().getID());
        loadSendInvoiceTolist();
        loadDepartmentList(customer.getID());

        loadDataForTab(this.tabIndex);

    }

    /**
     * Dispatches on the tab index to the matching loader. Each loader refreshes its own injected
     * form through the proxy stored in the servlet context under "KEY_PROXYAPPSERVER". The
     * client-details tab and any unknown index fall through without loading anything.
     */
    private void loadDataForTab(int tab) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        switch (tab) {
            case TAB_GARMENT:
                this.loadGarmentsPerClient(proxyAppServer);
                break;
            case TAB_CONTACT_PERSONS:
                this.loadContactList(proxyAppServer);
                break;
            case TAB_LABELS:
                this.loadLabels(proxyAppServer);
                break;
            case TAB_DELIVERY_NOTES:
                this.loadClientDeliveryNotes(proxyAppServer);
                break;
            case TAB_INVOICES:
                this.loadClientInvoices(proxyAppServer);
                break;
            case TAB_DELAYED_PIECES:
                this.loadDelayedPieces(proxyAppServer);
                break;
            default:
                break;
        }
    }

    // Load available flags
    private void loadFlags(long webUserLanguageId) {
        try {
            ArrayList<Flag> list = ProxyAppServer.getInstance().getGarmentMgr().
                    getAllFlagsForWeb(4, webUserLanguageId, false);
            if (list == null) {
                this.setFlagsList(null);
            } else {
                ArrayList<SelectItem> flags = new ArrayList<>();
                for (Flag f : list) {
                    flags.add(new SelectItem(f.getID(), f.getFirstDescription().getDescription()));
                }
                this.setFlagsList(flags);
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error loading flags list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Replaces contactsList only when a client is loaded. On an error the previous list stays and
     * the error is reported through handleException.
     */
    public void loadContactList(ProxyAppServer proxyAppServer) {
        try {
            if (this.form.getClient() != null) {
                this.contactsList = proxyAppServer.getPWBMgr().getAllClientContactPersons(this.form.getClient().getID());
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading contacts list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The server returns one row per product for the client. The first row with no product carries
     * the count of unassigned labels. For example, rows [no product qty 7, shirt qty 3] give 7
     * unassigned labels and a grid of [shirt]. Without such a row the count is 0.
     */
    public void loadLabels(ProxyAppServer proxyAppServer) {
        try {
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            WEBUser webUser = (WEBUser) session.getAttribute("webuser");

            if (this.form.getClient() != null) {
                ArrayList<CustomerProdSizeFM> list = proxyAppServer.getPWBMgr().getProductsInfoPerClient(this.form.getClient().getID(), webUser.getLanguage().getID());
                Optional<CustomerProdSizeFM> optional = list.stream().filter(s -> s.getProduct() == null).findFirst();
                CustomerProdSizeFM unassignedLabels = optional.isPresent() ? optional.get() : null;
                if (unassignedLabels != null) {
                    labelsForm.setUnassignedLabels(unassignedLabels.getQty());
                } else {
                    labelsForm.setUnassignedLabels(0);
                }
                // The removal must come after the unassigned count has been read, because it drops
                // exactly that row.
                list.removeIf(s -> s.getProduct() == null);  // remove entries without product from the grid listing
                labelsForm.setGridProducts(list);
                // The list is sorted after the rows without a product are gone, so
                // LabelComparator's null branches apply only to products that lack a description.
                Collections.sort(labelsForm.getGridProducts(), new LabelComparator());
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading labels list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The list is cleared before loading, so a missing client or a failed call shows an empty grid
     * instead of the previous client's notes.
     */
    public void loadClientDeliveryNotes(ProxyAppServer proxyAppServer) {
        this.clientDeliveryNotesForm.setList(new ArrayList<>());
        try {
            if (this.form.getClient() != null) {
                this.clientDeliveryNotesForm.setList(proxyAppServer.getPWBMgr().
                        getClientDeliveryNotes(this.form.getClient().getID()));
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading Client Delivery Notes", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Loads the client's invoices and gives each one a display value in dummyDouble. The value is
     * pay-this-amount minus total-excluding-VAT, rounded to the decimals of the session customer's
     * currency. For example, 121.00 - 100.00 with 2 decimals gives 21.00. A null list from the
     * server is stored as is.
     */
    public void loadClientInvoices(ProxyAppServer proxyAppServer) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        this.clientInvoicesForm.setList(new ArrayList<>());
        try {
            if (this.form.getClient() != null) {
                ArrayList<InvoiceHeader> list = proxyAppServer.getPWBMgr().
                        getClientInvoices(this.form.getClient().getID());

                if (list != null) {
                    for (InvoiceHeader inv : list) {
                        inv.setDummyDouble(ABSUtil.round(inv.getPayThisAmount() - inv.getTotalAmountExclVAT(),
                                customer.getCurrency().getDecimals()));
                    }
                }

                this.clientInvoicesForm.setList(list);
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading Client Invoices", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prints the invoice selected in the invoices grid, passing -1, -1, false, false as shown.
     * Returning null keeps JSF on the current view. Any failure, including no selection, is logged
     * and shown as a message.
     */
    public String printInvoice() {
        try {
            InvoiceHeader inv = clientInvoicesForm.getSelectedObject();
            PrintInvoiceReport.printInvoice(inv.getID(), inv.getInvoiceNumber(), -1, -1, false, false);

        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());

        }
        return null;
    }

    /**
     * Uses the same server call as the garments tab, but with true as the second argument. The
     * result is sorted with ResidentialItemProductComparator.
     */
    public void loadDelayedPieces(ProxyAppServer proxyAppServer) {
        this.clientDelayedPiecesForm.setList(new ArrayList<>());
        try {
            if (this.form.getClient() != null) {
                this.clientDelayedPiecesForm.setList(proxyAppServer.getPWBMgr().
                		getGarmentsPerClient(this.form.getClient().getID(), true));
                Collections.sort(clientDelayedPiecesForm.getList(), new ResidentialItemProductComparator());
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Error loading delayed pieces", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The client and the print-icon switch are handed to the garments form even when no client is
     * loaded. Only the list load depends on the client.
     */
    public void loadGarmentsPerClient(ProxyAppServer proxyAppServer) {
        this.clientGarmentsForm.setList(new ArrayList<>());
        this.clientGarmentsForm.setClient(this.form.getClient());
        this.clientGarmentsForm.setPrintReportIcon(true);
        try {
            if (this.form.getClient() != null) {
                this.clientGarmentsForm.setList(proxyAppServer.getPWBMgr().
                		getGarmentsPerClient(this.form.getClient().getID(), false));
                Collections.sort(clientGarmentsForm.getList(), new ResidentialItemProductComparator());
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Error loading garments per client", t, FacesContext.getCurrentInstance());
        }
    }

    public ViewClientForm getForm() {
        return form;
    }

    public void setForm(ViewClientForm form) {
        this.form = form;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Puts the client id back into the flash before switching, so a following request can still
     * find the client. This needs a loaded client. Every call reloads the data of the chosen tab.
     */
    public void setTabIndex(int tabIndex) {
        Faces.setFlashAttribute("client", this.form.getClient().getID());
        this.tabIndex = tabIndex;
        this.loadDataForTab(tabIndex);
    }

    public int getTabGarments() {
        return TAB_GARMENT;
    }

    public int getTabClientDetails() {
        return TAB_CLIENT_DETAILS;
    }

    public int getTabContactPersons() {
        return TAB_CONTACT_PERSONS;
    }

    public int getTabLabels() {
        return TAB_LABELS;
    }

    public int getTabDeliveryNotes() {
        return TAB_DELIVERY_NOTES;
    }

    public int getTabDelayedPieces() {
        return TAB_DELAYED_PIECES;
    }

    public int getTabInvoices() {
        return TAB_INVOICES;
    }

    // Jump to client list
    public void forwardToClientPage() {
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }

    public ArrayList<ClientContactPerson> getContactsList() {
        return contactsList;
    }

    public void setContactsList(ArrayList<ClientContactPerson> contactsList) {
        this.contactsList = contactsList;
    }

    public ClientContactPerson getSelectedContactPerson() {
        return selectedContactPerson;
    }

    public void setSelectedContactPerson(ClientContactPerson selectedContactPerson) {
        this.selectedContactPerson = selectedContactPerson;
    }

    public boolean isShowAddContactPersonPage() {
        return showAddContactPersonPage;
    }

    public void setShowAddContactPersonPage(boolean showAddContactPersonPage) {
        this.showAddContactPersonPage = showAddContactPersonPage;
    }

    /**
     * Sets the flag and then reads the contact list from the server again, so the grid reflects
     * any contact changes.
     */
    public void setShowAddContactPersonPageAndReload(boolean showAddContactPersonPage) {
        this.setShowAddContactPersonPage(showAddContactPersonPage);
        ServletContext servletContext = (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
        this.loadContactList((ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER"));
    }

    /**
     * True only when the customer's web-portal billing setting equals 1. Any other value gives
     * false.
     */
    public boolean isWebPortalBilling() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        return (customer.getCustomerResidentialSettings().getWebPortalBilling() == 1);
    }

    public AssignLabelsForm getLabelsForm() {
        return labelsForm;
    }

    public void setLabelsForm(AssignLabelsForm labelsForm) {
        this.labelsForm = labelsForm;
    }

    public boolean isShowAssignLabelsPage() {
        return showAssignLabelsPage;
    }

    /**
     * Also gives the labels form the current client, so the assign-labels page works on this
     * client.
     */
    public void setShowAssignLabelsPage(boolean showAssignLabelsPage) {
        this.showAssignLabelsPage = showAssignLabelsPage;
        this.labelsForm.setCurrentClient(this.form.getClient());
    }

    /**
     * Orders label rows by the first description of their product. Rows with no product or no
     * description come first, and two such rows compare equal. For example, a missing description
     * sorts before "Apron", and "Apron" before "Towel". String.compareTo is case-sensitive, so
     * "Zip" sorts before "apron".
     */
    private class LabelComparator implements Comparator<CustomerProdSizeFM> {

        @Override
        public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2) {
            DescriptionObject obj1Desc = o1.getProduct() == null ? null : o1.getProduct().getFirstDescription();
            String objDesc1 = obj1Desc != null ? obj1Desc.getDescription() : null;
            DescriptionObject obj2Desc = o2.getProduct() == null ? null : o2.getProduct().getFirstDescription();
            String objDesc2 = obj2Desc != null ? obj2Desc.getDescription() : null;

            if (objDesc1 == null && objDesc2 != null) {
                return -1;
            } else if (objDesc1 != null && objDesc2 == null) {
                return 1;
            } else if (objDesc1 != null && objDesc2 != null) {
                return objDesc1.compareTo(objDesc2);
            } else {
                return 0;
            }
        }
    }

    /**
     * print labels combined for product and size.
     */
    public void printLabels() {
        // Gathers the proxy, the session customer and the web user. The current time is captured
        // once, as both a timestamp and a date, for every date field on the item template.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Timestamp todayTimestamp = new Timestamp(System.currentTimeMillis());
        java.sql.Date todayDate = new java.sql.Date(System.currentTimeMillis());

        // ok is set only after every step has succeeded. The finally block uses ok and posToPrint
        // to decide whether label bytes are stored.
        boolean ok = false;
        ArrayList<IPrintQueue> posToPrint = null;

        // definitions
        Status inCirculationStatus = null;
        Status unassignedStatus = null;

        Stay notScannedStay = null;
        Stay atCustomerStay = null;

        // The sequence number on the template item starts at 1.
        int currentSequenceNumber = 1;

        try {
            // A label printer on the customer is required. Without one, a translated error is
            // added and validationFailed marks the JSF request as failed before any server work is
            // done.
            if (customer.getCustomerResidentialSettings().getLabelPrinter() == null) {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.printLabels.labelprinter", null,
                        FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);
                FacesContext.getCurrentInstance().validationFailed();
                return;
            }

            // Picks the business unit for printing. It uses the processing unit of the selected
            // product's group when there is a product, and otherwise the unit tied to the label
            // printer's plant. If that lookup returns null, the customer's default unit is used.
            BusinessUnit buforPrintingLabels = null;
            if (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null) {
                buforPrintingLabels = proxyAppServer.getProductMgr().getProcessingBUByProductGroup(
                        labelsForm.getCurrentProduct().getProduct().getID(), customer.getID());
            } else {
                buforPrintingLabels = proxyAppServer.getCustomerMgr().getProcessingBUFOrWebLabelPrinter(
                        customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(),
                        customer.getID());
            }
            if (buforPrintingLabels == null) {
                buforPrintingLabels = customer.getDefaultBU();
            }

            // Looks up unique-id configurations for the chosen business unit that have code
            // generation enabled. The condition arguments are passed as shown. No match stops
            // printing with a translated error.
            ArrayList<UniqueIdConfiguration> list = null;
            SelectionCriteria scUIG = new SelectionCriteria();
            scUIG.addCondition("packageType", 1, 5, 9);
            scUIG.addCondition("businessUnit", 1, buforPrintingLabels.getID(), 9);
            scUIG.addCondition("generateIDCodes", 1, Boolean.TRUE, 9);

            list = proxyAppServer.getConfigurationMgr().getAllUniqueIdConfigurations(scUIG);
            if (list == null || list.size() == 0) {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(
                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.printLabels.configs", null,
                        FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);
                FacesContext.getCurrentInstance().validationFailed();
                return;
            }
            // The first status is used when a product row is selected, and the second when none
            // is.
            inCirculationStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "10");
            unassignedStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "20");

            // get at customer stay
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 20, 9);
            // The first stay matching each type and number is taken. An empty result makes get(0)
            // throw, and the catch block below reports it.
            ArrayList data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Stay.class);
            atCustomerStay = (Stay) data.get(0);

            // get not scanned stay
            sc.resetConditions();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 90, 9);
            data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Stay.class);
            notScannedStay = (Stay) data.get(0);

            // A template item that the server copies for the requested quantity. Fields set here
            // apply to every label created.
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
            // general info first
            urip.setSequenceNumber(currentSequenceNumber);
            urip.setClient(form.getClient());
            urip.setPrintDate(todayDate);

            // status info
            if (labelsForm.getCurrentProduct() != null) {
                urip.setStatus(inCirculationStatus);
                urip.setStay(atCustomerStay);
            } else {
                // or unassigned status
                urip.setStatus(unassignedStatus);
                urip.setStay(notScannedStay);
            }

            urip.setStatusChangeDate(todayTimestamp);
            urip.setLastStatus(null);
            urip.setLastStayDate(todayTimestamp);
            urip.setLastStay(null);
            urip.setLastChangeDate(todayDate);

            // product info
            if (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null) {
                urip.setProduct(labelsForm.getCurrentProduct().getProduct());

                // size info
                long plpcSize = proxyAppServer.getProductMgr().
                		getFirstSizeNotStar(customer.getID(), labelsForm.getCurrentProduct().getID(),
                        labelsForm.getCurrentProduct().getFinishingMethod().getID());
                if (plpcSize == -1) {
                    SizeDefinition size = proxyAppServer.getProductMgr().
                    		getFirstSize(labelsForm.getCurrentProduct().getProduct().getID());
                    urip.setSizeDefinition(size);
                } else {
                    urip.setSizeDefinition(new SizeDefinition(plpcSize));
                }

                // finishingmethod
                urip.setFinishingMethod(labelsForm.getCurrentProduct().getFinishingMethod());
                // colors
                urip.setSpecificColor(null);
                // specific washing process
                urip.setSpecificWashingProcess(null);
                // all ready to set assign date
                urip.setAssignDate(todayDate);
            }

            // BusinessUnit
            urip.setBusinessunit(buforPrintingLabels);
            // now print
            String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring(0, 12);
            // Creates the labelled items on the server and returns the print queue entries. When
            // the customer has no label layout, -1 is sent in place of a layout id.
            posToPrint = proxyAppServer.getPWBMgr().
            		createUniqueResidentialItemsForWeb(urip, labelsForm.getPrintQuantity(), false,
                    customer.getCustomerResidentialSettings().getLabelPrinter().getID(),
                    customer.getCustomerResidentialSettings().getLabelLayout() == null ? -1
                    : customer.getCustomerResidentialSettings().getLabelLayout().getID(), userName);

            // Logs the client number, followed by the product code when a product is selected and
            // by nothing otherwise.
            Utils.logWebUserAction(WebEventType.PRINT_LABELS, form.getClient().getClientNumber() + " "
                    + ((labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null) ? labelsForm.getCurrentProduct().getProduct().getCode() : ""));
            // Reloads the labels tab so the grid and the unassigned count include the items just
            // created.
            this.loadLabels(proxyAppServer);
            ok = true;
        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            t.printStackTrace();
            // The exception message becomes the user message, and ok stays false, so no label
            // bytes are stored.
            FacesMessage message = new FacesMessage(t.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, message);
        } finally {
            // Runs after success and failure alike. Only an IOException from building the bytes
            // can reach this catch, and it is only logged.
            try {
                // store the label bytes in the session for the print servlet
                if (ok && posToPrint != null) {
                    createBytesForPrintLabelServlet(posToPrint);
                }

            } catch (IOException ioe) {
                MainServlet.LogStackTrace(ioe);
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Joins the print text of every queue entry and stores it as bytes in the session under
     * "labelsAsBytes", replacing earlier bytes. An empty list sends a 404 error on the response
     * instead. The method is synchronized on this bean.
     */
    private synchronized void createBytesForPrintLabelServlet(ArrayList<IPrintQueue> posToPrint) throws IOException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) externalContext.getResponse();
        HttpSession session = request.getSession();

        if (posToPrint == null || posToPrint.size() == 0) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Error generating label file!");
        } else {
            try {
                Plant plant = (Plant) session.getAttribute("plant");
                int chset = 0;

                try {
                    // The charset comes from the plant's EXPORTCHARSET setting. If reading it
                    // fails, 0 is used, and ABSUtil maps that value to a charset name.
                    chset = (Integer) ProxyAppServer.getInstance().
                            getSettingValueNoMsg(plant,
                                    "EXPORTCHARSET");
                } catch (Exception ex) {
                    MainServlet.LogStackTrace(ex);
                    ex.printStackTrace();
                    chset = 0;
                }

                String charsetName = ABSUtil.getCharsetForSystemSetting(chset);
                Charset asciiCharset = Charset.forName(charsetName);
                Iterator<IPrintQueue> it = posToPrint.iterator();
                StringBuffer all = new StringBuffer();
                StringBuffer sb = null;
                // Entries whose buffer is null are skipped and the rest are appended in list
                // order.
                while (it.hasNext()) {
                    sb = it.next().getStringBufferToPrint();
                    if (sb != null) {
                        all.append(sb);
                    }
                }

                // String.getBytes with a Charset replaces characters the charset cannot encode
                // with that charset's replacement bytes.
                byte[] bytes = all.toString().getBytes(asciiCharset);
                session.setAttribute("labelsAsBytes", bytes);
            } catch (Exception e) {
            	// Errors here are only logged. The user gets no message, and no bytes are stored
            	// for this run.
            	MainServlet.LogStackTrace(e);
            }
        }
    }

    public ClientDeliveryNotesForm getClientDeliveryNotesForm() {
        return clientDeliveryNotesForm;
    }

    public void setClientDeliveryNotesForm(ClientDeliveryNotesForm clientDeliveryNotesForm) {
        this.clientDeliveryNotesForm = clientDeliveryNotesForm;
    }

    public ClientInvoicesForm getClientInvoicesForm() {
        return clientInvoicesForm;
    }

    public void setClientInvoicesForm(ClientInvoicesForm clientInvoicesForm) {
        this.clientInvoicesForm = clientInvoicesForm;
    }

    public ClientDelayedPiecesForm getClientDelayedPiecesForm() {
        return clientDelayedPiecesForm;
    }

    public void setClientDelayedPiecesForm(ClientDelayedPiecesForm clientDelayedPiecesForm) {
        this.clientDelayedPiecesForm = clientDelayedPiecesForm;
    }

    public ClientGarmentsForm getClientGarmentsForm() {
        return clientGarmentsForm;
    }

    public void setClientGarmentsForm(ClientGarmentsForm clientGarmentsForm) {
        this.clientGarmentsForm = clientGarmentsForm;
    }

    /**
     * Adds the client's name and number to the selected garment, then passes the garment, the back
     * page and the client id through the flash. The client id lets loadLists reload this client
     * when the user returns.
     */
    public void forwardToViewResidentialGarment(GenericForm<PersistentObject> obj) {
        DTOUniqueResidentialItemWeb garment = (DTOUniqueResidentialItemWeb) obj.getSelectedObject();
        garment.setClientName(this.form.getClient().getName());
        garment.setClientNumber(this.form.getClient().getClientNumber());
        Faces.setFlashAttribute("ClientGarmentsForm.garment", garment);
        Faces.setFlashAttribute("viewResidentialGarment.backPage", "/pages/pwbresidential/client/viewClient");
        Faces.setFlashAttribute("client", this.form.getClient().getID());
        UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarmentClient");
    }

    /**
     * Returns a new list sorted by label on every call and leaves the stored list unchanged. The
     * sort is case-sensitive, like String.compareTo.
     */
    public ArrayList<SelectItem> getFlagsList() {
        // sort by label
        return (flagsList == null ? null
                : flagsList.stream().sorted((e1, e2) -> e1.getLabel().compareTo(e2.getLabel())).collect(Collectors.toCollection(ArrayList::new)));
    }

    public void setFlagsList(ArrayList<SelectItem> flagsList) {
        this.flagsList = flagsList;
    }

    /**
     * Stops with an error on "messagesDetails" when the client's active date is later than the
     * chosen inactive date. Otherwise it sets the inactive date if one is given, sets the flag if
     * one is chosen, saves the client on the server and logs the action.
     */
    public void quitClientAction() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");

        if (ABSUtil.compareSQLDates(this.form.getClient().getDateActive(), form.getClientInactiveDate()) > 0) {
            FacesContext.getCurrentInstance().validationFailed(); // the inactive date lies before the active date
            FacesMessage messages = Utils.getMessageFromResourceFile("prompt.clientForm.dateInactiveBigger");
            messages.setSeverity(FacesMessage.SEVERITY_ERROR);
            FacesContext.getCurrentInstance().addMessage("messagesDetails", messages);
        } else {
            try {
                if (form.getClientInactiveDate() != null) {
                    this.form.getClient().setDateInactive(new java.sql.Date(form.getClientInactiveDate().getTime()));
                }

                // process flag
                if (form.getFlagID() > 0) {
                    Optional<SelectItem> flagSI = flagsList.stream()
                            .filter(o -> Long.valueOf(o.getValue().toString()).equals(form.getFlagID())).findFirst();
                    Flag f = new Flag(Long.valueOf(flagSI.get().getValue().toString()));
                    f.setDescription(flagSI.get().getLabel());
                    f.setAllDescriptions(webUser.getLanguage(), flagSI.get().getLabel());
                    form.getClient().setFlag(f);
                }

                // update quit part
                proxyAppServer.getPWBMgr().updateClientResidentInfoForWeb(this.form.getClient());
                Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_QUIT,
                        form.getClient().getClientNumber() + " " + form.getClient().getSearchName());
            } catch (ServerArchipelException e) {
                WEBUtilities.handleException("Error in Quit Client dialog", e, FacesContext.getCurrentInstance());
            }
        }
    }

    public Boolean isEditDetails() {
        return editDetails;
    }

    public void setEditDetails(Boolean editDetails) {
        this.editDetails = editDetails;
    }

    // Update action
    public void updateClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        boolean fixedPublicServiceNoValidation = false;
        boolean isOkValidated;
        int publicServiceNoValidation = 0;
        // A nonzero INACTIVECLIENTDATES setting turns on the deceased-date calculation below.
        boolean isInactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;

        // proceed validations

        // validate client email address
        if (!EmailValidator.isValidEmailAddress(this.form.getClient().getEmail())) {
            FacesContext.getCurrentInstance().addMessage("messages",
                    new FacesMessage(Utils.translate("error.emailValidator.emailAddress.invalid")));
            FacesContext.getCurrentInstance().validationFailed();
            return;
        }

        try {
            // fixedPublicServiceNoValidation is true when the setting is not used as the default.
            // If reading the setting fails, it stays 0 and no number check is made.
            publicServiceNoValidation = proxyAppServer.getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
            fixedPublicServiceNoValidation = !ProxyAppServer.
            		getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
        }

        // With the setting above 0, a non-empty number must make the check return 1. A failing
        // number blocks the save only when the setting is fixed. Otherwise the save goes on
        // without a message. An empty or null number is never checked.
        if (publicServiceNoValidation > 0) {
            isOkValidated = true;

            if (this.form.getClient().getPublicServiceNumber() != null && !this.form.getClient().getPublicServiceNumber().isEmpty()) {
                isOkValidated = AddClientAction.isCorrectDanishCpr(this.form.getClient().getPublicServiceNumber()) == 1;

                if (!isOkValidated) {
                    // fixed validation prevents saving a wrong number
                    if (fixedPublicServiceNoValidation) {
                        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(
                                Utils.translate("prompt.clientForm.wrongPublicServiceNumberWarning")));
                        FacesContext.getCurrentInstance().validationFailed();
                        return;
                    }
                }
            }
        }

        try {
            this.form.getClient().setCustomer(customer);
            this.form.getClient().setSystemUserID(webUser.getSystemUserID());

            // calculate deceased date if client is inactive
            Date deceasedDate = null;
            // A deceased date is set only when the inactive date differs from
            // ABSUtil.getABSMaxDate, the setting is on, and residential settings exist. It equals
            // the inactive date plus the configured service days, so 30 days gives a date 30 days
            // after inactivity. In every other case it is null, which clears any earlier value.
            if (ABSUtil.compareSQLDates(this.form.getClient().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) {
                if (isInactiveClientDates
                        && this.form.getClient().getCustomer().getCustomerResidentialSettings() != null) {
                    deceasedDate = ABSUtil.getDatePlusDays(this.form.getClient().getDateInactive(),
                            this.form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
                }
            }
            this.form.getClient().setDeceseadDate(deceasedDate);
            // The selected ids are written into the client's existing department and room objects,
            // so both must already be present on the client.
            this.form.getClient().getDepartmentRoom().getDepartment().setID(this.form.getSelectedDepartmentId());
            this.form.getClient().getDepartmentRoom().setID(this.form.getSelectedRoomId());

            // The client returned by the server replaces the form's client, and then its update
            // info is read back.
            this.form.setClient(proxyAppServer.
                    getPWBMgr().updateClientResidentForWeb(this.form.getClient()));
            this.refreshSystemUserAndTimestamp();

            // Switch back to Client tab
            this.setTabIndex(TAB_CLIENT_DETAILS);
            // And disable editing details
            this.setEditDetails(false);

        } catch (Exception t) {
            WEBUtilities.handleException("Edit Client", t, FacesContext.getCurrentInstance(),
                    Utils.translate("prompt.clients.client"));
        }
        // This logging runs after the try block, so it also runs when the save has failed.
        Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_EDIT,
                form.getClient().getClientNumber() + " " + form.getClient().getSearchName());
    }

    /**
     * Copies the latest system user and timestamp from the server onto the client. When billing
     * info exists, it does the same for the billing info, looked up by client id.
     */
    private void refreshSystemUserAndTimestamp() throws ServerArchipelException {
        POUpdateInfo po = ProxyAppServer.getInstance().getConfigurationMgr().
        		getPOUpdateInfo("CLIENT", this.form.getClient().getID());
        this.form.getClient().setSystemUserID(po.getSystemUserID());
        this.form.getClient().setTimestamp(po.getTimestamp());
        if (this.form.getClient().getBillingInfo() != null) {
            POUpdateInfo poCBI = ProxyAppServer.getInstance().getConfigurationMgr().
            		getPOUpdateInfo("CLIENTBILLINGINFO", "CLIENT_ID", this.form.getClient().getID());
            this.form.getClient().getBillingInfo().setSystemUserID(poCBI.getSystemUserID());
            this.form.getClient().getBillingInfo().setTimestamp(poCBI.getTimestamp());
        }
    }
    
    /**
     * Three fixed choices with the values 0, 1 and 2 and translated labels.
     */
    private void loadSendInvoiceTolist(){
        //set to invoice dropdownlist
        ArrayList<SelectItem> sendInvTo = new ArrayList<SelectItem>(3);
        sendInvTo.add(new SelectItem(Integer.valueOf(0), Utils.translate("option.clientForm.sendInvTo1")));
        sendInvTo.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.clientForm.sendInvTo2")));
        sendInvTo.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.clientForm.sendInvTo3")));
        setSendInvoiceToList(sendInvTo);
    }

    public List<SelectItem> getSendInvoiceToList() {
        return sendInvoiceToList;
    }

    public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
        this.sendInvoiceToList = sendInvoiceToList;
    }

    public boolean isInvoiceByMailVisible() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        // Comes directly from the customer's residential settings, so those settings must be
        // present.
        return customer.getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }

    public List<SelectItem> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<SelectItem> departmentList) {
        this.departmentList = departmentList;
    }

    // Load customer departments with active rooms
    private void loadDepartmentList(long customerID) {
        try {
            List<Department> departments = ProxyAppServer.getInstance().
            		getCustomerMgr().getDepartmentsWithActiveRooms(customerID, true);
            List<SelectItem> depts = new ArrayList<SelectItem>();
            // Add empty selection entry
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                depts.add(new SelectItem(dep.getID(), (ABSUtil.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ')) + " " + dep.getDescription()));
            }
            this.setDepartmentList(depts);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading contacts list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * If client settings for web labels is checked -> means it's allowed
     */
    public boolean showPrintLabels() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        // Null residential settings give false. Otherwise it is true only when the web-portal
        // labels value equals 1.
        return (customer.getCustomerResidentialSettings() != null)
                && (customer.getCustomerResidentialSettings().getWebPortalLabels() == 1);
    }

    /**
     * Does nothing when label printing is not allowed. Otherwise it resets the quantity to 1 and
     * assign-later to false, then opens the PrimeFaces dialog with the widget variable
     * printLabelsDetailDlg through client-side script.
     */
    public void processPrintLabelFromGrid() {
        if (this.showPrintLabels()) {
            // reset some props
            labelsForm.setPrintQuantity(1);
            labelsForm.setPrintLabelsAssignLater(false);
            RequestContext.getCurrentInstance().execute("PF('printLabelsDetailDlg').show()");
        }
    }

}
