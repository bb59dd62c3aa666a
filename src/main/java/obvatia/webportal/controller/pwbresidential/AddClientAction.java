/*
 * Drives a multi-step web wizard that creates a residential client for the customer stored in the
 * HTTP session, with an optional contact person. On construction it reads system settings, fetches
 * the next client number and fills the department, room, client category and invoice category
 * choices of the injected form. The view moves through step indices 0 to 4, skipping billing
 * unless a default invoice category with a nonzero invoice target was found. addClient checks the
 * public service number, completes the client fields, saves through the application server proxy
 * and then adds the contact. Contact edits and removals started from the client view reuse the
 * same contact form.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.AddClientForm;
import obvatia.webportal.model.pwbresidential.AddContactForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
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

import org.primefaces.context.RequestContext;

/**
 * View-scoped bean, so the step index, loaded settings and form contents persist across the
 * requests of one wizard view and start fresh in a new one.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class AddClientAction extends AbstractMenuItemController {

    /**
     * Wizard step indices in display order; navigation moves through them by arithmetic, so their
     * values must stay consecutive.
     */
    private static final int STEP_PERSONAL = 0;
    private static final int STEP_RESIDENTIAL = 1;
    private static final int STEP_BILLING = 2;
    private static final int STEP_CONTACTPERSONS = 3;
    private static final int STEP_CONFIRMATION = 4;

    /**
     * Current wizard step, one of the STEP_ constants; navigateToStep can set any value without
     * checking it.
     */
    private int stepIndex;
    /**
     * When greater than 0, addClient checks a non-empty public service number; it stays 0 if
     * loading the settings fails.
     */
    private int publicServiceNoValidation;
    /**
     * True when the validation setting is explicitly configured rather than left at its default;
     * then a failed check blocks saving instead of only warning.
     */
    private boolean fixedPublicServiceNoValidation;
    /**
     * Enables computing a deceased date from the inactive date in addClient.
     */
    private boolean inactiveClientDates;
    private boolean showContactPersonScreenFromViewClient;
    /**
     * The invoice category flagged as default; addClient always stores it on the billing info,
     * whatever the form holds. Stays null if no category is flagged.
     */
    private ClientInvoiceCategory defaultCategory;

    @Inject
    private AddClientForm form;

    @Inject
    private AddContactForm contactForm;

    /**
     * False unless a default invoice category with a nonzero invoice target exists; drives step
     * skipping and the transformed step index.
     */
    private boolean showBillingStep;


    /**
     * The order matters: initAddClient and loadDepartmentsList need the session customer, and
     * loadInvoiceCategory must run before anything reads showBillingStep or the send-invoice flags
     * it derives.
     */
    @PostConstruct
    public void loadLists() {
        loadSystemSettings();
        initAddClient();
        loadDepartmentsList();
        loadClientCategoryList();
        loadInvoiceCategory();
        loadSteps();
    }

    /**
     * If any lookup throws, the remaining fields keep their Java defaults, which switches
     * validation and inactive-date handling off, and the error is only logged.
     */
    private void loadSystemSettings() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            publicServiceNoValidation = proxyAppServer.getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
            fixedPublicServiceNoValidation = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
            inactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
        }
    }

    private void loadSteps() {
        stepIndex = 0;
    }

    /**
     * Stores the next client number for the session customer on the form and resets the
     * view-client contact flag; a failure is reported through the web exception handler and leaves
     * the number unset.
     */
    private void initAddClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            long clientNumber = proxyAppServer.getPWBMgr().getNextClientNumber(customer.getID());
            form.setClientNumber(clientNumber);
            showContactPersonScreenFromViewClient = false;
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadDepartmentsList() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            ArrayList<Department> departments = proxyAppServer.getCustomerMgr().getDepartmentsWithActiveRooms(customer.getID(), true);

            ArrayList<SelectItem> depts = new ArrayList<>();
            // Index 0 is always a null-valued prompt, so a size of 2 below means exactly one
            // department was returned.
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                depts.add(new SelectItem(Long.valueOf(dep.getID()), getDepartmentFormattedLabel(dep)));
            }

            form.setDepartmentsList(depts);
            // With a single department it is preselected and its rooms are loaded at once, since
            // the user has nothing to choose.
            if (depts.size() == 2) {
                form.setSelectedDepartmentId((Long) depts.get(1).getValue());
                loadDepartmentRoomList();
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Rebuilds the room choices for the currently selected department, again led by a null-valued
     * prompt; called when the department selection changes and after automatic preselection.
     */
    public void loadDepartmentRoomList() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            ArrayList<DepartmentRoom> departmentRooms = proxyAppServer.getCustomerMgr().getDepartmentRoomsByDepartment(form.getSelectedDepartmentId());

            ArrayList<SelectItem> depts = new ArrayList<>();
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departmentRooms.size(); i++) {
                DepartmentRoom room = departmentRooms.get(i);
                depts.add(new SelectItem(room.getID(), room.getRoomNumber()));
            }

            form.setDepartmentRoomList(depts);
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentRoomList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadClientCategoryList() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            // Restricts the category query to the session customer's ID.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("CUSTOMER", 1, customer.getID(), 9);
            ArrayList<ClientCategory> lines = ProxyAppServer.getInstance().getPWBMgr().genericGetAll(sc, ClientCategory.class);

            ArrayList<SelectItem> clientCategoryList = new ArrayList<>();
            clientCategoryList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < lines.size(); i++) {
                ClientCategory clientCategory = lines.get(i);
                clientCategoryList.add(new SelectItem(Long.valueOf(clientCategory.getID()), clientCategory.getDescription()));
            }

            form.setClientCategoryList(clientCategoryList);
            // As with departments, a single category is preselected.
            if (clientCategoryList.size() == 2) {
                form.setSelectedClientCategoryId((Long) clientCategoryList.get(1).getValue());
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadClientCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadInvoiceCategory() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            ArrayList<ClientInvoiceCategory> invoiceCategory = ProxyAppServer.getInstance().getPWBMgr().getAllClientInvoiceCategoryForWeb(customer.getID(), false);
            // Takes the first category flagged as default and stops; later defaults are ignored.
            for (int i = 0; i < invoiceCategory.size(); i++) {
                ClientInvoiceCategory cat = invoiceCategory.get(i);
                if (cat.isDefaultCategory()) {
                    defaultCategory = cat;
                    showBillingStep = cat.getInvoiceTo() != 0;
                    form.setClientInvoiceCategory(cat);
                    break;
                }
            }
            // Runs even when no default was found, so it then works on whatever category the form
            // already holds.
            refreshSendInvoiceTo();
        } catch (Exception ex) {
            WEBUtilities.handleException("LoadInvoiceCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * An invoice target of 0 disables the send-invoice-to choice and forces it to 0, and the
     * dependent send-invoice-by settings are then recomputed.
     */
    public void refreshSendInvoiceTo() {
        ClientInvoiceCategory cic = form.getClientInvoiceCategory();

        form.setDisableInvoiceTo(cic.getInvoiceTo() == 0);
        if (cic.getInvoiceTo() == 0) {
            form.setSendInvoiceTo(0);
        }

        refreshSendInvoiceBy();
    }

    /**
     * Derives send-invoice-by from send-invoice-to: 2 gives 1, any other value gives 0, so 1
     * yields 0. It is written to the client's billing info when present and always to the contact,
     * the contact form is put in mode 1, and a target of 1 marks the contact as the invoice
     * contact person.
     */
    public void refreshSendInvoiceBy() {
        form.setDisableInvoiceBy(form.getSendInvoiceTo() == 0);
        int sendInvoiceBy = form.getSendInvoiceTo() == 2 ? 1 : 0;
        if (form.getClient().getBillingInfo() != null) {
            form.getClient().getBillingInfo().setSendInvoiceBy(sendInvoiceBy);
        }
        contactForm.getContact().setSendInvoiceBy(sendInvoiceBy);
        contactForm.setMode(1);

        if (form.getSendInvoiceTo() == 1) {
            contactForm.getContact().setInvoiceContactPerson(true);
        }
    }

    public boolean allowClientInvoiceEmailing() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        return customer.getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }

    public boolean isWebPortalBilling() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        return customer.getCustomerResidentialSettings().getWebPortalBilling() == 1;
    }

    public AddClientForm getForm() {
        return form;
    }

    public void setForm(AddClientForm form) {
        this.form = form;
    }

    /**
     * Moves forward one step, except that from residential with billing hidden it jumps by two,
     * for example 1 to 3, landing on contact persons.
     */
    public void navigateToNextStep() {
        int step = stepIndex;

        if (step == STEP_RESIDENTIAL && !isShowBillingStep()) {
            step += 2;
        } else {
            step++;
        }

        stepIndex = step;
    }

    /**
     * Mirror of navigateToNextStep: from contact persons with billing hidden it goes back two,
     * from 3 to 1; every other step goes back one, with no lower bound.
     */
    public void navigateToPreviousStep() {
        int step = stepIndex;

        if (step == STEP_CONTACTPERSONS && !isShowBillingStep()) {
            step -= 2;
        } else {
            step--;
        }

        stepIndex = step;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Gives an index with no gap when billing is hidden: steps above residential shift down by
     * one, so contact persons 3 becomes 2 and confirmation 4 becomes 3. With billing shown it
     * equals stepIndex.
     */
    public int getTransfStepIndex() {
        int step = stepIndex;

        if (step > STEP_RESIDENTIAL && !isShowBillingStep()) {
            step--;
        }

        return step;
    }


    /**
     * Pads or trims the department number to 12 characters before the description, so labels line
     * up; a department numbered 7 becomes "7" plus eleven spaces, then one space and the
     * description.
     */
    public String getDepartmentFormattedLabel(Department dep) {
        return ABSUtil.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ') + " " + dep.getDescription();
    }

    public String getDepartmentLbl(long departmentId) {
        return getLbl(departmentId, form.getDepartmentsList());
    }

    public String getDepartmentRoomLbl(long departmentRoomId) {
        return getLbl(departmentRoomId, form.getDepartmentRoomList());
    }

    public String getSendInvoiceToLbl(int sendInvoiceTo) {
        return getLbl(sendInvoiceTo, form.getSendInvoiceToList());
    }

    public String getContactTypeLbl(byte contactTypeId) {
        return getLbl(contactTypeId, form.getSendInvoiceToList());
    }

    public String getClientCategoryLbl(long clientCategoryId) {
        return getLbl(clientCategoryId, form.getClientCategoryList());
    }

    /**
     * Linear search by value equality, skipping null-valued prompt items; returns an empty string
     * when nothing matches. equals needs the same boxed type, so a Long 5 never matches an Integer
     * 5.
     */
    private <T> String getLbl(T id, List<SelectItem> items) {
        for (SelectItem si : items) {
            if (si.getValue() != null && si.getValue().equals(id)) {
                return si.getLabel();
            }
        }

        return "";
    }

    public AddContactForm getContactForm() {
        return contactForm;
    }

    public void setContactForm(AddContactForm contactForm) {
        this.contactForm = contactForm;
    }

    public boolean isShowBillingStep() {
        return showBillingStep;
    }

    public void setShowBillingStep(boolean showBillingStep) {
        this.showBillingStep = showBillingStep;
    }

    /**
     * The session must hold both "customer" and "webuser"; any exception during saving is reported
     * through the web exception handler and no redirect happens.
     */
    public void addClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            form.getClient().setCustomer(customer);

            // boolean to know when to redirect
            boolean shouldRedirect = true;
            // Validation of the public service number
            if (publicServiceNoValidation > 0 && !form.getClient().getPublicServiceNumber().isEmpty()) {
                // isCorrectDanishCpr returns 1 only for a passing ten-digit number; a non-digit
                // character makes parseInt throw, which the outer catch reports as an error.
                boolean isOkValidated = isCorrectDanishCpr(form.getClient().getPublicServiceNumber()) == 1;
                if (!isOkValidated) {
                    if (fixedPublicServiceNoValidation) {
                        RequestContext.getCurrentInstance().execute("PF('errorPublicServiceNumberDlg').show()");
                        // Return the method without adding the client, since validation are hard errors.
                        return;
                    } else {
                        RequestContext.getCurrentInstance().execute("PF('warningPublicServiceNumberDlg').show()");
                        // Warning errors, should not redirect
                        shouldRedirect = false;
                    }
                }
            }

            // Free labels are copied only when the customer has residential settings; otherwise
            // the billing info keeps its current value.
            if (customer.getCustomerResidentialSettings() != null) {
                form.getClient().getBillingInfo().setLabelsFreeOfCharge(customer.getCustomerResidentialSettings().getFirstTimeFreeOfChargeLabels());
            }

            form.getClient().setSystemUserID(webUser.getSystemUserID());
            form.getClient().setPresortNumber(0);

            Date deceasedDate = null;
            // A deceased date is set only when the inactive date differs from the max date, the
            // setting is on and residential settings exist; it is the inactive date plus the
            // configured service days, otherwise null.
            if ((ABSUtil.compareSQLDates(form.getClient().getDateInactive(), ABSUtil.getABSMaxDate()) != 0) && inactiveClientDates && form.getClient().getCustomer().getCustomerResidentialSettings() != null) {
                deceasedDate = ABSUtil.getDatePlusDays(form.getClient().getDateInactive(), form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
            }
            form.getClient().setDeceseadDate(deceasedDate);

            // Defaulting a missing inactive date to the max date happens after the deceased-date
            // check, so a null date never produces a deceased date here.
            if (form.getClient().getDateInactive() == null) {
                form.getClient().setDateInactive(ABSUtil.getABSMaxDate());
            }

            form.getClient().getBillingInfo().setInvoiceCategory(defaultCategory);

            ClientResident client = proxyAppServer.getPWBMgr().addClientResidentForWeb(form.getClient());
            // Logs the number and search name from the form's unsaved client, before it is
            // replaced by the returned one.
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_ADD, form.getClient().getClientNumber() + " " + form.getClient().getSearchName());

            // Replacing the form client with the saved result gives addContactPerson the client ID
            // it needs.
            form.setClient(client);

            // A contact is created only when a name was entered; its own failure is handled inside
            // addContactPerson, so the redirect below still runs.
            if (contactForm.getContact() != null && !contactForm.getContact().getName().isEmpty()) {
                // add contact person after billing
                addContactPerson();
            }
            if (shouldRedirect) {
                navigateToClientsPage();
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("AddClient action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Needs form.getClient() to hold a saved client, because the contact number is fetched per
     * client ID and the contact is linked to that ID.
     */
    public void addContactPerson() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            long nextNumber = proxyAppServer.getPWBMgr().getNextCPNumber(form.getClient().getID());

            ClientContactPerson contact = contactForm.getContact();
            contact.setNumber(nextNumber);
            contact.setClientID(form.getClient().getID());

            // An address whose street, zip code and city are all empty is dropped, so no blank
            // address is stored; any one filled field keeps it.
            if (contact.getAddress() != null && contact.getAddress().getStreet().isEmpty() && contact.getAddress().getZipCode().isEmpty() && contact.getAddress().getCity().isEmpty()) {
                contact.setAddress(null);
            }

            proxyAppServer.getPWBMgr().genericCreate(contact);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_ADD, form.getClient().getClientNumber() + " " + contact.getNumber());
        } catch (Exception ex) {
            WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }

    public void navigateToClientsPage() {
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }
    /**
     * Validation of the public service number.
     */
    public static final int isCorrectDanishCpr(String publicServiceNumber) {
        int sumOfDigits = 0;

        if ((publicServiceNumber.length() == 10) ) {
            sumOfDigits = 4*Integer.parseInt(publicServiceNumber.substring(0, 1));
            sumOfDigits = sumOfDigits + 3*Integer.parseInt(publicServiceNumber.substring(1, 2));
            sumOfDigits = sumOfDigits + 2*Integer.parseInt(publicServiceNumber.substring(2, 3));
            sumOfDigits = sumOfDigits + 7*Integer.parseInt(publicServiceNumber.substring(3, 4));
            sumOfDigits = sumOfDigits + 6*Integer.parseInt(publicServiceNumber.substring(4, 5));
            sumOfDigits = sumOfDigits + 5*Integer.parseInt(publicServiceNumber.substring(5, 6));
            sumOfDigits = sumOfDigits + 4*Integer.parseInt(publicServiceNumber.substring(6, 7));
            sumOfDigits = sumOfDigits + 3*Integer.parseInt(publicServiceNumber.substring(7, 8));
            sumOfDigits = sumOfDigits + 2*Integer.parseInt(publicServiceNumber.substring(8, 9));
            sumOfDigits = sumOfDigits + 1*Integer.parseInt(publicServiceNumber.substring(9, 10));

            if (sumOfDigits % 11 == 0) {
                return 1;
            }
        }
        return 0;
    }

    public boolean isStepPersonal() {
        return this.stepIndex == STEP_PERSONAL;
    }

    public boolean isStepResidential() {
        return this.stepIndex == STEP_RESIDENTIAL;
    }

    public boolean isStepBilling() {
        return this.stepIndex == STEP_BILLING;
    }

    public boolean isStepContactPerson() {
        return this.stepIndex == STEP_CONTACTPERSONS;
    }

    public boolean isStepConfirmation() {
        return this.stepIndex == STEP_CONFIRMATION;
    }

    public void navigateToStep(int step) {
        stepIndex = step;
    }

    /**
     * Assigns the given client to the form so addContactPerson links the contact to it.
     */
    public void addContactPersonFromViewClient(ClientResident client) {
        // viewclient doest not use add client action, so the client must be set for add contact to work.
        form.setClient(client);
        addContactPerson();
    }

    public boolean isShowContactPersonScreenFromViewClient() {
        return showContactPersonScreenFromViewClient;
    }

    /**
     * Whatever flag value is passed, the contact form is reset to a new contact with ID -1 and an
     * empty address, so fields from an earlier contact do not carry over.
     */
    public void setShowContactPersonScreenFromViewClient(boolean showAddContactPersonScreenFromViewClient) {
        ClientContactPerson clientContactPerson = new ClientContactPerson(-1L);
        clientContactPerson.setAddress(new Address());
        contactForm.setContact(clientContactPerson);
        this.showContactPersonScreenFromViewClient = showAddContactPersonScreenFromViewClient;
    }

    /**
     * Resets through setShowContactPersonScreenFromViewClient first, then replaces the fresh
     * contact with the given one, giving it an empty address if it has none so address fields can
     * bind.
     */
    public void setShowEditContactPersonScreenFromViewClient(ClientContactPerson contact, boolean showAddContactPersonScreenFromViewClient) {
        setShowContactPersonScreenFromViewClient( showAddContactPersonScreenFromViewClient );

        if (contact.getAddress() == null) {
            contact.setAddress(new Address());
        }
        contactForm.setContact(contact);


    }

    /**
     * Logs with form.getClient(), so a client must already be on the form.
     */
    public void updateContactPerson() {
        ExternalContext externalcontext = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) externalcontext.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            proxyAppServer.getPWBMgr().genericUpdate(contactForm.getContact());
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_EDIT, form.getClient().getClientNumber() + " " + contactForm.getContact().getNumber());
        } catch (Exception ex) {
            WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Deletes by the contact's ID and logs with the number of the contact still held in the form.
     */
    public void removeContactPerson() {
        ExternalContext externalcontext = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) externalcontext.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            proxyAppServer.getPWBMgr().genericDelete(contactForm.getContact().getID(), ClientContactPerson.class);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_REMOVE, form.getClient().getClientNumber() + " " + contactForm.getContact().getNumber());
        } catch (Exception ex) {
            WEBUtilities.handleException("RemoveContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The label name is the full name; the search name is the last whitespace-separated word in
     * upper case, so "Anna Maria Berg " gives "BERG", since split drops trailing empty strings.
     */
    public void setSeachNameAndNameAtLabelValue() {
        if (form.getClient() != null && form.getClient().getName() != null) {
            String fullName = form.getClient().getName();
            form.getClient().setLabelName(fullName);
            String[] wordsInName = fullName.split("\\s+");
            if (wordsInName != null && wordsInName.length > 0) {
                form.getClient().setSearchName(wordsInName[wordsInName.length - 1].toUpperCase());
            }
        }

    }

    /**
     * Returns the same setting as allowClientInvoiceEmailing; the customer must have residential
     * settings.
     */
    public boolean isInvoiceByMailVisible() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        return customer.getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }
}
