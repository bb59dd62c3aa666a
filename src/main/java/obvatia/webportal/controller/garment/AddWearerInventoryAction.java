/*
 * Backs the page where a wearer's garment inventory line is added or edited, keeping every
 * selection, combo list and display flag in the injected form. loadWearerInventory builds the
 * product list and may pick a default product; it then calls refreshSizes, which fills sizes and
 * up to three modification lists and then calls refreshFinishingMethod. That method fills
 * finishing methods and emblems, applies standard quantities and recomputes which quantity fields
 * are shown or editable. Customer, web user, plant and several system settings are read from HTTP
 * session attributes on each call. saveWearerInventory checks dates and budget, copies the form
 * into the current inventory line, adds or updates it on the server and keeps wearerInventoryList
 * in step.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.HighlightedAbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.context.RequestContext;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * View scoped, so the fields below keep their values across the page's ajax requests until the
 * user leaves the view.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class AddWearerInventoryAction extends AbstractController {

    /**
     * Single holder of the page state; every method below reads its selections from this form and
     * writes lists, defaults and flags back to it.
     */
    @Inject
    private AddWearerInventoryForm addWearerInventoryForm;

    /**
     * Inventory lines shown for the wearer; it may be null until set. saveWearerInventory replaces
     * or appends entries here and getFutureDate scans it.
     */
    private ArrayList<WearerInventory> wearerInventoryList;
    /**
     * Used by fillDefaultName and by refreshBudgetValue, which takes the customer ID from it, so
     * it must be set before either is called.
     */
    private Wearer wearer;
    /**
     * Its ID keys the server inventory calls and its wearer function narrows the products;
     * loadWearerInventory and refreshFinishingMethod dereference it, so it must be set before the
     * page is loaded.
     */
    private WearerEmployment wearerEmployment;
    /**
     * When non-null, peformChecksForReplace stops at its first warning.
     */
    private WorkOrder replaceWorkOrder;

    /**
     * Prepares the form for a new line: default dates, the product combo and, when the customer
     * uses garment functions, a default product whose sizes and finishing methods are loaded at
     * once.
     */
    public void loadWearerInventory() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
            //Set the default start date to the current date.
            addWearerInventoryForm.setStartDate(new Date(System.currentTimeMillis()));
            // The session must hold this setting as an Integer; it decides below whether the
            // function filters the product list, whether the combo is locked and how lastProduct
            // is set.
            int systemSettingWEARERFUNCTIONWEBPORTAL =
                    ((Integer) session.getAttribute("WEARERFUNCTIONWEBPORTAL"));

            // With functions in use and a nonzero setting, lastProduct starts false; the
            // default-product check further down may set it true again.
            if (customer.getCustomerInternetOptions().isGarmentsUseFunctions()) {
                if (systemSettingWEARERFUNCTIONWEBPORTAL != 0) {
                    addWearerInventoryForm.setLastProduct(false);
                }
            }
            // The product combo is locked only when functions are used and the setting is 0, so
            // the user keeps the default chosen below; in every other case it stays selectable.
            if (customer.getCustomerInternetOptions().isGarmentsUseFunctions()
                    && systemSettingWEARERFUNCTIONWEBPORTAL == 0) {
                addWearerInventoryForm.setProductsComboDisabled(true);
            } else {
                addWearerInventoryForm.setProductsComboDisabled(false);
            }
            // -1 means no function filter: a missing function and a function ID of 0 both map to
            // -1, and setting 2 forces -1 as well. For example, function ID 7 stays 7 with setting
            // 1 but becomes -1 with setting 2.
            long wfID = (getWearerEmployment().getWearerFunction() == null ? -1
                    : getWearerEmployment().getWearerFunction().getID());
            if (wfID == 0) {
                wfID = -1;
            }
            if (systemSettingWEARERFUNCTIONWEBPORTAL == 2) {
                wfID = -1;
            }
            // Garments allowed for this customer and function, with texts in the user's language.
            ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr().getGarmentsForWEB(
                    customer.getID(), wfID, webUser.getLanguage().getID());
            // The unfiltered list is kept so updateWearerInventory can map the selected ID back to
            // a Product object.
            addWearerInventoryForm.setOriginalProducts(products);
            String productIds = "";

            if (products != null && products.size() > 0) {
                // Sorted by code before anything else, so the combo order and the "last product"
                // check below both use code order.
                WEBUtilities.sortCollection(products, "code");
                addWearerInventoryForm.setProducts(new ArrayList<SelectItem>());

                StringBuilder builderProd = new StringBuilder(productIds);
                String description;

                for (int i = 0; i < products.size(); i++) {
                    Product product = (Product) products.get(i);

                    // The already selected product is left out of the list
                    if (addWearerInventoryForm.getSelectedProductID() != -1 && product.getID() == addWearerInventoryForm.getSelectedProductID()) {
                        continue;
                    }

                    // Label is code plus description unless the user wants the description only,
                    // and falls back to the code when there is no description; code "A12" with
                    // description "Shirt" gives "A12 Shirt", or "Shirt" in description-only mode.
                    description = product.getStrDescription();
                    if (!webUser.isProductDescriptionOnly()) {
                        if (description != null) {
                            description = product.getCode() + " " + description;
                        } else {
                            description = product.getCode();
                        }
                    } else {
                        if (description == null) {
                            description = product.getCode();
                        }
                    }
                    addWearerInventoryForm.getProducts().add(new SelectItem(product.getID(), description));
                    // Appends the ID and a comma except after the last index, so IDs 5 and 9 give
                    // "5,9"; the append sits after the skip check, so a skipped product is not in
                    // the string.
                    ABSUtil.concatenateStringsToStringBuilder(builderProd, new String[]{product.getID() + "", (i == products.size() - 1 ? "" : ",")});

                }
                productIds = builderProd.toString();
            } else {
                // An empty combo list; productIds stays "" in this case.
                addWearerInventoryForm.setProducts(new ArrayList<>());
            }

            // productIds is non-null at this point, so only the garment-functions option decides
            // whether a default product is looked up.
            if (customer.getCustomerInternetOptions().isGarmentsUseFunctions() && (productIds != null)) {
                // Asks for the first product in the ID list that has no inventory line yet for
                // this employment; -1 stands for no employment.
                long defaultID = ProxyAppServer.getInstance().getGarmentMgr().getFirstProductWithoutInvLine(
                        (getWearerEmployment() != null ? getWearerEmployment().getID() : -1), productIds, -1);
                // Only a positive ID becomes the default selection.
                if (defaultID > 0) {
                    // For settings 1 and 2 lastProduct is only ever raised to true here; otherwise
                    // it keeps the false set earlier.
                    if ((systemSettingWEARERFUNCTIONWEBPORTAL == 1) || (systemSettingWEARERFUNCTIONWEBPORTAL == 2)) {
                        // The default is the last product when it matches the final entry of the
                        // code-sorted list.
                        if ((products != null) && (defaultID == products.get(products.size() - 1).getID())) {
                            addWearerInventoryForm.setLastProduct(true);
                        }
                    }
                    // For setting 0 lastProduct is set in both directions, since the earlier reset
                    // only ran for nonzero settings.
                    if (systemSettingWEARERFUNCTIONWEBPORTAL == 0) {
                        if (products != null) {
                            if (defaultID == products.get(products.size() - 1).getID()) {
                                addWearerInventoryForm.setLastProduct(true);
                            } else {
                                addWearerInventoryForm.setLastProduct(false);
                            }
                        }
                    }
                    // The default must be stored before refreshSizes, because that method loads
                    // sizes for the selected product ID.
                    addWearerInventoryForm.setSelectedProductID(defaultID);
                    refreshSizes();
                } else {
                    // When the server finds no product without a line, lastProduct is set true.
                    addWearerInventoryForm.setLastProduct(true);
                }

            }
            // The end date defaults to the application's maximum date, meaning open-ended.
            addWearerInventoryForm.setEndDate(ABSUtil.getABSMaxDate());
            setVisibilityForMaxInventoryandChangesPerWeek();
        } catch (Exception e) {
            // Failures are only logged, so the form may be partly filled with no message to the
            // user.
            Logger.log("Exception in initAddWearerInventory()", e);
        }

    }

    /**
     * Reloads the size combo for the selected product and preselects its first size, then
     * refreshes finishing methods and rebuilds up to three modification groups with their labels.
     */
    public void refreshSizes() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plantApp = (Plant) session.getAttribute("plant");

        try {
            long customerID = customer.getID();

            // Sizes for product and customer in the user's language; the user's size-selection
            // mode is passed along and also picks the item style below.
            ArrayList<ProductSize> sizes = ProxyAppServer.getInstance().getProductMgr()
                    .getSizeDefinitionsForWeb(addWearerInventoryForm.getSelectedProductID(),
                            customerID, webUser.getLanguage().getID(), webUser.getSizeSelection());

            // Kept so updateWearerInventory can copy the code of the chosen size into the
            // inventory line.
            addWearerInventoryForm.setOriginalSizes(sizes);
            addWearerInventoryForm.setSizes(new ArrayList<>());

            if (sizes != null) {
                for (int i = 0; i < sizes.size(); i++) {
                    ProductSize sdef = (ProductSize) sizes.get(i);
                    DescriptionObject dObj = (DescriptionObject) sdef.getDescription(
                            webUser.getLanguage());

                    // The language description is used when present, otherwise the size code.
                    String description = ((dObj != null && dObj.getDescription() != null)
                            ? dObj.getDescription() : sdef.getCode());
                    // Mode 1 gives plain items; in any other mode standard-length sizes get the
                    // "option-highlighted" style so they stand out in the combo.
                    if (webUser.getSizeSelection() == 1) {
                        addWearerInventoryForm.getSizes().add(new SelectItem(sdef.getID(), description));
                    } else if (sdef.isStandardLength()) {
                        addWearerInventoryForm.getSizes().add(
                                new HighlightedAbsSelectItem("option-highlighted", sdef.getID(),
                                        sdef.getID(),
                                        description)
                        );
                    } else {
                        addWearerInventoryForm.getSizes().add(new SelectItem(sdef.getID(), description));
                    }

                    // The first size is preselected so the finishing-method lookup has a size;
                    // with a null or empty list the earlier selectedSizeID is left unchanged.
                    if (i == 0) {
                        addWearerInventoryForm.setSelectedSizeID(sdef.getID());
                    }
                }
            }

            // Must run after the size is chosen, because finishing methods are looked up per
            // product and size.
            refreshFinishingMethod();

            ArrayList<ProductModificationGroup> mgList = ProxyAppServer.getInstance().getProductMgr()
                    .getAllModificationGroupsForProduct(addWearerInventoryForm.getSelectedProductID(), false);

            // Labels are cleared so that a product with fewer groups does not show labels of the
            // previous product.
            addWearerInventoryForm.setModGroupLabel1Desc(null);
            addWearerInventoryForm.setModGroupLabel2Desc(null);
            addWearerInventoryForm.setModGroupLabel3Desc(null);
            Iterator<Modification> it = null;
            ArrayList<Modification> modifications = null;
            //Fill the label and list of up to three modification groups by sequence number
            for (int i = 0; i < mgList.size(); i++) {
                switch (i) {
                    case 0:
                        addWearerInventoryForm.setModGroupLabel1Desc(getModificationGroupCode(mgList, 1, webUser.getLanguage()));
                        // Modifications of sequence 1 for the product, prepared with the user's
                        // and the plant's language and "code"; only items with a description
                        // become options, and their values are String IDs.
                        modifications = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        addWearerInventoryForm.getSelectedProductID(),
                                        1, true, -1), webUser.getLanguage(), plantApp.getLanguage(),
                                "code");
                        addWearerInventoryForm.setMod1(new ArrayList<>());
                        if ((modifications != null) && (modifications.size() > 0)) {
                            it = modifications.iterator();

                            while (it.hasNext()) {
                                Modification modification = it.next();
                                String ID = String.valueOf(modification.getID());
                                if (modification.getStrDescription() != null) {
                                    addWearerInventoryForm.getMod1().add(new SelectItem(ID,
                                            modification.getStrDescription()));
                                }
                            }
                        }
                        break;
                    case 1:
                        // Same steps as the first group, for sequence 2 into the second list.
                        addWearerInventoryForm.setModGroupLabel2Desc(getModificationGroupCode(mgList, 2, webUser.getLanguage()));
                        modifications = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        addWearerInventoryForm.getSelectedProductID(),
                                        2, true, -1), webUser.getLanguage(), plantApp.getLanguage(),
                                "code");
                        addWearerInventoryForm.setMod2(new ArrayList<>());
                        if ((modifications != null) && (modifications.size() > 0)) {
                            it = modifications.iterator();

                            while (it.hasNext()) {
                                Modification modification = it.next();
                                String ID = String.valueOf(modification.getID());
                                if (modification.getStrDescription() != null) {
                                    addWearerInventoryForm.getMod2().add(new SelectItem(ID,
                                            modification.getStrDescription()));
                                }
                            }
                        }
                        break;
                    case 2:
                        // Same steps as the first group, for sequence 3 into the third list.
                        addWearerInventoryForm.setModGroupLabel3Desc(getModificationGroupCode(mgList, 3, webUser.getLanguage()));
                        modifications = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        addWearerInventoryForm.getSelectedProductID(),
                                        3, true, -1), webUser.getLanguage(), plantApp.getLanguage(),
                                "code");
                        addWearerInventoryForm.setMod3(new ArrayList<>());

                        if ((modifications != null) && (modifications.size() > 0)) {
                            it = modifications.iterator();

                            while (it.hasNext()) {
                                Modification modification = it.next();
                                String ID = String.valueOf(modification.getID());
                                if (modification.getStrDescription() != null) {
                                    addWearerInventoryForm.getMod3().add(new SelectItem(ID,
                                            modification.getStrDescription()));
                                }
                            }
                        }
                        break;

                }
            }

        } catch (Exception t) {
            // Logged and reported to the page through handleException.
            MainServlet.LogStackTrace(t);
            WEBUtilities.handleException("Refresh size combo box", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns the code of the first group whose sequence number matches, and "" when the list is
     * null or empty or no group matches; the label therefore follows the sequence number, not the
     * list position.
     */
    private String getModificationGroupCode(ArrayList<ProductModificationGroup> groups, int sequence,
            Language language) {
        if (groups == null || groups.size() == 0) {
            return "";
        }
        Iterator<ProductModificationGroup> it = groups.iterator();
        while (it.hasNext()) {
            ProductModificationGroup pmg = it.next();
            if (pmg.getSequenceNumber() == sequence) {
                return pmg.getCode();
            }
        }
        return "";
    }

    /**
     * For the selected product and size it fills finishing methods and emblems, sets the default
     * emblem, applies standard quantities when garment functions are used, fixes the minimum
     * inventory and recomputes field visibility.
     */
    public void refreshFinishingMethod() {
        // Emblems start visible and are hidden again below when the list turns out empty.
        addWearerInventoryForm.setHiddenEmblems(false);
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        WearerEmployment wEmp = getWearerEmployment();
        long productID = addWearerInventoryForm.getSelectedProductID();
        long sizeID = addWearerInventoryForm.getSelectedSizeID();

        try {
            ArrayList<ProductFinishingMethod> finMeths = null;
            // With no size chosen (-1) no lookup is made and the finishing-method list stays
            // empty.
            if (sizeID > -1) {
                finMeths = proxyAppServer.getProductMgr().getFinishingMethodsForWeb(customer.getID(),
                        productID, sizeID, webUser.getLanguage().getID());
            }
            addWearerInventoryForm.setFinMethods(new ArrayList<SelectItem>());

            if (finMeths != null) {
                for (int i = 0; i < finMeths.size(); i++) {
                    FinishingMethod finMeth = (FinishingMethod) finMeths.get(i);
                    DescriptionObject dObj = (DescriptionObject) finMeth.getDescription(
                            webUser.getLanguage());

                    String description = ((dObj != null && dObj.getDescription() != null)
                            ? dObj.getDescription() : finMeth.getCode());
                    addWearerInventoryForm.getFinMethods().add(
                            new SelectItem(finMeth.getID(), description));

                    // The first method is preselected; with none found, selectedFinMethodID keeps
                    // its earlier value.
                    if (i == 0) {
                        addWearerInventoryForm.setSelectedFinMethodID(finMeth.getID());
                    }
                }
            }

            // The same mapping as in loadWearerInventory, where a missing function or ID 0 gives
            // -1, but without the setting-2 override.
            long wfId = (wEmp.getWearerFunction() == null ? -1 : wEmp.getWearerFunction().getID());
            if (wfId == 0) {
                wfId = -1;
            }

            // Set the default value for Emblem
            EmblemTemplate et = proxyAppServer.getGarmentMgr().getDefaultEmblemTemplate(
                    customer.getID(), wfId, productID, sizeID);

            // -1 when the server returns no default emblem template.
            addWearerInventoryForm.setSelectedEmblemID((et == null) ? -1 : et.getID());

            //If customer uses garment functions, load the standard inventory for the
            //wearer function and product and use its quantities
            if (customer.getCustomerInternetOptions().isGarmentsUseFunctions()) {
                // When no standard inventory exists, the earlier changesPerWeek and maxInventory
                // stay in the form.
                StandardInventory si = (StandardInventory) proxyAppServer.getGarmentMgr().
                        getStandardInventory(wfId, productID);
                if (si != null) {
                    addWearerInventoryForm.setChangesPerWeek(si.getChangesPerWeek());
                    addWearerInventoryForm.setMaxInventory(si.getPutInUse());
                }
            }

            // The emblem list is restricted to this customer through a selection criteria
            // condition.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1,
                    customer.getID(), 9);
            ArrayList<EmblemTemplate> emblemsObjects = proxyAppServer.getGarmentMgr().getAllEmblemTemplatesInfo(sc);
            addWearerInventoryForm.setEmblems(new ArrayList<>());
            // Only templates with a description become options, with String IDs.
            if ((emblemsObjects != null) && (emblemsObjects.size() > 0)) {
                Iterator<EmblemTemplate> it = emblemsObjects.iterator();
                while (it.hasNext()) {
                    EmblemTemplate emblem = it.next();
                    String ID = String.valueOf(emblem.getID());
                    if (emblem.getDescription() != null) {
                        addWearerInventoryForm.getEmblems().add(new SelectItem(ID, emblem.getDescription()));
                    }
                }
            }
            // The emblem field is hidden when no options were built.
            if (addWearerInventoryForm.getEmblems() == null || addWearerInventoryForm.getEmblems().size() == 0) {
                addWearerInventoryForm.setHiddenEmblems(true);
            }

            //Added logic for allow min inv = max inv
            if (proxyAppServer.getGarmentMgr().existsOutstandingWorkOrders(wEmp.getID(),
                    productID, sizeID, -1)) {
                //with outstanding work orders the minimum inventory equals the maximum inventory
                addWearerInventoryForm.setMinValueInventory(addWearerInventoryForm.getMaxInventory());
            } else {
                // Without outstanding work orders the minimum is 0. In the other branch, a current
                // maximum of 5 gives a minimum of 5, and that maximum may be the standard value
                // just loaded.
                addWearerInventoryForm.setMinValueInventory(0);
            }
            // Run again because the billing-method rule in that method depends on the product,
            // size and finishing method just chosen.
            setVisibilityForMaxInventoryandChangesPerWeek();
        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            // Reported under a context text of its own, so errors here can be told apart from size
            // loading errors.
            WEBUtilities.handleException("Display wearer inventory form", t, facesContext);
        }
    }

    /**
     * Looks up the customer's product-list entry for the selected product, size and finishing
     * method, taking the customer from the wearer, and uses it for the budget value and the
     * modification lock.
     */
    public void refreshBudgetValue() {
        try {
            ProductListPerCustomer plpc;

            plpc = ProxyAppServer.getInstance().getCustomerMgr().loadPLPForWeb(
                    addWearerInventoryForm.getSelectedProductID(),
                    addWearerInventoryForm.getSelectedSizeID(),
                    addWearerInventoryForm.getSelectedFinMethodID(),
                    getWearer().getCustomer().getID());

            // When no entry is found, the earlier budget value is kept.
            if (plpc != null) {
                addWearerInventoryForm.setBudgetValue(plpc.getWearerGarmentsBudgetValue());
            }
            // Modifications are locked only when wearer budgets are on, an entry exists, and
            // either it is automatic sales without modifications allowed for sales or it is rent
            // without modifications allowed for rent; for example, budget on with automatic sales
            // and no sales modifications locks them.
            addWearerInventoryForm.setModificationsDisabled(isWearerGarmentBudget() && (plpc != null)
                    && (((plpc.isAutomaticSales() && !plpc.isAllowModificationsForSales()))
                    || (!plpc.isAutomaticSales() && !plpc.isAllowModificationsForRent())));
        } catch (Exception thr) {
            // Only logged; the user sees no message and the form keeps its previous values.
            MainServlet.LogStackTrace(thr);
        }
    }

    /**
     * Decides which of the two quantity fields, maximum inventory and changes per week, are hidden
     * or read-only, from three session settings and in one case the billing method of the selected
     * line.
     */
    public void setVisibilityForMaxInventoryandChangesPerWeek() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        Customer customer = (Customer) session.getAttribute("customer");
        // All four flags are reset first, so each branch below only has to switch on what it hides
        // or disables.
        addWearerInventoryForm.setHiddenChangesPerWeek(false);
        addWearerInventoryForm.setHiddenMaxInventory(false);
        addWearerInventoryForm.setChangesPerWeekDisabled(false);
        addWearerInventoryForm.setMaxInventoryDisabled(false);

        // All three session attributes must be present with these types; they are read before the
        // try block.
        int changesWeekRelatedtoMax = (Integer) session.getAttribute("systemSettingForChangesWeekRelatedtoMax");
        int chgMaxEditableOnWeb = (Integer) session.getAttribute("systemSettingCHGMAXEDITABLEONWEB");
        boolean allowChangeQTY = (Boolean) session.getAttribute("ALLOWCHANGEQTYDEFAULTINV");

        try {
            // Enable, disable or hide the fields by the combination of both settings;
            // for CHGMAXEDITABLEONWEB = 3 the billing method of the selected line decides too
            if (!allowChangeQTY) {
                // When quantity changes are not allowed, both fields are read-only whatever the
                // other settings are.
                addWearerInventoryForm.setMaxInventoryDisabled(true);
                addWearerInventoryForm.setChangesPerWeekDisabled(true);
            } else if ((chgMaxEditableOnWeb == 0) && (changesWeekRelatedtoMax == 1)) {
                addWearerInventoryForm.setMaxInventoryDisabled(false);
                addWearerInventoryForm.setChangesPerWeekDisabled(false);
            } else if ((chgMaxEditableOnWeb == 0) && (changesWeekRelatedtoMax == 2)) {
                addWearerInventoryForm.setHiddenChangesPerWeek(true);
            } else if ((chgMaxEditableOnWeb == 0) && (changesWeekRelatedtoMax == 3)) {
                addWearerInventoryForm.setMaxInventoryDisabled(false);
                addWearerInventoryForm.setChangesPerWeekDisabled(false);
            } else if ((chgMaxEditableOnWeb == 1) && (changesWeekRelatedtoMax == 1)) {
                addWearerInventoryForm.setMaxInventoryDisabled(true);
            } else if ((chgMaxEditableOnWeb == 1) && (changesWeekRelatedtoMax == 2)) {
                addWearerInventoryForm.setHiddenMaxInventory(true);
            } else if ((chgMaxEditableOnWeb == 1) && (changesWeekRelatedtoMax == 3)) {
                addWearerInventoryForm.setMaxInventoryDisabled(false);
                addWearerInventoryForm.setChangesPerWeekDisabled(false);
            } else if ((chgMaxEditableOnWeb == 2) && (changesWeekRelatedtoMax == 1)) {
                addWearerInventoryForm.setChangesPerWeekDisabled(true);
            } else if ((chgMaxEditableOnWeb == 2) && (changesWeekRelatedtoMax == 2)) {
                addWearerInventoryForm.setHiddenChangesPerWeek(true);
            } else if ((chgMaxEditableOnWeb == 2) && (changesWeekRelatedtoMax == 3)) {
                addWearerInventoryForm.setMaxInventoryDisabled(false);
                addWearerInventoryForm.setChangesPerWeekDisabled(false);
            } else if ((addWearerInventoryForm.getSelectedProductID() > 0)
                    && (addWearerInventoryForm.getSelectedSizeID() > 0)
                    && (addWearerInventoryForm.getSelectedFinMethodID() > 0)) {
                int billingMethod = proxyAppServer.getProductMgr().getPLPCBillingMethod(customer.getID(),
                        addWearerInventoryForm.getSelectedProductID(), addWearerInventoryForm.getSelectedSizeID(),
                        addWearerInventoryForm.getSelectedFinMethodID());
                // For editable setting 3, billing method 1 locks (relation 1) or hides (relation
                // 2) the maximum, and any other billing method locks or hides changes per week;
                // relation 3 matches no branch, so both fields stay editable.
                if ((chgMaxEditableOnWeb == 3) && (changesWeekRelatedtoMax == 1)
                        && (billingMethod == 1)) {
                    addWearerInventoryForm.setMaxInventoryDisabled(true);
                } else if ((chgMaxEditableOnWeb == 3) && (changesWeekRelatedtoMax == 1)
                        && (billingMethod != 1)) {
                    addWearerInventoryForm.setChangesPerWeekDisabled(true);
                } else if ((chgMaxEditableOnWeb == 3) && (changesWeekRelatedtoMax == 2)
                        && (billingMethod != 1)) {
                    addWearerInventoryForm.setHiddenChangesPerWeek(true);
                } else if ((chgMaxEditableOnWeb == 3) && (changesWeekRelatedtoMax == 2)
                        && (billingMethod == 1)) {
                    addWearerInventoryForm.setHiddenMaxInventory(true);
                }
            }
        } catch (Exception t) {
            MainServlet.LogStackTrace(t);
            WEBUtilities.handleException("setVisibilityForMaxInventoryandChangesPerWeek", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Derives changes per week from a new maximum inventory; the maximum is the value changed by
     * the user and is not altered here.
     */
    public void changeMaxInventory() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        int systemSettingForChangesWeekRelatedtoMax = (Integer) session.getAttribute("systemSettingForChangesWeekRelatedtoMax");
        if (systemSettingForChangesWeekRelatedtoMax == 1) {
            // With relation setting 1: a maximum of 1 or 2 gives 1, 0 gives 0, and otherwise (max
            // - 1) / 2 in integer division, so 5 gives 2 and 6 also gives 2 because the division
            // truncates before Math.round.
            if (addWearerInventoryForm.getMaxInventory() != 1 && addWearerInventoryForm.getMaxInventory() != 2) {
                if (addWearerInventoryForm.getMaxInventory() == 0) {
                    addWearerInventoryForm.setChangesPerWeek(0);
                } else {
                    addWearerInventoryForm.setChangesPerWeek(Math.round((addWearerInventoryForm.getMaxInventory() - 1) / 2));
                }
            } else {
                addWearerInventoryForm.setChangesPerWeek(1);
            }
        } else if (systemSettingForChangesWeekRelatedtoMax == 2) {
            // With relation setting 2 both values are kept equal; with any other setting changes
            // per week is left as it is.
            addWearerInventoryForm.setChangesPerWeek(addWearerInventoryForm.getMaxInventory());
        }
        // Set on every call, whichever branch ran.
        addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
    }

    /**
     * Inverse of changeMaxInventory: with relation 1 and a nonzero editable setting the maximum
     * becomes 2 × changes + 1, so 2 changes give 5, and 5 maps back to 2 in changeMaxInventory.
     */
    public void changeChangesPerWeek() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        int systemSettingForChangesWeekRelatedtoMax = (Integer) session.getAttribute("systemSettingForChangesWeekRelatedtoMax");
        int systemSettingCHGMAXEDITABLEONWEB = (Integer) session.getAttribute("systemSettingCHGMAXEDITABLEONWEB");
        if ((systemSettingForChangesWeekRelatedtoMax == 1) && (systemSettingCHGMAXEDITABLEONWEB != 0)) {
            addWearerInventoryForm.setMaxInventory(addWearerInventoryForm.getChangesPerWeek() * 2 + 1);
        } else if (systemSettingForChangesWeekRelatedtoMax == 2) {
            // With relation 2 both values are kept equal; all other combinations leave the maximum
            // unchanged.
            addWearerInventoryForm.setMaxInventory(addWearerInventoryForm.getChangesPerWeek());
        }
    }

    /**
     * True when wearer garment budgets are on; the session attribute must be present as a Boolean.
     */
    public boolean isWearerGarmentBudget() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        return ((Boolean) session.getAttribute("wearerGarmentsBudget")).booleanValue();
    }

    /**
     * Also requires the web user's create-budget-transactions flag to be exactly 1.
     */
    public boolean isAllowWearerGarmentBudgetTrans() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        return (((Boolean) session.getAttribute("wearerGarmentsBudget")).booleanValue()
                && (webUser.getAllowCreateBudgetTransactions() == 1));
    }

    /**
     * Derives first name and search name from the full name by splitting on single spaces; "A B C"
     * gives first name "A" and search name "C".
     */
    public void fillDefaultName() {
        if (getWearer().getFullName() != null && !getWearer().getFullName().equals("")) {
            String[] names = getWearer().getFullName().split(" ");
            // A name of spaces only splits to an empty array, so the else branch copies the whole
            // name into both fields; a leading space gives an empty first name.
            if (names.length > 0) {
                getWearer().setFirstName(names[0]);
                getWearer().setSearchName(names[names.length - 1]);
            } else {
                getWearer().setFirstName(getWearer().getFullName());
                getWearer().setSearchName(getWearer().getFullName());
            }
        } else {
            // A null or empty full name clears both derived names.
            getWearer().setFirstName("");
            getWearer().setSearchName("");
        }
    }

    /**
     * Returns the earliest activation date that lies strictly after today among the listed lines,
     * or null when the list is null or no line starts in the future; with today the 10th and lines
     * starting on the 12th and 15th, it returns the 12th.
     */
    public java.sql.Date getFutureDate() {
        java.sql.Date today = ABSUtil.getTruncSysdate();
        java.sql.Date date = null;
        if (wearerInventoryList != null) {
            for (int i = 0; i < wearerInventoryList.size(); i++) {
                WearerInventory wearerInv = wearerInventoryList.get(i);
                if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
                    if (date == null) {
                        date = wearerInv.getDateActive();
                    } else {
                        if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
                            date = wearerInv.getDateActive();
                        }
                    }
                }
            }
        }
        return date;
    }

    /**
     * Returns the label of the first item whose value equals the id, or "" when none does; equals
     * compares boxed values, so a Long id never matches String item values such as the
     * modification and emblem options.
     */
    private <T> String getLbl(T id, List<SelectItem> items) {
        for (SelectItem si : items) {
            if ((si.getValue() != null) && si.getValue().equals(id)) {
                return si.getLabel();
            }
        }

        return "";
    }

    public void navigateToWearersPage() {
        UtilsController.navigateFromPage("/pages/garment/searchWearer");
    }

    public AddWearerInventoryForm getAddWearerInventoryForm() {
        return addWearerInventoryForm;
    }

    public void setAddWearerInventoryForm(
            AddWearerInventoryForm addWearerInventoryForm) {
        this.addWearerInventoryForm = addWearerInventoryForm;
    }

    /**
     * Acts only when the current page is the add-wearer page; from any other page nothing happens.
     */
    @Override
    public void navigateToPreviousPage() {
        String currentPage = getCurrentPage();
        if (currentPage.equals("/pages/garment/addWearer")) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        }
    }

    /**
     * Returns true when the line was stored; it returns false after a date error, a budget
     * shortfall or a failed server call, each reported as a page message. With resetInventory the
     * form is cleared afterwards for the next entry.
     */
    public boolean saveWearerInventory(boolean createWorkOrder, boolean resetInventory) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WearerEmployment wEmp = getWearerEmployment();
        int disCredit = 0;

        // A cleared end date is treated as open-ended before the comparison.
        if (addWearerInventoryForm.getEndDate() == null) {
            addWearerInventoryForm.setEndDate(ABSUtil.getABSMaxDate());
        }
        MainServlet.LogInfo(" Save Inventory : StartDate : " + addWearerInventoryForm.getStartDate() + " : EndDate : " + addWearerInventoryForm.getEndDate());

        // Both dates are converted to SQL dates for the comparison and the long values sent to the
        // server; the start date must be non-null here.
        java.sql.Date stDate = new java.sql.Date(addWearerInventoryForm.getStartDate().getTime());
        java.sql.Date endDate = new java.sql.Date(addWearerInventoryForm.getEndDate().getTime());

        //The start date must not be after the end date
        if (ABSUtil.compareSQLDates(stDate, endDate) > 0) {
            MainServlet.LogInfo(" Error in Date Compare StartDate greater than EndDate");
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("error.monthdefinition.dates"), null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
            return false;
        }

        // Needed budget is the budget value per piece times the maximum inventory, e.g. 12 × 3 =
        // 36.
        int costs = addWearerInventoryForm.getBudgetValue() * addWearerInventoryForm.getMaxInventory();

        if (isWearerGarmentBudget()) {
            try {
                // Budget figures are requested with today as both range bounds, and available
                // budget is element 1 minus element 2 of the result; with 100 and 70 the available
                // 30 is below the needed 36, so the save is refused.
                long[] budget = proxyAppServer.getGarmentMgr().getWearerActualBudget(wEmp.getID(),
                        ABSUtil.fromDateToLong(new java.sql.Date(System.currentTimeMillis())),
                        ABSUtil.fromDateToLong(new java.sql.Date(System.currentTimeMillis())));

                int availableBudget = (int) (budget[1] - budget[2]);
                if ((availableBudget - costs) < 0) {
                    MainServlet.LogInfo(" The needed budget exceeds the available budget, Please amend the entry!");
                    // The message is built from three bundle texts with the needed amount and the
                    // available amount placed between them.
                    String messageText = Utils.getMessageResourceString(
                            FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                            "error.wearerInventory.budgetExcedeed1",
                            null,
                            FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + costs + " "
                            + Utils.getMessageResourceString(
                                    FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                    "error.wearerInventory.budgetExcedeed2",
                                    null,
                                    FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + availableBudget + " "
                            + Utils.getMessageResourceString(
                                    FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                    "error.wearerInventory.budgetExcedeed3",
                                    null,
                                    FacesContext.getCurrentInstance().getViewRoot().getLocale());

                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                    FacesContext.getCurrentInstance().addMessage(null, messages);
                    return false;
                }
            } catch (Exception e) {
                // If the budget lookup fails, the error is reported but the save goes on without
                // the budget check.
                MainServlet.LogStackTrace(e);
                WEBUtilities.handleException("Get Actual Budget for Wearer Inventory", e, facesContext);
            }
        }

        try {
            // A new line object is created when the form has none yet.
            if (addWearerInventoryForm.getCurrentWearerInventory() == null) {
                addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory());
            }

            // Must run before the server call and the log lines below, which read the product from
            // the current line.
            updateWearerInventory();

            // An ID of 0 or less means the line is not yet stored, so it is added; the update
            // branch sends emblem, quantities, remark, dates and modifications, but not product,
            // size or finishing method.
            if (addWearerInventoryForm.getCurrentWearerInventory().getID() <= 0) {
                long productId = addWearerInventoryForm.getSelectedProductID();
                long id = proxyAppServer.getGarmentMgr().addWearerInventory(wEmp.getID(), productId,
                        addWearerInventoryForm.getSelectedSizeID(), addWearerInventoryForm.getSelectedFinMethodID(),
                        addWearerInventoryForm.getSelectedEmblemID(), addWearerInventoryForm.getChangesPerWeek(),
                        addWearerInventoryForm.getMaxInventory(), addWearerInventoryForm.getRemark(), true, disCredit,
                        ABSUtil.fromDateToLong(stDate),
                        ABSUtil.fromDateToLong(endDate),
                        addWearerInventoryForm.getSelectedMod1ID(),
                        addWearerInventoryForm.getSelectedMod2ID(), addWearerInventoryForm.getSelectedMod3ID());

                // The product here comes from updateWearerInventory, so the selected product must
                // be in the original product list.
                Utils.logWebUserAction(WebEventType.INVENTORY_ADD, wEmp.getWearer().getWearerNumber() + " " + wEmp.getWearer().getFullName() + " " + addWearerInventoryForm.getCurrentWearerInventory().getProduct().getCode());
                // The new ID is stored so that a later save updates instead of adding again and
                // the list matching below finds this line.
                addWearerInventoryForm.getCurrentWearerInventory().setID(id);
            } else {
                proxyAppServer.getGarmentMgr()
                        .updateWearerInventory(addWearerInventoryForm.getCurrentWearerInventory().getID(),
                                addWearerInventoryForm.getSelectedEmblemID(),
                                addWearerInventoryForm.getChangesPerWeek(), addWearerInventoryForm.getMaxInventory(),
                                addWearerInventoryForm.getRemark(), true, disCredit,
                                ABSUtil.fromDateToLong(stDate),
                                ABSUtil.fromDateToLong(endDate),
                                addWearerInventoryForm.getSelectedMod1ID(),
                                addWearerInventoryForm.getSelectedMod2ID(), addWearerInventoryForm.getSelectedMod3ID());
                Utils.logWebUserAction(WebEventType.INVENTORY_EDIT, wEmp.getWearer().getWearerNumber() + " " + wEmp.getWearer().getFullName() + " " + addWearerInventoryForm.getCurrentWearerInventory().getProduct().getCode());
            }

            // Any entry with the same ID is removed and the current line appended, so an edited
            // line moves to the end of the list.
            if (getWearerInventoryList() != null && getWearerInventoryList().size() > 0) {
                for (int i = 0; i < getWearerInventoryList().size(); i++) {
                    WearerInventory wi = (WearerInventory) getWearerInventoryList().get(i);

                    if (wi.getID() == addWearerInventoryForm.getCurrentWearerInventory().getID()) {
                        getWearerInventoryList().remove(i);
                        break;
                    }
                }
            }
            if (wearerInventoryList == null) {
                wearerInventoryList = new ArrayList<>();
            }
            wearerInventoryList.add(addWearerInventoryForm.getCurrentWearerInventory());

            if (resetInventory) {
                resetWearerInventory();
            }
            return true;
        } catch (Exception thr) {
            MainServlet.LogStackTrace(thr);
            // Reported on the page, then false is returned so the caller knows nothing was stored.
            WEBUtilities.handleException("Save Wearer Inventory", thr, facesContext);
            return false;
        }
    }

    /**
     * Copies the form's selections into the current inventory line; product and size are matched
     * by ID in the original lists, and when no match is found the line keeps its earlier product
     * or size.
     */
    public void updateWearerInventory() {
        if (addWearerInventoryForm.getOriginalProducts() != null) {
            for (Product p : addWearerInventoryForm.getOriginalProducts()) {
                if (p.getID() == addWearerInventoryForm.getSelectedProductID()) {
                    addWearerInventoryForm.getCurrentWearerInventory().setProduct(p);
                }
            }
        }

        if (addWearerInventoryForm.getOriginalSizes() != null) {
            for (ProductSize s : addWearerInventoryForm.getOriginalSizes()) {
                if (s.getID() == addWearerInventoryForm.getSelectedSizeID()) {
                    // A fresh size definition carrying only the ID and code of the chosen size.
                    SizeDefinition sz = new SizeDefinition(s.getID());
                    sz.setCode(s.getCode());
                    sz.setDescription(sz.getDescription());

                    addWearerInventoryForm.getCurrentWearerInventory().setSizeDefinition(sz);
                }
            }
        }

        // The finishing method is set by ID only.
        addWearerInventoryForm.getCurrentWearerInventory().setFinishingMethod(new FinishingMethod(addWearerInventoryForm.getSelectedFinMethodID()));
        addWearerInventoryForm.getCurrentWearerInventory().setMaxInventory(addWearerInventoryForm.getMaxInventory());
        addWearerInventoryForm.getCurrentWearerInventory().setChangesPerWeek(addWearerInventoryForm.getChangesPerWeek());
        addWearerInventoryForm.getCurrentWearerInventory().setRemark(addWearerInventoryForm.getRemark());
        addWearerInventoryForm.getCurrentWearerInventory().setDateActive(new java.sql.Date(addWearerInventoryForm.getStartDate().getTime()));
        addWearerInventoryForm.getCurrentWearerInventory().setDateInActive(new java.sql.Date(addWearerInventoryForm.getEndDate().getTime()));
    }

    /**
     * Returns the form to an empty new-line state; -1 marks every combo as unselected.
     */
    public void resetWearerInventory() {
        addWearerInventoryForm.setSelectedEmblemID(-1);
        addWearerInventoryForm.setSelectedFinMethodID(-1);
        addWearerInventoryForm.setSelectedMod1ID(-1);
        addWearerInventoryForm.setSelectedMod2ID(-1);
        addWearerInventoryForm.setSelectedMod3ID(-1);
        addWearerInventoryForm.setSelectedProductID(-1);
        addWearerInventoryForm.setSelectedSizeID(-1);
        addWearerInventoryForm.setModGroupLabel1Desc("");
        addWearerInventoryForm.setModGroupLabel2Desc("");
        addWearerInventoryForm.setModGroupLabel3Desc("");
        addWearerInventoryForm.setChangesPerWeek(0);
        addWearerInventoryForm.setMaxInventory(0);
        addWearerInventoryForm.setMinValueInventory(0);
        addWearerInventoryForm.setBudgetValue(0);
        addWearerInventoryForm.setRemark("");
        addWearerInventoryForm.setEndDate(ABSUtil.getABSMaxDate());
        addWearerInventoryForm.setStartDate(new Date(System.currentTimeMillis()));//get current day
        // A line with ID -1 makes the next saveWearerInventory take the add branch.
        addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory(-1L));
        addWearerInventoryForm.setEditMode(101);
    }

    /**
     * Returns true only when nothing blocks the replacement. Warnings 1 to 4 are checked in order
     * and only the first that applies is shown; after them come the circulation checks. Edit modes
     * 104 and 103 set the text prefix and choose the error dialog.
     */
    public boolean peformChecksForReplace() {
        try{
            String modeDescription = "";
            if (addWearerInventoryForm.getEditMode() == 104) {
                modeDescription = Utils.translate("app.editinventory.changeSize");
            } else if (addWearerInventoryForm.getEditMode() == 103) {
                modeDescription = Utils.translate("app.editinventory.changeStyle");
            }
            boolean showWraning = false;
            //Warning messages kind order:
            
            //1. warning message: Replacement work orders exist...
            if (replaceWorkOrder != null) {
                modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage1");
                showWraning = true;
            }//2. warning message: Replacement work orders are selected for confirm...
            else if (addWearerInventoryForm.getCurrentWearerInventory().getQtyToBeReturnedReplacement() > 0) {
                modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage2");
                showWraning = true;
            } //3. warning message: There are still work order lines for this inventory line
            else {
                // The server checks 3 and 4 are only made when neither local check applies.
                boolean existsWorkOrderLine = ProxyAppServer.getInstance().getContractMgr().existsWorkOrderLine(addWearerInventoryForm.getCurrentWearerInventory());
                if (existsWorkOrderLine) {
                    modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage3");
                    showWraning = true;
                } //4. warning message: There are still substitutes for this inventory line
                else {
                    boolean hasSubstitutes = ProxyAppServer.getInstance().getGarmentMgr().hasWearerInventorySubstitutes(addWearerInventoryForm.getCurrentWearerInventory().getID());
                    if (hasSubstitutes) {
                        modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage4");
                        showWraning = true;
                    }
                }
            }
            //Any of the cases 1. to 4. shows the warning dialog
            if (showWraning) {
                addWearerInventoryForm.setErrorMessage(modeDescription);
                // Opens the PrimeFaces warning dialog by its widget name; the message set just
                // before is shown in it.
                RequestContext.getCurrentInstance().execute("PF('warningWearerInventoryDlg').show()");
                return false;
            }

            //Check if customer owned or lease items of this inventory line are still in circulation.
            String option = ProxyAppServer.getInstance().getScanMgr().existsCustomerOwnedOrLeaseItemsInCirculation(addWearerInventoryForm.getCurrentWearerInventory().getID());
            // A null result, or any value other than "A" or "B", lets the check pass.
            if (option != null) {
                //5. Owned items in circulation
                if (option.equals("A")) {
                    // The message replaces the mode prefix instead of adding to it.
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsOwnedItems");
                    showWraning = true;
                }//6. Lease items in circulation
                else if (option.equals("B")) {
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsLeaseItems");
                    showWraning = true;
                }
            }
            if(!showWraning){
                return true;
            }
            addWearerInventoryForm.setErrorMessage(modeDescription);
            // For edit modes other than 104 and 103 the message is stored but no dialog is opened,
            // and false is still returned.
            if (addWearerInventoryForm.getEditMode() == 104) {
                RequestContext.getCurrentInstance().execute("PF('errorWearerInventoryDlg1').show()");
            } else if (addWearerInventoryForm.getEditMode() == 103) {
                RequestContext.getCurrentInstance().execute("PF('errorWearerInventoryDlg2').show()");
            }            
            return false;
        } catch (ServerArchipelException e) {
            MainServlet.LogStackTrace(e);
            WEBUtilities.handleException("Checks for replace", e, FacesContext.getCurrentInstance());
        }
        // Reached only after a server exception, which is reported; the check then counts as
        // failed.
        return false;

    }

    public ArrayList<WearerInventory> getWearerInventoryList() {
        return wearerInventoryList;
    }

    public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
        this.wearerInventoryList = wearerInventoryList;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    /**
     * Fills the form from an existing line for editing. refreshSizes preselects the first size and
     * first finishing method and may overwrite the quantities from standard inventory, so the
     * line's own size, finishing method and quantities are set again afterwards. The
     * finishing-method list stays the one loaded for that first size.
     */
    public void populateForEditMode(WearerInventory inv) {

        addWearerInventoryForm.setSelectedProductID(inv.getProduct() != null ? inv.getProduct().getID() : -1);
        addWearerInventoryForm.setChangesPerWeek(inv.getChangesPerWeek());
        addWearerInventoryForm.setMaxInventory(inv.getMaxInventory());
        addWearerInventoryForm.setRemark(inv.getRemark());
        addWearerInventoryForm.setEndDate(inv.getDateInActive());
        addWearerInventoryForm.setStartDate(inv.getDateActive());
        addWearerInventoryForm.setCurrentWearerInventory(inv);
        refreshSizes();
        addWearerInventoryForm.setSelectedSizeID(inv.getSizeDefinition() != null ? inv.getSizeDefinition().getID() : -1);
        addWearerInventoryForm.setSelectedFinMethodID(inv.getFinishingMethod() != null ? inv.getFinishingMethod().getID() : -1);
        addWearerInventoryForm.setChangesPerWeek(inv.getChangesPerWeek());
        addWearerInventoryForm.setMaxInventory(inv.getMaxInventory());
        // Runs after the line's size and finishing method are restored, since the budget lookup
        // uses them.
        refreshBudgetValue();
        addWearerInventoryForm.setSelectedMod1ID(inv.getModification((short) 1) != null ? inv.getModification((short) 1).getID() : -1);
        addWearerInventoryForm.setSelectedMod2ID(inv.getModification((short) 2) != null ? inv.getModification((short) 2).getID() : -1);
        addWearerInventoryForm.setSelectedMod3ID(inv.getModification((short) 3) != null ? inv.getModification((short) 3).getID() : -1);
        // Product and size are set again after the refresh calls.
        addWearerInventoryForm.setSelectedProductID(inv.getProduct() != null ? inv.getProduct().getID() : -1);
        addWearerInventoryForm.setSelectedSizeID(inv.getSizeDefinition() != null ? inv.getSizeDefinition().getID() : -1);
        addWearerInventoryForm.setShowCreateOrderButtonForEditMode(false);
        // Set last so it overrides the default emblem chosen in refreshFinishingMethod.
        addWearerInventoryForm.setSelectedEmblemID(inv.getEmblemTemplate() != null ? inv.getEmblemTemplate().getID() : -1);

    }

    public WorkOrder getReplaceWorkOrder() {
        return replaceWorkOrder;
    }

    public void setReplaceWorkOrder(WorkOrder replaceWorkOrder) {
        this.replaceWorkOrder = replaceWorkOrder;
    }

    /**
     * Prepares the end date for quitting a product: an already quit line shows its stored end
     * date; otherwise an empty or open-ended end date becomes today, and an earlier chosen date is
     * kept.
     */
    public void initQuitProduct() {
        if (addWearerInventoryForm.isProductAlreadyQuit()) {
            addWearerInventoryForm.setEndDate(addWearerInventoryForm.getCurrentWearerInventory().getDateInActive());
        } else {
            if (addWearerInventoryForm.getEndDate() == null || ABSUtil.compareSQLDates(addWearerInventoryForm.getEndDate(), ABSUtil.getABSMaxDate()) == 0) {
                addWearerInventoryForm.setEndDate(new Date(System.currentTimeMillis()));
            }
        }
    }

    public boolean isSystemSettingShowSupplierProductCodeOne() {
        return (getSystemSettingShowSupplierProductCode() == 1);
    }

    /**
     * The session attribute must be present as an Integer.
     */
    public int getSystemSettingShowSupplierProductCode() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ectx = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        return ((Integer) session.getAttribute("systemSettingShowSupplierProductCode")).intValue();
    }

    /**
     * Returns the supplier code and description joined by a space, or "" when there is no supplier
     * product or the lookup fails, the failure being reported on the page.
     */
    public String getSupplierProduct(long productID) {
        SupplierProduct supplierProduct = null;
        try {
            supplierProduct = ProxyAppServer.getInstance().getProductMgr().getSupplierProductForWeb(productID);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Load supplier product", e, FacesContext.getCurrentInstance());
        }
        if (supplierProduct != null) {
            return (String) (supplierProduct.getSupplierProductCode() + " " + supplierProduct.getSupplierProductDescription());
        } else {
            return (String) "";
        }
    }

    /**
     * Loads the image bytes only when the selected product refers to an image with no data yet,
     * and puts the loaded image on the product; with no product or no image reference it does
     * nothing.
     */
    public void loadProductImage() {
        Product p = addWearerInventoryForm.getSelectedProduct();
        if ((p == null) || (p.getImage() == null)) {
            return;
        }
        try {
            if ((p.getImage().getImageData() == null) || (p.getImage().getImageData().length == 0)) {
                Image img = (Image) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(p.getImage().getID(), Image.class);
                p.setImage(img);
            }
        } catch (ServerArchipelException e) {
            MainServlet.LogStackTrace(e);
            WEBUtilities.handleException("Load image for product", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns the size-chart PDF of the selected product's supplier as a download named
     * SizeChart.pdf, or null when there is no supplier, the file is empty or a lookup fails.
     */
    public StreamedContent downloadPdf() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        long productId = addWearerInventoryForm.getSelectedProductID();

        Supplier supplier = null;
        try {
            supplier = ProxyAppServer.getInstance().getGarmentMgr().getSupplierInfo(productId);
        } catch (Exception e) {
            MainServlet.LogStackTrace(e);
            WEBUtilities.handleException("Get supplier info", e, FacesContext.getCurrentInstance());
        }
        StreamedContent content = null;
        if (supplier != null) {
            try {
                byte[] output = ProxyAppServer.getInstance().getGarmentMgr().getSizePdfFile(supplier.getID());
                if (output != null && output.length > 0) {
                    content = new DefaultStreamedContent(new ByteArrayInputStream(output),
                            "application/force-download", "SizeChart.pdf");

                    // The response is marked complete only when content was built.
                    facesContext.responseComplete();
                }
            } catch (Exception e) {
                MainServlet.LogStackTrace(e);
                WEBUtilities.handleException("Download PDF supplier document", e, FacesContext.getCurrentInstance());
            }
        }
        return content;
    }

    /**
     * The icon shows only when the product has at least one supplier document; a failed count
     * leaves -1, which hides it.
     */
    public boolean isVisiblePdfIcon() {
        int countDocuments = -1;
        try {
            long productID = addWearerInventoryForm.getSelectedProductID();
            countDocuments = ProxyAppServer.getInstance().getGarmentMgr().countSupplierDocuments(productID);
        } catch (Exception e) {
            MainServlet.LogStackTrace(e);
            WEBUtilities.handleException("Is enable the Supplier PDF Icon", e, FacesContext.getCurrentInstance());
        }
        return countDocuments > 0;
    }

}
