/*
 * Request-scoped JSF controller for the page where a user scans a residential item's ID code, sees
 * its current client, product and finishing method, and moves it to another resident with an
 * optional flag. verifyIDCode validates the code, loads the item whose ID the session holds under
 * "FOUND_UNIQUEITEM_ID", fills the injected form, and rebuilds the client and flag lists.
 * moveItemToClient then sends the chosen client, the item ID and any flag to the PWB manager and
 * clears the scan's session attributes. State is shared through the form, the session attributes
 * "customer", "webuser", "FOUND_UNIQUEITEM_ID" and "scanOK", and validIdCodeState, which drives
 * the OK and error images.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.MoveItemToClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.sql.Date;
import java.util.ArrayList;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The controller for the move item to client page.
 *
 */
@Named
@RequestScoped
@Inheritance
@AbsMainPage("/pages/pwbresidential/moveItemToClient")
public class MoveItemToClientAction extends AbstractMenuItemController {

    @Inject
    private MoveItemToClientForm form;

    /**
     * Validation result of the last scan (not scanned, OK or cancel) for this request; the image
     * visibility getters read it, and setting it to cancel also clears the form.
     */
    private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
    private static final int VALIDATION_STATE_NOT_SCANNED = 0;
    private static final int VALIDATION_STATE_OK = 1;
    private static final int VALIDATION_STATE_CANCEL = 2;

    /**
     * Setup move item to client form with the client that has the ID code.
     *
     * @param clientStr client name
     * @param productCode product code
     * @param productDesc product description
     * @param finishingMethodStr finishing method
     */
    public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr) {
        // The scanned-ID field is disabled first so that a cancel during the verifyIDCode call
        // below does not clear the values preset here, because resetFields does nothing while the
        // field is disabled; a successful verification enables it again.
        form.setDisabledScannedIDField(true);
        form.setTakeOutClientName(clientStr);
        if (productDesc != null) {
            // With product code "A12" and description "Shirt" the label is "A12 Shirt", or just
            // "Shirt" when the user shows descriptions only.
            form.setTakeOutProductDesc(this.isProductDescriptionOnly() ? productDesc : productCode + " " + productDesc);
            form.setTakeOutFinishingMethod(finishingMethodStr);
        } else {
            form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
            form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
        }
        // Passing null makes verifyIDCode attach validation messages to the fixed component ID
        // "moveItemToClientForm:scanIdInputLabel" instead of a component taken from an event.
        verifyIDCode(null);
    }

    /**
     * Event listener for button click event (or manual event call from method
     * verifyGivenIDCode). If null is passed, then method verifyGivenIDCode was
     * called to manually verify ID code.
     *
     * @param e the action event, or null when called from verifyGivenIDCode
     */
    public void verifyIDCode(ActionEvent e) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");
        // For a button event, messages go to the client ID of the button's parent component.
        String componentClientId = e != null ? e.getComponent().getParent().getClientId()
                : "moveItemToClientForm:scanIdInputLabel";
        String scannedID = form.getScannedID();

        // The validator needs the customer's default business unit ID, so a customer must be in
        // the session; a false result takes the cancel branch at the end.
        if (IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(), componentClientId,
                scannedID, customer.getDefaultBU().getID(),
                IDCodeResidentialValidator.CODE_MOVEITEMTOCLIENT)) {
            try {
                // The item to show is found only through this session attribute; the scanned text
                // itself is not used for the lookup here.
                Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
                DTOUniqueResidentialItemWeb uri = null;
                if (verifResult != null) {
                    uri = proxyAppServer.getPWBMgr().loadUniqueResidentialItemForWeb((Long) verifResult, -1L);
                    if (uri != null) {
                        if (!uri.getClientName().isEmpty()) {
                            form.setTakeOutClientName(uri.getClientName());
                        } else {
                            form.setTakeOutClientName("");
                        }

                        if (uri.getFinishingMethodDesc() != null) {
                            form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
                        } else {
                            form.setTakeOutFinishingMethod(Utils.translate("moveitemtoclient.unnasignedlabel"));
                        }

                        if (uri.getProductDesc() != null) {
                            form.setTakeOutProductDesc(this.isProductDescriptionOnly() ? uri.getProductDesc() : uri.getProductCode() + " " + uri.getProductDesc());
                        } else {
                            form.setTakeOutProductDesc(Utils.translate("moveitemtoclient.unnasignedlabel"));
                        }
                        // The current client ID must be stored before prepareClients, which reads
                        // it to build the destination list; the selected client is reset to the
                        // placeholder 0 so refreshButtonsEnable disables the move button until a
                        // new resident is picked.
                        form.setTakeOutClientID(uri.getClientID());
                        form.setSelectedClientID(0L);
                        refreshButtonsEnable();
                        prepareClients();
                        prepareAddFlag();
                        this.setValidIdCodeState(VALIDATION_STATE_OK);
                        // "scanOK" is kept in the session until a successful move removes it.
                        session.setAttribute("scanOK", true);
                        form.setDisabledScannedIDField(false);
                    }
                }
                // Covers both a missing session item ID and a load that returns null: the state
                // becomes cancel, which clears the form fields, and an "item does not exist" error
                // is shown under "scanMessage".
                if (verifResult == null || uri == null) {
                    this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
                    FacesMessage messages = new FacesMessage(
                            FacesMessage.SEVERITY_ERROR,
                            Utils.getMessageResourceString(
                            FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                            "error.errorUINotExists", null,
                            FacesContext.getCurrentInstance().getViewRoot().getLocale()),
                            null);
                    facesContext.addMessage("scanMessage", messages);
                    form.setScannedID("");
                }
            } catch (Exception t) {
                // Any failure while loading or preparing the lists also cancels, logs the
                // exception and shows its message as a fatal error.
                this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
                Logger.log("", t);
                form.setScannedID("");
                FacesMessage messages = new FacesMessage(
                        FacesMessage.SEVERITY_FATAL,
                        t.getMessage(),
                        null);
                facesContext.addMessage("scanMessage", messages);
            }
        } else {
            // On failed validation the fields are cleared only when the scanned-ID field is
            // enabled; setValidIdCodeState applies the same check.
            this.setValidIdCodeState(VALIDATION_STATE_CANCEL);
            if (!form.isDisabledScannedIDField()) {
                this.resetFields();
            }
        }
    }

    /**
     * @return true if logged user has set description only for products on web
     */
    public boolean isProductDescriptionOnly() {
        // Reads the "webuser" session attribute without a null check, so a logged-in user must be
        // in the session.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");
        return user.isProductDescriptionOnly();
    }

    /**
     * Moves the scanned item to the selected resident, adding the selected flag if one is chosen,
     * and reports the result as a page message.
     */
    public void moveItemToClient() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser user = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        long uniqueItemID = -1;

        try {
            // The item ID is looked up again from the scanned code and the customer's ID; if the
            // lookup throws, ExceptionHandler handles it and uniqueItemID stays -1 for the rest of
            // the method.
            uniqueItemID = proxyAppServer.getPWBMgr().existsUniqueResidentialItemForIDcode(
                    form.getScannedID(), customer.getID(), false).getID();
        } catch (NumberFormatException e) {
            ExceptionHandler.handle(e);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        long flagID = form.getSelectedFlagID();
        ArrayList<UniqueResidentialItemFlag> flagsToChange = new ArrayList<UniqueResidentialItemFlag>();
        // A flag ID of 0 is the list placeholder, so a new flag record is built only for a real
        // choice: it gets ID -1, today's date as start date, the type, descriptions and code
        // copied from the matching entry in the form's flag list, and database flag 'I'.
        if (flagID > 0) {
            UniqueResidentialItemFlag uriFlag = new UniqueResidentialItemFlag(-1L);
            uriFlag.setUniqueResidentialItemID(uniqueItemID);
            uriFlag.setStartDate(new Date(System.currentTimeMillis()));
            // getFlagFormList searches the list filled by prepareAddFlag, so that list must come
            // from the same verification.
            Flag flag = getFlagFormList(flagID);
            uriFlag.setFlagType(flag.getFlagType());
            uriFlag.setAllDescriptions(flag.getAllDescriptions());
            uriFlag.setCode(flag.getCode());
            uriFlag.setDbFlag('I');
            flagsToChange.add(uriFlag);
        }

        try {
            proxyAppServer.getPWBMgr().moveUniqueResidentialItemFromWeb(form.getSelectedClientID(), uniqueItemID,
                    flagID, flagsToChange, user.getLoginName());
            // Removing both scan attributes means a later verification needs a new item ID in the
            // session.
            session.removeAttribute("FOUND_UNIQUEITEM_ID");
            session.removeAttribute("scanOK");

            String destinationClient = "";
            // Finds the label of the chosen resident; the loop does not stop at a match, so with
            // duplicate values the last label wins. For selected ID 42 it might find "1007, Name".
            for (SelectItem si : form.getClients()) {
                if ((Long) si.getValue() == form.getSelectedClientID()) {
                    destinationClient = si.getLabel();
                }
            }

            // The confirmation is two translated parts joined with the scanned code and the
            // destination label, ending with a period.
            String message = Utils.translate("message.moveItemToClient1")
                    + " " + form.getScannedID()
                    + " " + Utils.translate("message.moveItemToClient2")
                    + " " + destinationClient + ".";
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
            Utils.logWebUserAction(WebEventType.MOVE_ITEM_TO_CLIENT, form.getScannedID());
            // The move button is disabled after a move so the same item is not submitted twice
            // from this form state.
            form.setSaveAndMoveNextEnabled(false);
        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
        }
    }

    public void moveItemToClientAndMoveNext() {
        // resetFields afterwards clears the form only when the scanned-ID field is enabled.
        moveItemToClient();
        resetFields();
    }

    /**
     * Loads the residents the scanned item can be moved to.
     */
    public void prepareClients() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        long clientID = form.getTakeOutClientID();

        // A client ID of -1 skips the query and leaves the resident list as it was.
        if (clientID != -1) {
            // The criteria use the customer ID, the item's current client ID and two fixed
            // conditions; the numeric arguments are passed as they stand to getAllResidentsForWeb.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, customer.getID(), 9);
            sc.addCondition("client_ID", 2, clientID, 9);
            sc.addCondition("calledForMoveClientItem", 1, "Y", 9);
            sc.addCondition("clientType", 2, 1, 9);

            form.setClients(new ArrayList<SelectItem>());
            // Placeholder value 0L matches the selected client ID set by verifyIDCode, so nothing
            // counts as chosen until the user picks a resident.
            form.getClients().add(new SelectItem(0L, "-- Please Select --"));
            ArrayList<ClientResident> clientResidents = null;
            try {
                // If loading fails the error is only logged and the list keeps just the
                // placeholder and any residents already added.
                clientResidents = proxyAppServer.getPWBMgr().getAllResidentsForWeb(sc, null, false);
                if (clientResidents != null) {
                    for (ClientResident cr : clientResidents) {
                        // Each option's value is the resident ID and its label is "client number,
                        // name".
                        form.getClients().add(new SelectItem(cr.getID(), cr.getClientNumber() + ", " + cr.getName()));
                    }
                }
            } catch (Exception t) {
                Logger.log("", t);
                MainServlet.LogStackTrace(t);
            }
        }
    }

    /**
     * Linear search of the form's flag list by ID; returns null when no entry matches, including
     * the placeholder ID 0.
     */
    public Flag getFlagFormList(long flagID) {
        for (Flag flag : form.getFlagsList()) {
            if (flag.getID() == flagID) {
                return flag;
            }
        }
        return null;
    }

    /**
     * Prepares the garment flags the user can select.
     */
    public void prepareAddFlag() {
        // The list is rebuilt from scratch with a placeholder first; real entries use the flag ID
        // as a string value.
        form.setFlags(new ArrayList<SelectItem>());
        form.getFlags().add(new SelectItem(0, "-- Please Select --"));
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ArrayList<Flag> uniflags = null;
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("flagType", 1, 4L, 9);
        sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
        try {
            // The plant's language is passed with the user's language to prepareMLCollection
            // before the flags are sorted by their description.
            Plant plant = (Plant) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
            uniflags = (ArrayList<Flag>) ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Flag.class);
            WEBUtilities.prepareMLCollection(uniflags, webUser.getLanguage(), plant.getLanguage(), null);
            WEBUtilities.sortCollection(uniflags, "strDescription");
            ArrayList<Flag> flagsToAdd = new ArrayList<Flag>();
            for (int i = 0; i < uniflags.size(); i++) {
                Flag flg = (Flag) uniflags.get(i);
                // Keeps flags that are not automatic, and automatic flags marked as not
                // selectable.
                if (!flg.isAutoFlag() || flg.isAutoNotSelectableFlag()) {
                    String desc = flg.getStrDescription();
                    // A flag without a description is still offered, labelled with its code, and
                    // is added to flagsToAdd in both cases so getFlagFormList can find it.
                    if (desc != null) {
                        form.getFlags().add(new SelectItem(String.valueOf(flg.getID()), desc));
                        flagsToAdd.add(flg);
                    } else {
                        MainServlet.LogInfo("Residential Garment Detail Action : Garment Flag Description NULL");
                        form.getFlags().add(new SelectItem(String.valueOf(flg.getID()), flg.getCode()));
                        flagsToAdd.add(flg);
                    }
                }
            }
            // The list used by getFlagFormList is replaced only when the whole load succeeds;
            // after an exception the previous list stays.
            form.setFlagsList(flagsToAdd);
        } catch (Exception t) {
            Logger.log("", t);
            MainServlet.LogStackTrace(t);
        }
    }

    public void refreshButtonsEnable() {
        // The move button is enabled only when a real resident (ID greater than 0) is selected.
        form.setSaveAndMoveNextEnabled(form.getSelectedClientID() > 0);
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("residentialgarment.detail.moveItemToClient");
    }

    /**
     * Clears the scan, item details and both lists, but only while the scanned-ID field is
     * enabled, which protects values preset by verifyGivenIDCode.
     */
    private void resetFields() {
        if (!form.isDisabledScannedIDField()) {
            form.setSaveAndMoveNextEnabled(false);
            form.setScannedID("");
            form.setTakeOutClientName("");
            form.setTakeOutFinishingMethod("");
            form.setTakeOutProductDesc("");
            form.setClients(new ArrayList<SelectItem>());
            form.setFlags(new ArrayList<SelectItem>());
        }
    }

    //========== GETTERS & SETTERS =========================
    public int getValidIdCodeState() {
        return validIdCodeState;
    }

    public void setValidIdCodeState(int validIdCodeState) {
        // A cancel clears the form before the new state is stored; OK and not-scanned leave the
        // form unchanged.
        if (validIdCodeState == VALIDATION_STATE_CANCEL) {
            resetFields();
        }
        this.validIdCodeState = validIdCodeState;
    }

    public MoveItemToClientForm getForm() {
        return form;
    }

    public void setForm(MoveItemToClientForm form) {
        this.form = form;
    }

    /**
     * The OK image shows only after a successful verification in this request.
     */
    public boolean isOkImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_OK;
    }

    /**
     * The error image shows after failed validation, a missing item or a load error.
     */
    public boolean isErrorImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
    }

}
