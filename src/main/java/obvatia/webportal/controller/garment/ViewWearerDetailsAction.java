/*
 * Backs a view-scoped JSF page that shows one wearer's details, inventory, garments, orders and
 * budget. On construction it reads the wearer ID from the flash and reloads the wearer, flag, cost
 * center and delivery point through the app-server proxy. It then primes the injected garments and
 * orders actions and loads the inventory rows for the first employment. An int code drives the
 * inventory sub-view: setCurrentAddWearerInventoryTabView hands the wearer and employment to the
 * inventory-add action or to the work-order confirm action, and the save methods move between
 * those views. Button checks read customer settings and the logged-in user from the HTTP session
 * on each call.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerDetailsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.context.RequestContext;

/**
 * The annotation's search-wearer path is the same page navigateToPreviousPage falls back to when
 * the flash carries no page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class ViewWearerDetailsAction extends AbstractMenuItemController
{
    /**
     * Outer tab position; saveWearer sets it to TAB_WEARER_DETAILS after a successful save.
     */
    private int tabIndex;

    /**
     * Codes 0 to 4 are outer tab positions, but TAB_INVENTORY doubles as the plain inventory
     * sub-view: init sets it as edit mode and saveWorkOrder returns to it.
     */
    public static final int TAB_INVENTORY = 0;

    /**
     * Add-product view loads the wearer's inventory but, unlike edit, size and style, does not
     * populate the form from the selected row.
     */
    public static final int TAB_INVENTORY_VIEW_ADDPRODUCT = 101;

    public static final int TAB_INVENTORY_VIEW_EDITPRODUCT = 102;

    /**
     * Change-style and change-size run replace checks unless forced, and turn on the create-order
     * button for edit mode.
     */
    public static final int TAB_INVENTORY_VIEW_CHANGESTYLE = 103;

    public static final int TAB_INVENTORY_VIEW_CHANGESIZE = 104;

    /**
     * Work-order view builds replace data only when the inventory edit mode is change-size or
     * change-style.
     */
    public static final int TAB_INVENTORY_VIEW_WORKORDER = 105;

    public static final int TAB_WEARER_DETAILS = 1;

    public static final int TAB_WEARER_DETAILS_ADD = 111;

    public static final int TAB_GARMENTS = 2;

    public static final int TAB_GARMENT_ORDERS = 3;

    public static final int TAB_BUDGET = 4;

    public static final int WEARER_USES_BANKLOCKER = 1;

    public static final int WEARER_USES_DELIVERYPOINT = 2;

    public static final int WEARER_USES_GARMENTDISPENSER = 3;

    public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

    /**
     * Holds the wearer and current employment that every loader and button check reads; getForm
     * and getAddWearerForm both expose this one object.
     */
    @Inject
    private WearerDetailsForm form;

    @Inject
    private AddWearerInformationAction addWearerInformationAction;

    /**
     * Holds the displayed inventory rows and the selected row; saveWearerInventory merges saved
     * rows into it and quitProduct reloads it.
     */
    @Inject
    private ViewWearerInventoryForm inventoryForm;

    @Inject
    private AddWearerInventoryAction addWearerInventoryAction;

    @Inject
    private AddWearerConfirmOrderAction addWearerConfirmOrderAction;

    @Inject
    private WearerGarmentsAction wearerGarmentsAction;

    @Inject
    private WearerOrdersAction wearerOrdersAction;

    /**
     * Last committed sub-view code. It stays unchanged when replace checks fail or the selected
     * row cannot be reloaded, so it can restore the previous edit mode.
     */
    private int currentAddWearerInventoryTabView;

    /**
     * Only changed through its setter; when it equals TAB_INVENTORY the work-order view clears
     * product and size instead of copying them from the inventory form.
     */
    private int previousAddWearerInventoryTabView;

    /**
     * Cached by getSequenceNumber and refreshed only when the wearer has more than one employment.
     */
    private short currentSequenceNumber;

    /**
     * Order matters here. init must run first because loadWearer replaces the form's ID-only
     * wearer with the full server object, and the garments and orders actions should receive that
     * full object. loadWearerInventories also needs the current employment that init sets.
     */
    @PostConstruct
    public void loadLists()
    {
        // The flash carries only the ID; wrapping it in a Wearer lets init fetch the full record
        // by ID.
        Long wearerID = (Long) Utils
                .getToSetFlashAttribute("wearer");

        // A missing flash value leaves the form without a wearer, and init then skips every load.
        form.setWearer(wearerID != null ? new Wearer(wearerID) : null);

        init();

        wearerGarmentsAction.getForm().setWearer(form.getWearer());
        wearerGarmentsAction.getForm().setNotSearchForGarments(true);
        wearerGarmentsAction.initializeGarments();

        wearerOrdersAction.getForm().setWearer(form.getWearer());
        wearerOrdersAction.getForm().setNotSearchForGarments(true);
        wearerOrdersAction.initializeOrders();

        loadWearerInventories();

    }

    /**
     * Only an ID above -1 triggers a server load, so a negative ID keeps the bare wearer. It ends
     * by setting the inventory edit mode to TAB_INVENTORY, so calling it again after saveWearer
     * also resets that mode.
     */
    public void init()
    {
        if (form.getWearer() != null && form.getWearer().getID() > -1)
        {
            loadWearer();
            loadFlag();
        }

        if (form.getWearer() != null && form.getWearer().getWearerEmployments() != null)
        {
            // The first employment becomes current; getSequenceNumber and loadListsForEditWearer
            // also read index 0.
            form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(0));

            loadCostCenter();
            // Runs before loadDeliveryPoint, which then swaps the form's delivery point for the
            // detailed entry with the same ID.
            form.loadUsesTypeStringAndDeliveryPoint();
            loadDeliveryPoint();
        }

        addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(TAB_INVENTORY);
    }

    /**
     * Replaces the cost center reference on the current employment's distribution point with the
     * full object loaded by its ID. It is skipped when the employment, distribution point or cost
     * center is null. Server errors go to handleException and leave the old reference in place.
     */
    private void loadCostCenter()
    {
        try
        {

            if (form.getCurrentWearerEmployment() != null
                    && form.getCurrentWearerEmployment().getDistributionPoint() != null
                    && form.getCurrentWearerEmployment().getDistributionPoint()
                            .getCostCenter() != null)
            {
                CostCenter costCenter = (CostCenter) ProxyAppServer.getInstance().getHelperMgr()
                        .genericLoad(form.getCurrentWearerEmployment().getDistributionPoint()
                                        .getCostCenter().getID(),
                                CostCenter.class);
                form.getCurrentWearerEmployment().getDistributionPoint().setCostCenter(costCenter);
            }
        }
        catch (ServerArchipelException e)
        {
            WEBUtilities.handleException("Load Wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Refreshes the add-wearer action's detailed delivery points, then replaces the form's
     * delivery point with the entry whose ID matches. With no match, or no list, the form keeps
     * its existing object.
     */
    private void loadDeliveryPoint()
    {
        addWearerInformationAction.refreshDeliveryPoints();

        if (form.getDeliveryPoint() != null
                && getAddWearerInformationForm().getDetailedDeliveryPoints() != null)
        {
            for (DeliveryPoint dp : getAddWearerInformationForm().getDetailedDeliveryPoints())
            {
                if (dp.getID() == form.getDeliveryPoint().getID())
                {
                    form.setDeliveryPoint(dp);
                    // The first matching entry wins.
                    break;
                }
            }
        }
    }

    /**
     * Like loadCostCenter: swaps the wearer's flag reference for the full Flag loaded by ID, and
     * keeps the old one on a server error.
     */
    private void loadFlag()
    {
        try
        {
            if (form.getWearer() != null && form.getWearer().getFlag() != null)
            {

                Flag flag = (Flag) ProxyAppServer.getInstance().getHelperMgr()
                        .genericLoad(form.getWearer().getFlag().getID(), Flag.class);

                form.getWearer().setFlag(flag);
            }

        }
        catch (ServerArchipelException e)
        {
            WEBUtilities.handleException("Load Wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Copies the wearer and its first employment into the add-wearer form, then has that action
     * load its lists, refresh and recompute the budget. quitWearerAction calls this after updating
     * so the edit form shows the new state.
     */
    public void loadListsForEditWearer()
    {
        addWearerInformationAction.getAddWearerForm().setWearer(form.getWearer());
        addWearerInformationAction.getAddWearerForm().setWearerEmployment(
                form.getWearer().getWearerEmployments().get(0));
        addWearerInformationAction.loadListsforWearer();
        addWearerInformationAction.refreshAddWearer();
        addWearerInformationAction.refreshBudget();
    }

    public int getTabIndex()
    {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex)
    {
        this.tabIndex = tabIndex;
    }

    @Override
    public String getPageTitle()
    {
        return Utils.translate("prompt.inventories.wearer");
    }

    @Override
    public boolean isBackButtonVisible()
    {
        return true;
    }

    /**
     * The flash attribute "page" chooses the return page, and the search-wearer page is the
     * fallback.
     */
    @Override
    public void navigateToPreviousPage()
    {
        String page = (String) Faces.getFlashAttribute("page");

        if (page == null)
        {
            page = "/pages/garment/searchWearer";
        }
        UtilsController.navigateFromPage(page);
    }

    public WearerDetailsForm getForm()
    {
        return form;
    }

    public void setForm(WearerDetailsForm form)
    {
        this.form = form;
    }

    /**
     * Alias of getForm that returns the same WearerDetailsForm; the setter replaces that same
     * field. getAddWearerInformationForm is the separate AddWearerForm.
     */
    public WearerDetailsForm getAddWearerForm()
    {
        return form;
    }

    public void setAddWearerForm(WearerDetailsForm form)
    {
        this.form = form;
    }

    public ViewWearerInventoryForm getInventoryForm()
    {
        return inventoryForm;
    }

    public void setInventoryForm(ViewWearerInventoryForm inventoryForm)
    {
        this.inventoryForm = inventoryForm;
    }

    /**
     * True only when the session setting equals exactly 1.
     */
    public boolean isSystemSettingShowSupplierProductCodeOne()
    {
        return (getSystemSettingShowSupplierProductCode() == 1);
    }

    /**
     * Reads the Integer from the session on every call and unboxes it.
     */
    public int getSystemSettingShowSupplierProductCode()
    {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        return ((Integer) session
                .getAttribute("systemSettingShowSupplierProductCode"))
                        .intValue();

    }

    /**
     * Fetches every inventory row for the session customer, the current employment and the user's
     * language. A null result becomes an empty list, so getToBeOrdereTotal and the view always see
     * a list. On failure the error is logged and reported, and inventoryForm keeps its previous
     * rows.
     */
    private void loadWearerInventories()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try
        {
            ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getGarmentMgr()
                    .getAllWearerInventoriesForWEB(customer.getID(),
                            form.getCurrentWearerEmployment().getID(), webUser.getLanguage().getID());

            if (inventories == null)
            {
                inventories = new ArrayList<>();
            }

            inventoryForm.setInventories(inventories);
        }
        catch (Exception exception)
        {
            MainServlet.LogStackTrace(exception);
            WEBUtilities.handleException("Show Wearer Inventories", exception, facesContext);
        }
    }

    public boolean isWearerGarmentBudget()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        // Reads the budget flag from the session on each call.
        return ((Boolean) session.getAttribute("wearerGarmentsBudget")).booleanValue();
    }

    /**
     * Both the session budget flag and the user's allowCreateBudgetTransactions value of 1 are
     * required.
     */
    public boolean isAllowWearerGarmentBudgetTrans()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        return ((Boolean) session.getAttribute("wearerGarmentsBudget")).booleanValue()
                && webUser.getAllowCreateBudgetTransactions() == 1;
    }

    public int getCurrentAddWearerInventoryTabView()
    {
        return currentAddWearerInventoryTabView;
    }

    /**
     * Entry point for JSF binding; it always passes forceExecute false, so replace checks run for
     * size and style.
     */
    public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView)
    {
        setCurrentAddWearerInventoryTabView(currentAddWearerInventoryTabView, false);
    }

    /**
     * Codes 101 to 104 prepare the inventory-add action, and 105 prepares the work-order action.
     * Any other code, such as TAB_INVENTORY, skips both branches and is only stored. For example,
     * requesting 104 while the current code is 0 and the replace checks fail puts edit mode back
     * to 0 and leaves the stored code at 0.
     */
    public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView,
            boolean forceExecute)
    {
        if (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_ADDPRODUCT
                || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_EDITPRODUCT
                || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
                || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE)
        {
            addWearerInventoryAction.setWearer(form.getWearer());
            addWearerInventoryAction.setWearerEmployment(form.getCurrentWearerEmployment());
            addWearerInventoryAction.loadWearerInventory();

            // Edit, size and style act on the selected row only: the action's list becomes just
            // that row, added before the row is reloaded.
            if (currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_ADDPRODUCT)
            {
                addWearerInventoryAction.resetWearerInventory();
                ArrayList<WearerInventory> list = new ArrayList<>();
                list.add(inventoryForm.getSelectedObject());
                addWearerInventoryAction.setWearerInventoryList(list);

                try
                {
                    // Re-fetches the selected row by ID so populateForEditMode works on current
                    // server data rather than the displayed copy.
                    inventoryForm.setSelectedObject(
                            ProxyAppServer.getInstance().getGarmentMgr().getWearerInventory(
                                    inventoryForm.getSelectedObject().getID()));
                }
                catch (ServerArchipelException e)
                {
                    WEBUtilities.handleException("Load Wearer Inventorie", e,
                            FacesContext.getCurrentInstance());
                    // Returning here skips setting the edit mode and storing the new code, but the
                    // reset and single-row list above are already applied.
                    return;
                }

                addWearerInventoryAction.populateForEditMode(inventoryForm.getSelectedObject());
            }

            addWearerInventoryAction.getAddWearerInventoryForm()
                    .setEditMode(currentAddWearerInventoryTabView);

            // The && chain calls peformChecksForReplace only when not forced and the code is size
            // or style; other codes never run the checks.
            if (!forceExecute
                    && (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
                            || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE)
                    && !addWearerInventoryAction.peformChecksForReplace())
            {
                // Replace checks failed: restore the previous edit mode and stay on the current tab
                addWearerInventoryAction.getAddWearerInventoryForm()
                        .setEditMode(this.currentAddWearerInventoryTabView);

                return;
            }

            if (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
                    || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE)
            {
                addWearerInventoryAction.getAddWearerInventoryForm()
                        .setShowCreateOrderButtonForEditMode(true);
            }
        }
        else if (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_WORKORDER)
        {
            // The work-order action takes the same wearer and employment, plus the inventory list
            // the add action last held.
            addWearerConfirmOrderAction.setWearer(form.getWearer());
            addWearerConfirmOrderAction.setWearerEmployment(form.getCurrentWearerEmployment());
            addWearerConfirmOrderAction.loadCreateWorkOrderLists();
            addWearerConfirmOrderAction
                    .setWearerInventoryList(addWearerInventoryAction.getWearerInventoryList());

            // Reads the edit mode left by an earlier call, so replace data is built only when the
            // user arrived from change-size or change-style.
            if (addWearerInventoryAction.getAddWearerInventoryForm()
                    .getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE
                    || addWearerInventoryAction.getAddWearerInventoryForm()
                            .getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE)
            {
                addWearerConfirmOrderAction.buildReplaceData();
            }
            else
            {
                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setReplaceData(null);
            }

            // Coming from any sub-view other than TAB_INVENTORY copies the chosen product and size
            // into the work order; coming from the plain inventory view clears both.
            if (previousAddWearerInventoryTabView != TAB_INVENTORY)
            {
                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                        .setProductForGeneratingWorkOrder(addWearerInventoryAction
                                .getAddWearerInventoryForm().getSelectedProduct());

                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                        .setSizeForGeneratingWorkOrder(addWearerInventoryAction
                                .getAddWearerInventoryForm().getSelectedSizeDefinition());
            }
            else
            {
                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                        .setProductForGeneratingWorkOrder(null);
                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                        .setSizeForGeneratingWorkOrder(null);
            }
        }

        // Stored last, after every early return, so the field only changes when the switch
        // completes.
        this.currentAddWearerInventoryTabView = currentAddWearerInventoryTabView;
    }

    /**
     * Delegates the save, and on success merges the saved rows into the displayed list. A row with
     * a matching ID replaces the existing one in place, and the others are appended. For example,
     * existing [A(1), B(2)] merged with saved [B'(2), C(3)] gives [A, B', C], and C becomes
     * selected. When createWorkOrder is true, it then switches to the work-order view.
     */
    public void saveWearerInventory(boolean createWorkOrder, boolean resetInventory)
    {
        boolean saveOK = addWearerInventoryAction.saveWearerInventory(createWorkOrder,
                resetInventory);

        if (saveOK)
        {
            ArrayList<WearerInventory> list = addWearerInventoryAction.getWearerInventoryList();

            ArrayList<WearerInventory> existingList = inventoryForm.getInventories();

            ArrayList<WearerInventory> newInventories = new ArrayList<>();

            if (existingList == null)
            {
                existingList = new ArrayList<>();
            }

            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    boolean exists = false;
                    // There is no break, so every existing row with the same ID gets replaced, not
                    // just the first.
                    for (int j = 0; j < existingList.size(); j++)
                    {
                        if (list.get(i).getID() == existingList.get(j).getID())
                        {
                            exists = true;
                            existingList.set(j, list.get(i));
                        }

                    }

                    if (!exists)
                    {
                        newInventories.add(list.get(i));
                    }
                }
            }

            inventoryForm.setInventories(existingList);
            // New rows are appended after the list is set, so they come after all existing rows.
            inventoryForm.getInventories().addAll(newInventories);

            if (list != null && list.size() > 0)
            {
                // The last saved row becomes the selection.
                inventoryForm.setSelectedObject(list.get(list.size() - 1));
            }
        }

        if (saveOK && createWorkOrder)
        {
            setCurrentAddWearerInventoryTabView(TAB_INVENTORY_VIEW_WORKORDER);
        }
    }

    /**
     * Works in two steps. While the question flag is set and a product is chosen, it opens the
     * confirmation dialog and clears the flag, so the next call goes to searchAction. On success
     * it returns to TAB_INVENTORY, which is only stored.
     */
    public void saveWorkOrder()
    {
        if (addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                .isShowSaveWorkOrderQuestion()
                && addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                        .getProductForGeneratingWorkOrder() != null)
        {
            RequestContext.getCurrentInstance().execute("PF('questionWearerInventoryWorkOrderDlg').show()");
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
                    .setShowSaveWorkOrderQuestion(false);
        }
        else
        {
            if (addWearerConfirmOrderAction.searchAction())
            {
                setCurrentAddWearerInventoryTabView(TAB_INVENTORY);
            }
        }
    }

    public void saveWearer()
    {
        // On success, init reloads the wearer and its related data before showing the details tab.
        if (addWearerInformationAction.saveWearer())
        {
            this.init();
            setTabIndex(TAB_WEARER_DETAILS);
        }
    }

    public AddWearerInventoryForm getAddWearerInventoryForm()
    {
        return addWearerInventoryAction.getAddWearerInventoryForm();
    }

    public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm)
    {
        addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
    }

    public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm()
    {
        return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
    }

    public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm)
    {
        addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
    }

    public int getPreviousAddWearerInventoryTabView()
    {
        return previousAddWearerInventoryTabView;
    }

    public void setAddWearerInformationForm(AddWearerForm addWearerForm)
    {
        addWearerInformationAction.setAddWearerForm(addWearerForm);
    }

    public AddWearerForm getAddWearerInformationForm()
    {
        return addWearerInformationAction.getAddWearerForm();
    }

    /**
     * Replaces the form's wearer with the full server object loaded by ID; on a server error the
     * ID-only wearer remains.
     */
    private void loadWearer()
    {
        try
        {
            form.setWearer((Wearer) ProxyAppServer.getInstance().getHelperMgr()
                    .genericLoad(form.getWearer().getID(), Wearer.class));
        }
        catch (ServerArchipelException e)
        {
            WEBUtilities.handleException("Load Wearer", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prints the report for the current wearer's ID only; any exception is reported through
     * handleException, not thrown.
     */
    public void printWearerReport()
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();

        try
        {
            RptWearerAction.printWearerReport(false, null, null, null, null,
                    2, 0, 1, true,
                    form.getWearer().getID());
        }
        catch (Exception exception)
        {
            WEBUtilities.handleException("Report wearers", exception, facesContext);
        }
    }

    public void setPreviousAddWearerInventoryTabView(int previousAddWearerInventoryTabView)
    {
        this.previousAddWearerInventoryTabView = previousAddWearerInventoryTabView;
    }

    public WearerGarmentsAction getWearerGarmentsAction()
    {
        return wearerGarmentsAction;
    }

    public void setWearerGarmentsAction(WearerGarmentsAction wearerGarmentsAction)
    {
        this.wearerGarmentsAction = wearerGarmentsAction;
    }

    public WearerOrdersAction getWearerOrdersAction()
    {
        return wearerOrdersAction;
    }

    public void setWearerOrdersAction(WearerOrdersAction wearerOrdersAction)
    {
        this.wearerOrdersAction = wearerOrdersAction;
    }

    /**
     * Rejects an inactive date earlier than the wearer's active date: if the form's date is one
     * day before it, the comparison is negative and an error is added under errorMessageDate with
     * no update. Otherwise it marks the wearer for an inactive-date change, updates it with the
     * user's ID, refreshes the edit-form lists and logs the number and full name.
     */
    public void quitWearerAction()
    {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try
        {

            Wearer wearer = form.getWearer();

            // The check runs only when both dates are present; a missing date goes straight to the
            // update.
            if (form.getDateInactive() != null && form.getWearer().getDateActive() != null
                    && ABSUtil.compareSQLDates(form.getDateInactive(),
                            form.getWearer().getDateActive()) < 0)
            {

                FacesMessage messages = Utils.getMessageFromResourceFile(
                        "error.endDateSmallerThanStartDate");
                messages.setSeverity(FacesMessage.SEVERITY_ERROR);
                FacesContext.getCurrentInstance().addMessage("errorMessageDate", messages);

                return;
            }

            wearer.setChangeDateInactive(true);

            proxyAppServer.getGarmentMgr().updateWearer(wearer, true, webUser.getID());
            this.loadListsForEditWearer();

            Utils.logWebUserAction(WebEventType.WEARER_QUIT,
                    wearer.getWearerNumber() + " " + wearer.getFullName());

        }
        catch (Exception exception)
        {
            MainServlet.LogStackTrace(exception);
            WEBUtilities.handleException("Quit Wearer Action", exception, facesContext);
        }

    }

    /**
     * Shows only the description when the user prefers it; otherwise it shows the code, a space
     * and the description.
     */
    public String getProductDescription(Product product)
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        return webUser.isProductDescriptionOnly() ? product.getStrDescription()
                : (product.getCode() + " " + product.getStrDescription());
    }

    /**
     * Returns an empty string when there is one employment or none. With two or more, it returns
     * the first employment's sequence number as text, for example "2", and caches it in
     * currentSequenceNumber.
     */
    public String getSequenceNumber()
    {
        boolean hasMultipleEmployments = (form.getWearer() != null
                && form.getWearer().getWearerEmployments() != null
                && form.getWearer().getWearerEmployments().size() > 1);

        if (hasMultipleEmployments)
        {
            currentSequenceNumber = form.getWearer().getWearerEmployments().get(0)
                    .getSequenceNumber();
        }

        return hasMultipleEmployments ? String.valueOf(currentSequenceNumber) : "";
    }

    /**
     * Ends the current inventory row by setting its inactive date through a one-element ID list,
     * logs wearer number, name and product code, then reloads the inventory so the row shows its
     * new state. Errors are logged and reported.
     */
    public void quitProduct()
    {
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();

        try
        {
            ArrayList<Long> list = new ArrayList<>(1);
            list.add(getAddWearerInventoryForm().getCurrentWearerInventory().getID());

            if (getAddWearerInventoryForm().getEndDate() == null)
            {
                // The default max date is written back into the form, so it stays visible after
                // the call.
                getAddWearerInventoryForm().setEndDate(ABSUtil.getABSMaxDate());
            }

            // The form's date goes through java.sql.Date before ABSUtil converts it to the long
            // the server call takes.
            proxyAppServer.getGarmentMgr().updateWearerInventoriesDateInactive(list,
                    ABSUtil.fromDateToLong(
                            new java.sql.Date(getAddWearerInventoryForm().getEndDate().getTime())));

            WearerEmployment wEmp = form.getCurrentWearerEmployment();
            Utils.logWebUserAction(WebEventType.INVENTORY_QUIT,
                    wEmp.getWearer().getWearerNumber() + " " + wEmp.getWearer().getFullName() + " "
                            + getAddWearerInventoryForm().getCurrentWearerInventory().getProduct()
                                    .getCode());

            loadWearerInventories();

        }

        catch (Exception e)
        {
            MainServlet.LogStackTrace(e);
            WEBUtilities.handleException("Quit Product Inventory", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Same pattern as printWearerReport, passing the current wearer's ID to the inventory report.
     */
    public void reportWearerInvetory()
    {
        FacesContext facesContext = FacesContext.getCurrentInstance();

        try
        {
            RptWearerInventoryAction.printWearerInventoryReport(1, null,
                    null, null, null, null, null, 2, 1,
                    form.getWearer().getID());
        }
        catch (Exception exception)
        {
            WEBUtilities.handleException("Report Wearer Inventory", exception, facesContext);
        }
    }

    /**
     * When the session setting WEARERFUNCTIONWEBPORTAL is 0 and the current employment has a
     * wearer function, the server must also report the inventory as complete for that function. In
     * every case it needs a to-be-ordered total above zero and an active wearer. The proxy comes
     * from a servlet-context attribute, and a server error disables the button.
     */
    public boolean isCreateGarmentOrderButtonEnabled()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
                .getAttribute("KEY_PROXYAPPSERVER");
        int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer) session
                .getAttribute("WEARERFUNCTIONWEBPORTAL");

        if (systemSettingWEARERFUNCTIONWEBPORTAL == 0
                && form.getWearer() != null && form.getCurrentWearerEmployment() != null
                && form.getCurrentWearerEmployment().getWearerFunction() != null)
        {
            try
            {
                WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
                long wearerEmpID = wearerEmp.getID();

                long wearerFunctionID = wearerEmp.getWearerFunction().getID();

                boolean isWearerInventoryWFComplete = proxyAppServer.getGarmentMgr()
                        .isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);

                return isWearerInventoryWFComplete && this.getToBeOrdereTotal() > 0 && this.isWearerActive();
            }
            catch (Exception e)
            {
                WEBUtilities.handleException("Create garment order button", e, facesContext);
                return false;
            }
        }
        else
        {

            return this.getToBeOrdereTotal() > 0 && this.isWearerActive();

        }
    }

    /**
     * Sums toBeOrdered over rows with a positive count whose inactive-date comparison with today
     * is negative. For rows (3, still active), (2, already inactive) and (0, active), the total is
     * 3.
     */
    private int getToBeOrdereTotal()
    {
        int toBeOrderedTotal = 0;
        if (inventoryForm.getInventories() != null && inventoryForm.getInventories().size() > 0)
        {
            WearerInventory wi;

            Date today = new Date(System.currentTimeMillis());
            for (int i = 0; i < inventoryForm.getInventories().size(); i++)
            {
                wi = inventoryForm.getInventories().get(i);

                if (wi.getToBeOrdered() > 0)
                {
                    if (ABSUtil.compareSQLDates(today, wi.getDateInActive()) < 0)
                    {
                        toBeOrderedTotal += wi.getToBeOrdered();
                    }
                }
            }
        }
        return toBeOrderedTotal;
    }

    /**
     * A null wearer is inactive. Otherwise it is active only when comparing today with its
     * inactive date gives exactly -1.
     */
    public boolean isWearerActive()
    {
        Wearer wearer = this.form.getWearer();

        if (wearer == null)
        {
            return false;
        }

        Date today = new Date(System.currentTimeMillis());

        return ABSUtil.compareSQLDates(today, wearer.getDateInactive()) == -1;
    }

    /**
     * The reverse of the create-order rule: with garments using functions, WEARERFUNCTIONWEBPORTAL
     * at 0 and a wearer function set, products can be added only while the server reports the
     * inventory as not complete. Otherwise only an active wearer is required, and a server error
     * disables the button.
     */
    public boolean isAddProductButtonEnabled()
    {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
                .getAttribute("KEY_PROXYAPPSERVER");
        // A null wearer gives a null customer, which sends the check straight to the else branch.
        Customer customer = form.getWearer() != null ? form.getWearer().getCustomer() : null;
        int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer) session
                .getAttribute("WEARERFUNCTIONWEBPORTAL");

        if (customer != null && customer.getCustomerInternetOptions() != null
                && customer.getCustomerInternetOptions().isGarmentsUseFunctions()
                && systemSettingWEARERFUNCTIONWEBPORTAL == 0
                && form.getWearer() != null && form.getCurrentWearerEmployment() != null
                && form.getCurrentWearerEmployment().getWearerFunction() != null)
        {
            try
            {
                WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
                long wearerEmpID = wearerEmp.getID();

                long wearerFunctionID = wearerEmp.getWearerFunction().getID();
                boolean isWearerInventoryWFComplete = proxyAppServer.getGarmentMgr()
                        .isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);

                return !isWearerInventoryWFComplete
                        && this.isWearerActive();
            }
            catch (Exception e)
            {
                WEBUtilities.handleException("Add product button", e, facesContext);
                return false;
            }
        }
        else
        {
            return this.isWearerActive();
        }
    }
}
