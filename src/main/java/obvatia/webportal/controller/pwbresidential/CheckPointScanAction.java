/*
 * Handles a checkpoint scan of a residential garment. verifyIDCode validates the scanned ID, loads
 * the item the validator left in the session, and asks the PWB manager to process the scan and
 * return the garment with its flags. It then normalises the display fields and points
 * ResidentialFlagsController at the garment. The validation state lives on the form, and the flags
 * controller's add button is on only after a successful scan.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.CheckPointScanForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View scoped, so the bean and its form keep the last scan across requests of the same view.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/checkPointScan")
public class CheckPointScanAction extends AbstractMenuItemController {

    private static final int VALIDATION_STATE_OK = 1;
    private static final int VALIDATION_STATE_CANCEL = 2;

    @Inject
    private CheckPointScanForm form;
    
    @Inject
    private ResidentialFlagsController flagsController;

    /**
     * The add button stays off until verifyIDCode finds a garment.
     */
    @PostConstruct
    public void init() {
        getFlagsController().setAddButtonActive(false);
    }

    public CheckPointScanForm getForm() {
        return form;
    }

    public void setForm(CheckPointScanForm form) {
        this.form = form;
    }

    public boolean isOkImageVisible() {
        return form.getValidIdCodeState() == VALIDATION_STATE_OK;
    }

    public boolean isErrorImageVisible() {
        return form.getValidIdCodeState() == VALIDATION_STATE_CANCEL;
    }

    public void verifyIDCode(ActionEvent e) {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        String scannedID = form.getScanID();
        String clientID = e.getComponent().getParent().getClientId();
        // Unlike the assign-labels scan, no client ID is passed and an empty scan is not
        // pre-checked; the validator decides.
        if (IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(), clientID, scannedID, customer.getDefaultBU().getID(), IDCodeResidentialValidator.CODE_CHECKPOINTSCAN)) {
            try {
                Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
                if (verifResult != null) {
                    long idCode = (long) verifResult;
                    DTOUniqueResidentialItemWeb uri = ProxyAppServer.getInstance().getPWBMgr().loadUniqueResidentialItemForWeb(idCode, -1);
                    form.setTakeOutClientName(uri.getClientName());
                    // Null descriptions become empty strings for display.
                    if (uri.getFinishingMethodDesc() != null) {
                        form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
                    } else {
                        form.setTakeOutFinishingMethod("");
                    }

                    if (uri.getProductDesc() != null) {
                        form.setTakeOutProductDesc(uri.getProductDesc());
                    } else {
                        form.setTakeOutProductDesc("");
                    }

                    // Processes the scan with the user's language and login name. The returned
                    // list holds the garment DTO at index 0 and its flags at index 1. Both are
                    // read without a size check, so a shorter list throws into the catch.
                    ArrayList list = ProxyAppServer.getInstance().getPWBMgr().processURIScanFromWebAndGetURIAndFlags(uri.getClientID(), scannedID, webUser.getLanguage().getID(), webUser.getLoginName());
                    form.setUniqueItemFlags((ArrayList) list.get(1));
                    form.setCurrentGarment((DTOUniqueResidentialItemWeb) list.get(0));

                    // The flags controller is bound to this garment and scan before its add button
                    // is turned on.
                    getFlagsController().initialize(form.getCurrentGarment().getID(), scannedID);
                    getFlagsController().setAddButtonActive(true);

                    // The client ID comes from the item loaded above and is copied onto the
                    // garment returned by the processing call.
                    form.getCurrentGarment().setClientID(uri.getClientID());

                    // Null washing and color descriptions become ""; a non-null value is set back
                    // unchanged.
                    if (form.getCurrentGarment().getWashingProcessDesc() != null) {
                        form.getCurrentGarment().setWashingProcessDesc(form.getCurrentGarment().getWashingProcessDesc());
                    } else {
                        form.getCurrentGarment().setWashingProcessDesc("");
                    }

                    if (form.getCurrentGarment().getColorDesc() != null) {
                        form.getCurrentGarment().setColorDesc(form.getCurrentGarment().getColorDesc());
                    } else {
                        form.getCurrentGarment().setColorDesc("");
                    }

                    // A price of 0 becomes -1, while any other price (e.g. 12.5) is kept.
                    if (form.getCurrentGarment().getPrice() != 0) {
                        form.getCurrentGarment().setPrice(form.getCurrentGarment().getPrice());
                    } else {
                        form.getCurrentGarment().setPrice(-1); //initialise with invalid value
                    }

                    if (form.getCurrentGarment().getRemark() != null) {
                        form.getCurrentGarment().setRemark(form.getCurrentGarment().getRemark());
                    }

                    //without the residential garment form on the page, show the scanned ID as a message
                    UIComponent residentialGarmentForm = FacesContext.getCurrentInstance().getViewRoot().findComponent("residentialGarmentForm");

                    if (residentialGarmentForm == null) {

                        String message = form.getScanID();
                        FacesContext.getCurrentInstance().addMessage(e.getComponent().getParent().getClientId(),
                                new FacesMessage(FacesMessage.SEVERITY_INFO, message, message));
                    }

                    form.setValidIdCodeState(VALIDATION_STATE_OK);

                    // The web user action is logged only on this success path.
                    Utils.logWebUserAction(WebEventType.CHECKPOINT_SCAN, form.getScanID());

                } else {
                    // The scan is cleared, but the take-out fields and garment from an earlier
                    // scan are left on the form.
                    form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
                    facesContext.addMessage("scanMessage", messages);
                    form.setScanID("");
                }

            } catch (Exception t) {
                form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
                Logger.log("", t);
                form.setScanID("");
                form.setTakeOutClientName("");
                form.setTakeOutFinishingMethod("");
                form.setTakeOutProductDesc("");
                form.setCurrentGarment(null);
                form.setUniqueItemFlags(new ArrayList<>());
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
                facesContext.addMessage("scanMessage", messages);
                getFlagsController().setAddButtonActive(false);
            }
        } else {
            // A failed validation clears everything from the previous scan and turns the add
            // button off, like the exception path but without adding a message.
            form.setValidIdCodeState(VALIDATION_STATE_CANCEL);
            form.setScanID("");
            form.setTakeOutClientName("");
            form.setTakeOutFinishingMethod("");
            form.setTakeOutProductDesc("");
            form.setCurrentGarment(null);
            form.setUniqueItemFlags(new ArrayList<>());
            getFlagsController().setAddButtonActive(false);
        }
    }

    @Override
    public java.lang.String getPageTitle() {
        return Utils.translate("residentialgarment.checkPointScan");
    }

    /**
     * @return the flagsController
     */
    public ResidentialFlagsController getFlagsController() {
        return flagsController;
    }

    /**
     * @param flagsController the flagsController to set
     */
    public void setFlagsController(ResidentialFlagsController flagsController) {
        this.flagsController = flagsController;
    }

}
