/*
 * Links a scanned residential garment ID to a client and a product on the assign-labels page.
 * verifyIDCode validates the scan, takes the matching item ID from the HTTP session, checks that
 * the item's client fits the screen, and fills the form with product and color choices.
 * refreshFinishingMethods fills the finishing-method and washing-process lists for the chosen
 * product and preselects its defaults. assignLabels then updates the found item or creates a new
 * one, and stores a product record that holds the size and any color or washing overrides. The
 * form, the session attributes and validIdCodeState carry data between these calls.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request scoped, so a new bean is built on each request. The scanned item ID, the business unit
 * ID and the scanOK flag reach later requests through the HTTP session.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/pwbresidential/assignLabels")
public class AssignItemsAction extends AbstractMenuItemController {

    @Inject
    private AssignLabelsForm form;
    
    /**
     * Starts at NOT_SCANNED on each request; verifyIDCode moves it to OK or CANCEL, and the two
     * image getters read it. If validation passes but the session holds no item ID, it stays
     * NOT_SCANNED and neither image shows.
     */
    private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;

    private static final int VALIDATION_STATE_NOT_SCANNED = 0;
    private static final int VALIDATION_STATE_OK = 1;
    private static final int VALIDATION_STATE_CANCEL = 2;

    public void verifyIDCode(ActionEvent e) {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        FacesContext facesContext = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String scannedID = form.getScanID();

        // A null or empty scan never reaches the validator and falls through to the cancel branch
        // below.
        String clientID = e.getComponent().getParent().getClientId();
        if (scannedID != null && scannedID.length() > 0 && IDCodeResidentialValidator.validate(FacesContext.getCurrentInstance(), clientID, scannedID, customer.getDefaultBU().getID(),
                form.getCurrentClient() != null ? form.getCurrentClient().getID() : -1, IDCodeResidentialValidator.CODE_ASSIGNLABELS)) {
            try {
                // The found item ID is read from the session, not from the validator's return
                // value. When it is absent, nothing below runs and no message is added.
                Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
                if (verifResult != null) {

                    ClientResident cr = null;
                    Client c = ProxyAppServer.getInstance().getPWBMgr().getClientInfoForUniqueResidentialItem((Long) verifResult);
                    if (c != null) {
                        cr = new ClientResident(c.getID());
                        cr.setName(c.getName());
                        cr.setClientNumber(c.getClientNumber());
                    }

                    //check if client from form is also the same client found
                    if (cr != null && (!form.isShowFromClientScreen() || (form.getCurrentClient() != null && cr.getID() == form.getCurrentClient().getID()))) {

                        if (!form.isShowFromClientScreen()) {
                            form.setCurrentClient(cr);
                        }

                        // The product list is kept on the form so that getProductFromList can
                        // later turn the selected ID back into a Product for
                        // refreshFinishingMethods and assignLabels.
                        ArrayList<Product> originalProductList = ProxyAppServer.getInstance().getWebPortalMgr().getResidentialItemsForWeb(customer.getID(), webUser.getLanguage().getID(), true);
                        form.setOriginalProductList(originalProductList);

                        if (originalProductList == null) {
                            form.setProducts(null);
                        } else {
                            ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
                            for (int i = 0; i < originalProductList.size(); i++) {
                                Product p = (Product) originalProductList.get(i);
                                // The label is the description alone, or code, a space and
                                // description; code "A1" with description "Shirt" gives "A1
                                // Shirt".
                                prod.add(new SelectItem(p.getID(), webUser.isProductDescriptionOnly() ? p.getStrDescription() : p.getCode() + " " + p.getStrDescription()));
                            }
                            form.setProducts(prod);
                        }

                        ArrayList<Color> colors = ProxyAppServer.getInstance().getProductMgr().getAllColorsForWeb(webUser.getLanguage().getID());

                        if (colors == null) {
                            form.setColors(null);
                        } else {
                            ArrayList<SelectItem> color = new ArrayList<SelectItem>();
                            for (int i = 0; i < colors.size(); i++) {
                                Color p = colors.get(i);
                                color.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
                            }
                            form.setColors(color);
                        }

                        //check if a product was selected
                        if (form.getSelectedProductID() > 0) {
                            refreshFinishingMethods();
                        }

                        setValidIdCodeState(VALIDATION_STATE_OK);

                        // scanOK becomes true only after the client check passes; every failure
                        // path sets it to false.
                        session.setAttribute("scanOK", true);

                    } else {
                        setValidIdCodeState(VALIDATION_STATE_CANCEL);
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
                        facesContext.addMessage("scanMessage", messages);
                        form.setScanID("");
                        session.setAttribute("scanOK", false);
                    }
                }

            } catch (Exception t) {
                setValidIdCodeState(VALIDATION_STATE_CANCEL);
                Logger.log("", t);
                form.setScanID("");
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
                facesContext.addMessage("scanMessage", messages);
                session.setAttribute("scanOK", false);
            }
        } else {
            setValidIdCodeState(VALIDATION_STATE_CANCEL);
            form.setScanID("");
            session.setAttribute("scanOK", false);
        }
    }

    /**
     * Uses the proxy stored in the servlet context attribute, while verifyIDCode uses
     * ProxyAppServer.getInstance(). The customer and user are read from the session, so the
     * session must hold them.
     */
    public void refreshFinishingMethods() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            ArrayList<FinishingMethod> list = proxyAppServer.getProductMgr().getFinishingMethodsPerProduct(customer.getID(), form.getSelectedProductID(), webUser.getLanguage().getID(), true);
            if (list == null) {
                form.setFinishingMethods(null);
            } else {
                ArrayList<SelectItem> finMeths = new ArrayList<SelectItem>();
                for (FinishingMethod p : list) {
                    // With exactly one finishing method it is preselected. With two or more, the
                    // finishing method ID already on the form is kept.
                    if (list.size() == 1) {
                        form.setFinishingMethodID(p.getID());
                    }
                    finMeths.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
                }
                form.setFinishingMethods(finMeths);
            }

            ArrayList<WashingProcess> washProcess = proxyAppServer.getProductMgr().getAllWashingProcesForWeb(webUser.getLanguage().getID(), form.getSelectedProductID());

            if (washProcess == null) {
                form.setWashingProcess(null);
            } else {
                ArrayList<SelectItem> washPro = new ArrayList<SelectItem>();
                for (WashingProcess p : washProcess) {
                    DescriptionObject o = p.getFirstDescription();
                    // Falls back to the process code when there is no first description.
                    String description = o == null ? p.getCode() : (String) o.getDescription();
                    washPro.add(new SelectItem(p.getID(), description));
                }
                form.setWashingProcess(washPro);
            }

            //preselect the default washing process and color of the selected product
            Product product = getProductFromList(form.getSelectedProductID());
            if (product != null) {
                // If the product's own washing process is missing from the offered list, it is
                // appended so the ID set below has a matching option. A null list is first
                // replaced by an empty one so the append can work.
                if (washProcess == null || !washProcess.contains(product.getWashingProcess())) {
                    if (washProcess == null) {
                        form.setWashingProcess(new ArrayList<SelectItem>());
                    }
                    Object o = product.getWashingProcess().getStrDescription();
                    String description = o == null ? product.getWashingProcess().getCode() : (String) o;
                    form.getWashingProcess().add(new SelectItem(product.getWashingProcess().getID(), description));
                }
                form.setWashingProcessID(product.getWashingProcess().getID());
                form.setColorID(product.getColor().getID());
            }

        } catch (Exception t) {
            // Any list set before the failure stays on the form.
            WEBUtilities.handleException("Action refresh finishing methods", t, FacesContext.getCurrentInstance());
        }
    }

    public void assignLabels() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        FacesContext facesContext = FacesContext.getCurrentInstance();

        try {
            //if status is in circulation then nothing hapens
            Status inCirculationStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr().getStatus("UR", "10");
            SelectionCriteria sc = new SelectionCriteria();
            // The first Stay matching these two conditions becomes the at-customer stay. An empty
            // result makes get(0) throw, which lands in the catch.
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 20, 9);
            ArrayList data = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Stay.class);
            Stay atCustomerStay = (Stay) data.get(0);

            java.sql.Timestamp todayTimestamp = new java.sql.Timestamp(System.currentTimeMillis());
            java.sql.Date todayDate = new java.sql.Date(System.currentTimeMillis());

            long id;
            // A setting of 2 creates a new item for the scanned primary ID. Any other value
            // updates the item found by the last scan.
            if (customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
                BusinessUnit buforPrintingLabels = null;
                // The business unit is chosen in this order: the processing unit of the current
                // product's group, then the unit for the label printer's plant, then the
                // customer's default unit.
                if (form.getCurrentProduct() != null && form.getCurrentProduct().getProduct() != null) {
                    buforPrintingLabels = proxyAppServer.getProductMgr().getProcessingBUByProductGroup(form.getCurrentProduct().getProduct().getID(), customer.getID());
                } else if (customer.getCustomerResidentialSettings() != null && customer.getCustomerResidentialSettings().getLabelPrinter() != null
                        && customer.getCustomerResidentialSettings().getLabelPrinter().getPlant() != null) {
                    buforPrintingLabels = proxyAppServer.getCustomerMgr().getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
                }
                if (buforPrintingLabels == null) {
                    buforPrintingLabels = customer.getDefaultBU();
                }
                // The ID is removed from the session once read, so each assignment needs a new
                // scan. If the attribute is missing, unboxing null throws and the catch reports
                // it.
                long idCode = (Long) session.getAttribute("FOUND_UNIQUEITEM_ID");
                session.removeAttribute("FOUND_UNIQUEITEM_ID");
                UniqueResidentialItem uri = (UniqueResidentialItem)proxyAppServer.getPWBMgr().genericLoad(idCode, UniqueResidentialItem.class);
                // Status and stay change only when they differ. The old value moves to the "last"
                // field and today's timestamp is recorded, so an item already in circulation at
                // the customer keeps its dates.
                if (uri.getStatus().getID() != inCirculationStatus.getID()) {
                    uri.setLastStatus(uri.getStatus());
                    uri.setStatus(inCirculationStatus);
                    uri.setStatusChangeDate(todayTimestamp);
                }
                if (uri.getStay().getID() != atCustomerStay.getID()) {
                    uri.setLastStay(uri.getStay());
                    uri.setStay(atCustomerStay);
                    uri.setLastStayDate(todayTimestamp);
                }
                uri.setPrice(form.getPrice());
                uri.setRemark(form.getRemark());
                uri.setBusinessunit(buforPrintingLabels);
                proxyAppServer.getPWBMgr().genericUpdate(uri);
                id = uri.getID();
            } else {
                UniqueResidentialItemProduct uri = new UniqueResidentialItemProduct();
                // The business unit ID is taken out of the session and removed, so it also serves
                // for one assignment only.
                long uriBusinessUnitId = (long) session.getAttribute("URI_BUSINESSUNIT_ID");
                session.removeAttribute("URI_BUSINESSUNIT_ID");
                uri.setBusinessunit(new BusinessUnit(uriBusinessUnitId));
                uri.setPrimaryid(form.getScanID());
                // A new item starts at sequence 1 with zero washes, repairs and rewashes, in
                // circulation and at the customer as of now.
                uri.setSequenceNumber(1);
                uri.setClient(form.getCurrentClient());
                uri.setPrintDate(todayDate);
                uri.setStatus(inCirculationStatus);
                uri.setStatusChangeDate(todayTimestamp);
                uri.setStay(atCustomerStay);
                uri.setLastStayDate(todayTimestamp);
                uri.setNumberOfRewashes(0);
                uri.setNumberOfRepairs(0);
                uri.setNumberOfWashes(0);
                uri.setLastChangeDate(todayDate);
                uri.setPrice(form.getPrice());
                uri.setRemark(form.getRemark());
                id = proxyAppServer.getPWBMgr().addUniqueResidentialItem(uri);
            }
            //now it's time for product
            Product prod = getProductFromList(form.getSelectedProductID());
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct(id);
            urip.setProduct(prod);
            urip.setFinishingMethod(new FinishingMethod(form.getFinishingMethodID()));

            //check size, if it's special use the first size otherwise the size type
            if (prod.isSpecialSize()) {
                SizeDefinition size = proxyAppServer.getProductMgr().getFirstSize(prod.getID());
                urip.setSizeDefinition(size);
            } else {
                urip.setSizeDefinition(new SizeDefinition(prod.getSizeType().getID()));
            }

            //set color, if it was changed on the screen
            if (form.getColorID() > 0 && form.getColorID() != prod.getColor().getID()) {
                urip.setSpecificColor(new Color(form.getColorID()));
            } else {
                urip.setSpecificColor(null);
            }

            //set washing process
            if (form.getWashingProcessID() > 0 && form.getWashingProcessID() != prod.getWashingProcess().getID()) {
                urip.setSpecificWashingProcess(new WashingProcess(form.getWashingProcessID()));
            } else {
                urip.setSpecificWashingProcess(null);
            }

            //all other fields
            urip.setAssignDate(todayDate);
            urip.setSystemUserID(webUser.getID());
            proxyAppServer.getPWBMgr().genericCreate(urip);

            String[] params = new String[1];
            params[0] = form.getScanID();
            // The message is built before resetFields because resetFields clears the scan ID that
            // it quotes.
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("assignlabels.messageok", params), null);
            facesContext.addMessage("scanMessage", messages);
            resetFields();

        } catch (Exception t) {
            WEBUtilities.handleException("Action assign labels", t, FacesContext.getCurrentInstance());
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
            facesContext.addMessage("scanMessage", messages);
        }
    }

    /**
     * Linear search by ID. Returns null when no list is loaded or no product matches.
     */
    private Product getProductFromList(long prodID) {
        if (form.getOriginalProductList() == null) {
            return null;
        }
        for (int i = 0; i < form.getOriginalProductList().size(); i++) {
            Product p = (Product) form.getOriginalProductList().get(i);
            if (p.getID() == prodID) {
                return p;
            }
        }
        return null;
    }

    /**
     * -1 means nothing selected, which the >0 checks in refreshFinishingMethods and assignLabels
     * treat as unset. The current client and the loaded choice lists are not cleared.
     */
    private void resetFields() {
        form.setColorID(-1);
        form.setCurrentProduct(null);
        form.setFinishingMethodID(-1);
        form.setQuantity(0);
        form.setRemark("");
        form.setScanID("");
        form.setSelectedProductID(-1);
        form.setWashingProcessID(-1);
    }

    public int getValidIdCodeState() {
        return validIdCodeState;
    }

    public void setValidIdCodeState(int validIdCodeState) {
        this.validIdCodeState = validIdCodeState;
    }

    public AssignLabelsForm getForm() {
        return form;
    }

    public void setForm(AssignLabelsForm form) {
        this.form = form;
    }

    public boolean isOkImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_OK;
    }

    public boolean isErrorImageVisible() {
        return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
    }

    @Override
    public java.lang.String getPageTitle() {
        return Utils.translate("contacts.labels.table.assign");
    }
}
