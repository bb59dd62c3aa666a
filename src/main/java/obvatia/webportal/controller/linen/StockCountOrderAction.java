/*
 * Drives a three-page stock count flow in JSF: pick a count schedule line, list the departments to
 * count for it, then edit and save the counted quantities of one department at a time. Each action
 * reads the customer, web user, plant and system settings from the HTTP session and calls the
 * stock counting manager. Results are copied back into the three injected forms and passed to the
 * next page as flash attributes before navigating. The department list, the selected department
 * and the "next not counted" key are shared state across actions. The "next" and "close" actions
 * rely on saveStockLevels setting the form's levelsSavedOK flag before they decide whether to
 * navigate.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.StockCountDepartmentsForm;
import obvatia.webportal.model.linen.StockCountForm;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputtext.InputText;
import org.primefaces.context.RequestContext;

/**
 * View-scoped, so showQtyMessage, productMaxQty and the stored reset line survive ajax requests on
 * the same view and are dropped when the view changes.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/stockcountschedule")
public class StockCountOrderAction extends AbstractMenuItemController {

    // region Injected fields
    @Inject
    private StockCountForm form;
 
    /**
     * Holds the department list, the selected department, the next-not-counted key and the error
     * texts shown by the two warning dialogs.
     */
    @Inject
    private StockCountDepartmentsForm departmentsForm;
    /**
     * Holds the order being counted, the mark button flags, the save button flag and its own copy
     * of the next-not-counted key, which drives the Next button.
     */
    @Inject
    private StockCountInternetOrderLinesForm internetOrderLinesForm;
    // endregion
    private boolean showQtyMessage;
    /**
     * This field, productMaxQty and internetOrderLineToBeReset are filled when a quantity exceeds
     * a product maximum; the warning dialog shows them and resetStockCountLines uses the stored
     * line.
     */
    private String productDescriptionMaxQty;
    private int productMaxQty;
    private InternetOrderLine internetOrderLineToBeReset;

    public StockCountForm getForm() {
        return form;
    }

    public void setForm(StockCountForm form) {
        this.form = form;
    }
 public StockCountDepartmentsForm getDepartmentsForm() {
        return departmentsForm;
    }

    public void setDepartmentsForm(StockCountDepartmentsForm departmentsForm) {
        this.departmentsForm = departmentsForm;
    }

    public StockCountInternetOrderLinesForm getInternetOrderLinesForm() {
        return internetOrderLinesForm;
    }

    public void setInternetOrderLinesForm(StockCountInternetOrderLinesForm internetOrderLinesForm) {
        this.internetOrderLinesForm = internetOrderLinesForm;
    }

      /**
       * Resolves the chosen schedule line, then optionally clears older orders before generating
       * the department list. If a cleanup pass returns a message, a confirmation dialog opens and
       * the flow stops here; the dialog's answer resumes it in continueToDepartmentFromQ1 or
       * continueToDepartmentFromQ2.
       */
      public  void showDepartmentsForStock() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");

        // The form's selected object must be set; the line is looked up by both schedule ID and
        // day ID, since one schedule can have several count days.
        long selectedLineID = form.getSelectedObject().getScheduleID();
        long selectedDayID = form.getSelectedObject().getDayID();
        form.setSelectedStockLine(form.getSelectedStockCountLine(selectedLineID, selectedDayID));
        // The next page gets the line and the raw stockID and countDay request parameters through
        // flash scope, as they do not survive the redirect otherwise.
        Faces.setFlashAttribute("selectedStockLine", form.getSelectedStockCountLine(selectedLineID, selectedDayID));
        Faces.setFlashAttribute("stockID", request.getParameter("stockID"));
        Faces.setFlashAttribute("countDay", request.getParameter("countDay"));

        // The session attribute must be present; a missing value fails on unboxing, and this line
        // sits outside the try block.
        int systemsettingDELOBSOLETEINTERNETORDERS = (Integer) session.getAttribute("DELOBSOLETEINTERNETORDERS");
        if (systemsettingDELOBSOLETEINTERNETORDERS == 0) {
            try {
                // First pass with both flags false. A non-null result is a message for the user,
                // shown in dialog 1; nothing is deleted further and no navigation happens.
                String errorMessage = ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, false, form.getSelectedStockLine().getScheduleID(), webUser.getID());
                if (errorMessage != null) {
                    departmentsForm.setError1(errorMessage);
                    RequestContext.getCurrentInstance().execute("PF('warningQuestion1').show()");
                } else {
                    // Second pass with the second flag set to true. A message here opens dialog 2,
                    // which is answered through continueToDepartmentFromQ2.
                    errorMessage = ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, true, form.getSelectedStockLine().getScheduleID(), webUser.getID());
                    if (errorMessage != null) {
                        departmentsForm.setError2(errorMessage);
                        RequestContext.getCurrentInstance().execute("PF('warningQuestion2').show()");
                    } else {
                        // This runs only when both passes returned null. Orders are then generated
                        // fresh for the schedule line before moving to the department page.
                        ProxyAppServer.getInstance().getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), form.getSelectedStockLine().getScheduleID(), webUser.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()));
                        generateInternetOrdersAndGetDepartments();
                        UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
                    }
                }
            } catch (Exception ex) {
                // Any failure in the chain is reported and the user stays on the schedule page.
                WEBUtilities.handleException("Show Count Schedule action", ex, facesContext);
            }
        } else {
            // Any non-zero setting skips every cleanup pass.
            generateInternetOrdersAndGetDepartments();
            UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
        }
    }

    /**
     * Navigates back to the schedule even when saveStockLevels left levelsSavedOK false, unlike
     * saveStockLevelsAndClose.
     */
    public void saveStockLevelsAndCloseAll() {
        saveStockLevels();        
        UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
    }

    /**
     * Loads the counting lines for the department selected in the table. On any exception it
     * returns before navigating, so the user stays on the department page.
     */
    public void showStockLevels() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

        try {
            // The IDs are turned into strings because calculateStockLevels also takes them from
            // the "dep_distr" key split in showStockLevelsNext, and it parses them back.
            String selectedDepIDS = String.valueOf(departmentsForm.getSelectedObject().getDepartmentID());
            String selectedDistrIDS = String.valueOf(departmentsForm.getSelectedObject().getDistributionPointID());
            // Computed from the current selection. calculateStockLevels recomputes it after
            // selecting the new department, and the check below reads that later value.
            calculateNextNotCountedDepartment(departmentsForm);
            calculateStockLevels(request, proxyAppServer, departmentsForm.getSelectedStockLine(), departmentsForm, selectedDepIDS, selectedDistrIDS);
            // When no later department still has status 1, the flash flag disables the save button
            // on the next page.
            if (departmentsForm.getNextNotCountedDep() == null) {
              Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(true));
            } else {
                Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(false));
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Stock Levels action", ex, facesContext);
            return;
        }
        UtilsController.navigateFromPage("/pages/linen/showstocklevels");
    }

    /**
     * Selects the department by ID pair, builds the allowed item types and fetches that
     * distribution point's order for the count date. If either ID string is null, nothing changes.
     * A non-numeric ID throws NumberFormatException to the caller.
     */
    private void calculateStockLevels(HttpServletRequest request, ProxyAppServer proxyAppServer, StockCountScheduleWeb stock, StockCountDepartmentsForm departmentsForm, String selectedDepIDS, String selectedDistrIDS) throws Exception {
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        if (selectedDepIDS != null && selectedDistrIDS != null) {
            long selectedDepID = Long.parseLong(selectedDepIDS);
            long selectedDistrID = Long.parseLong(selectedDistrIDS);
            departmentsForm.setSelectedDepartment(departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));

            // Builds a comma-separated list of type codes, each added only when the customer
            // option and the user's access both allow it. For example, linen and sales items
            // allowed but garments not gives "1,3"; with none allowed, an empty string is passed.
            String types = "";
            //only order linen and webuser can only edit non-garments
            if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments()) {
                types += "1";
            }
            //only order garments and webuser can edit garments ...
            if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
                // A comma is added only when an earlier code exists, so the list never starts with
                // a comma.
                if (types.length() > 0) {
                    types += ",2";
                } else {
                    types += "2";
                }
            }
            //only order sales items and webuser can edit sales items
            if (customer.getCustomerInternetOptions().isOrderSalesItems() && webUser.isAccessSalesItems()) {
                if (types.length() > 0) {
                    types += ",3";
                } else {
                    types += "3";
                }
            }
            // The count date is converted to a long for the manager call, and the schedule line's
            // delivery day determination is passed unchanged.
            InternetOrder order = proxyAppServer.getStockCountingMgr().getInternetOrderForDistributionPoint(ABSUtil.fromDateToLong(stock.getCountDate()), customer.getID(), departmentsForm.getSelectedDepartment().getDepartmentID(), departmentsForm.getSelectedDepartment().getDistributionPointID(), types, stock.getDeliveryDayDetermination());
            if (order != null) {
                internetOrderLinesForm.setOrder(order);
                // Lines are sorted in place by count sequence, then product code, before they are
                // shared through the form and flash.
                Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
                Faces.setFlashAttribute("order", order);
                // This flash value is the key held before the recompute two lines below, as the
                // caller computed it.
                Faces.setFlashAttribute("nextNotCountedDepartment", departmentsForm.getNextNotCountedDep());
                calculateMarkButtons();
                calculateNextNotCountedDepartment(departmentsForm);
                 // When the lines form says stock levels are not shown, the view falls back to the
                 // department list and clears the selection and the next key.
                 if (internetOrderLinesForm.isShowStockLevels()) {
                    departmentsForm.setShowDepartments(false);
                } else {
                    departmentsForm.setNextNotCountedDep(null);
                    departmentsForm.setShowDepartments(true);
                    departmentsForm.setSelectedDepartment(null);
                }

            } else {
                //there are no lines for the service
                departmentsForm.setNextNotCountedDep(null);
                // With no order there is nothing to count, so the same fallback to the department
                // list applies.
                departmentsForm.setShowDepartments(true);
                departmentsForm.setSelectedDepartment(null);

            }
        }
    }

    /**
     * Asks the manager to generate orders for the selected schedule line and return its
     * departments, naming the languages of both the customer and the plant. Each status is
     * translated through the message bundle key "internetOrderStatus_" plus the status, so status
     * 2 reads key internetOrderStatus_2.
     */
    public void generateInternetOrdersAndGetDepartments() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Starting with an empty list means a failed call skips the update block. The forms keep
        // their previous departments and the schedule list stays visible.
        ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
        try {
            departments = ProxyAppServer.getInstance().getStockCountingMgr().generateInternetOrdersAndGetDepartments(customer.getID(), form.getSelectedStockLine().getScheduleID(),
                    ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()),
                    webUser.getID(), customer.getLanguage().getID(), plant.getLanguage().getID());
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("", e, facesContext);
        }
        if (departments != null && departments.size() > 0) {
            for (DepartmentStockForWeb dsfw : departments) {
                String statusText;                           
                // The text is looked up in the locale of the current view root.
                statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "internetOrderStatus_" + dsfw.getStatus(), null, FacesContext.getCurrentInstance().getViewRoot().getLocale());                            
                dsfw.setStatusDescription(statusText);
            }
            // Hides the schedule table only when there is at least one department to show.
            form.setShowStockSchedules(false);          
            departmentsForm.setDepartments(departments);
            Faces.setFlashAttribute("departments", departments);
        }
    }

    /**
     * Runs only when MINMAXQTYTODELIVER is 2, and stops at the first type 2 line whose quantity
     * exceeds a positive product maximum. For example, max 10 with quantity "12" fails, while max
     * 0 or a type 1 line always passes. Lines with a null quantity text are skipped. Non-numeric
     * text throws NumberFormatException.
     */
    public boolean checkMaxQuantity() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        int systemsettingMINMAXQTYTODELIVER = (Integer) session.getAttribute("MINMAXQTYTODELIVER");
        if (systemsettingMINMAXQTYTODELIVER == 2) {

            Iterator<InternetOrderLine> it = internetOrderLinesForm.getOrder().getInternetOrderLines().iterator();
            while (it.hasNext()) {
                InternetOrderLine iol = it.next();
                if (iol.getIntegerQuantity() != null) {
                    if (!(Integer.parseInt(iol.getIntegerQuantity()) <= iol.getProduct().getMaxQtyToDeliver() || iol.getProduct().getMaxQtyToDeliver() <= 0 || iol.getType() != 2)) {
                        showQtyMessage = false;
                        // The product must have at least one description; the first one is shown
                        // after its code.
                        productDescriptionMaxQty = iol.getProduct().getCode() + " " + iol.getProduct().getAllDescriptions().get(0);
                        productMaxQty = iol.getProduct().getMaxQtyToDeliver();
                        internetOrderLineToBeReset = iol;
                        return false;
                    }
                }
            }
        }
        // Reached when the setting is not 2 or every line passes.
        showQtyMessage = true;
        return true;
    }

    /**
     * Validates and persists the current department's counted quantities, then refreshes the
     * department status from the stored order.
     */
    public void saveStockLevels() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        Customer customer = (Customer) request.getSession().getAttribute("customer");
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        // Cleared first, so any early return or exception leaves callers seeing an unsaved state.
        form.setLevelsSavedOK(false);
        if (!internetOrderLinesForm.verifyCurrentLineQuantities()) {
            return;
        }
        try {
            if (internetOrderLinesForm.getOrder() != null) {
                // When the customer does not allow negative counts, the first linen line below
                // zero adds a message and stops the save. Lines of other types may stay negative.
                if (!customer.isAllowNegativeStockCount()) {

                    Iterator<InternetOrderLine> it = internetOrderLinesForm.getOrder().getInternetOrderLines().iterator();
                    while (it.hasNext()) {
                        InternetOrderLine iol = it.next();
                        if (iol.getType() == 1) {//Linen
                            if (iol.getQuantity() < 0) {
                                FacesContext.getCurrentInstance().addMessage("negativevalue", Utils.getMessageFromResourceFile("error.orderform.stockcountqty"));
                                return;
                            }
                        }
                    }
                }
                // The user is attached to the order before the update so the manager receives who
                // saved it.
                internetOrderLinesForm.getOrder().setWebUser(webUser);
                proxyAppServer.getStockCountingMgr().updateInternetOrdersForWeb(internetOrderLinesForm.getOrder());
                // The cast to short keeps only the low 16 bits, so occupancy must lie in
                // -32768..32767 to be stored as entered.
                proxyAppServer.getCustomerMgr().updateOccupancy(internetOrderLinesForm.getSelectedDepartment().getDepartmentID(), (short) internetOrderLinesForm.getSelectedDepartment().getOccupancy());
                Utils.logWebUserAction(WebEventType.SAVE_DATA, internetOrderLinesForm.getSelectedDepartment().getDepartmentNumber() + " " + internetOrderLinesForm.getSelectedDepartment().getDepartmentDescription());
                // Status 1 is the value the next-not-counted search looks for. When the reloaded
                // order reached status 2, the department is marked the same locally and the next
                // key is recomputed so it can no longer point here.
                if (internetOrderLinesForm.getSelectedDepartment().getStatus() == 1) {
                    InternetOrder io = (InternetOrder) proxyAppServer.getWebPortalMgr().genericLoad(internetOrderLinesForm.getOrder().getID(), InternetOrder.class);
                    if (io.getStatus() == 2) {
                        internetOrderLinesForm.getSelectedDepartment().setStatus(2);
                        internetOrderLinesForm.getSelectedDepartment().setStatusDescription(Utils.translate("internetOrderStatus_2"));
                        calculateNextNotCountedDepartment(departmentsForm);
                    }
                }
                // Reached only when an order exists and every call succeeded. With a null order,
                // nothing is saved and the flag stays false with no message.
                form.setLevelsSavedOK(true);
                FacesContext.getCurrentInstance().addMessage("savestock", Utils.getMessageFromResourceFile("save.stockLevels.confirmation"));

            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Stock Levels action", ex, facesContext, null, null, null, true);
        }
    }

    /**
     * Saves the current department, then loads the next one still at status 1, or returns to the
     * department list when there is none. If the save fails, it stays on the page without
     * navigating.
     */
    public void showStockLevelsNext() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        saveStockLevels();
        if (!form.isLevelsSavedOK()) {
            return;
        }
       
        try {
            if (internetOrderLinesForm.getNextNotCountedDep() != null) {
                // The key has the form "departmentID_distributionPointID", so "15_3" selects
                // department 15 at distribution point 3.
                String[] parts = internetOrderLinesForm.getNextNotCountedDep().split("_");
                String selectedDepIDS = parts[0];
                String selectedDistrIDS = parts[1];
                calculateNextNotCountedDepartment(departmentsForm);
                // Uses the lines form's schedule line, not the schedule form's, for the count date
                // and delivery day determination.
                calculateStockLevels(request, proxyAppServer, internetOrderLinesForm.getSelectedStockLine(), departmentsForm, selectedDepIDS, selectedDistrIDS);

            } else {
                departmentsForm.setShowDepartments(true);
            }
            // Counts departments still at status 1. With fewer than 2 left, the save button is
            // disabled; for example, a single remaining department disables it.
            int index = 0;
            for (int i = 0; i < departmentsForm.getDepartments().size(); i++) {
                DepartmentStockForWeb dep = departmentsForm.getDepartments().get(i);
                if (dep.getStatus() == 1) {
                    index++;
                }
            }
            if (index < 2) {
                internetOrderLinesForm.setSaveButtonDisabled(true);
            } else {
                internetOrderLinesForm.setSaveButtonDisabled(false);
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Stock Levels action", ex, facesContext);
        }
        // Navigation happens even after an exception in the block above.
        UtilsController.navigateFromPage("/pages/linen/showstocklevels");
    }

    /**
     * Leaves the page only after a successful save, handing the schedule IDs, line and department
     * list to the department page through flash.
     */
    public void saveStockLevelsAndClose() {
        saveStockLevels();
        if (!form.isLevelsSavedOK()) {
            return;
        }
        Faces.setFlashAttribute("stockID", departmentsForm.getSelectedIDS());
        Faces.setFlashAttribute("countDay", departmentsForm.getSelectedDayS());
        Faces.setFlashAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
        Faces.setFlashAttribute("departments", departmentsForm.getDepartments());
        // Clearing the table selection stops the department page from reopening with the old row
        // chosen.
        departmentsForm.setSelectedObject(null);
        UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
    }

    /**
     * Navigates only; the forms are left as they are.
     */
    public void resetDepartmentsAndClose() {              
        UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
    }

    /**
     * Same hand-over as saveStockLevelsAndClose but without saving, so edits in the lines form are
     * not persisted by this method.
     */
    public void resetStockLevelsAndClose() {
        Faces.setFlashAttribute("stockID", departmentsForm.getSelectedIDS());
        Faces.setFlashAttribute("countDay", departmentsForm.getSelectedDayS());
        Faces.setFlashAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
        Faces.setFlashAttribute("departments", departmentsForm.getDepartments());
        departmentsForm.setSelectedObject(null);     
        UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
    }

    /**
     * Finds the first department after the selected one whose status is 1 and writes its
     * "departmentID_distributionPointID" key into both forms. For example, with statuses [2,
     * selected, 2, 1, 1] it picks the fourth entry. The department list must be non-null.
     */
    private void calculateNextNotCountedDepartment(StockCountDepartmentsForm departmentsForm) {
        departmentsForm.setNextNotCountedDep(null);
        internetOrderLinesForm.setNextNotCountedDep(null);
        ArrayList<DepartmentStockForWeb> departmentList = departmentsForm.getDepartments();
        // indexOf uses equals. If the selection is null or not in the list, it returns -1 and the
        // search starts at the first department.
        int index = departmentList.indexOf(departmentsForm.getSelectedDepartment());
        for (int i = index + 1; i < departmentList.size(); i++) {
            DepartmentStockForWeb dep = departmentList.get(i);
            if (dep.getStatus() == 1) {
                departmentsForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
                //For calculating the show Next button, if there is a department not disabled on the next line.
                internetOrderLinesForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
                break;
            }
        }

    }

    /**
     * Clears the stored counts of the department and distribution point named by the request
     * parameters, for the selected line's count date. It then marks the matching table row as
     * status 1 again, stopping at the first match. If either parameter is missing, nothing
     * happens. Returning null keeps the current view.
     */
    public String clearCounts() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            String selectedDepIDS = request.getParameter("department");
            String selectedDistrIDS = request.getParameter("distribution");
            if (selectedDepIDS != null && selectedDistrIDS != null) {
                long selectedDepID = Long.parseLong(request.getParameter("department"));
                long selectedDistrID = Long.parseLong(request.getParameter("distribution"));
                proxyAppServer.getStockCountingMgr().clearCountsForDepartment(customer.getID(), selectedDepID, selectedDistrID, ABSUtil.fromDateToLong(departmentsForm.getSelectedStockLine().getCountDate()));
                boolean found = false;
                Iterator<DepartmentStockForWeb> it = departmentsForm.getDepartments().iterator();
                while (!found && it.hasNext()) {
                    DepartmentStockForWeb d = it.next();
                    if (d.getDistributionPointID() == selectedDistrID && d.getDepartmentID() == selectedDepID) {
                        d.setStatus(1);
                        d.setStatusDescription(Utils.translate("internetOrderStatus_1"));
                        found = true;
                    }
                }
            }
        } catch (NumberFormatException | ServerArchipelException ex) {
            WEBUtilities.handleException("Show Stock Levels action", ex, facesContext);
        }
        return null;
    }

    /**
     * Enables Mark All when any line is not fixed. Shows the mark buttons when any type 2 line
     * exists and OVERRULESSTANDARDDELIVERY is true. The visible flag is only ever set to true
     * here, so it keeps an earlier true value. Both flags are passed on through flash.
     */
    public void calculateMarkButtons() {
        internetOrderLinesForm.setMarkAllEnabled(false);
        ArrayList<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
        for (int i = 0; i < lines.size(); i++) {
            InternetOrderLine line = lines.get(i);
            if (!line.isFixedAmount()) {
                internetOrderLinesForm.setMarkAllEnabled(true);
            }
            if (line.getType() == 2 && getSystemSettingOVERRULESSTANDARDDELIVERY()) {
                internetOrderLinesForm.setMarkUnmarkVisible(true);
            }
        }
        Faces.setFlashAttribute("MarkAllEnabled", internetOrderLinesForm.isMarkAllEnabled());
        Faces.setFlashAttribute("MarkUnmarkVisible", internetOrderLinesForm.isMarkUnmarkVisible());
    }

    /**
     * Fixes only type 2 lines, and only while OVERRULESSTANDARDDELIVERY is true; other lines are
     * left as they were. Returning null keeps the current view.
     */
    public String selectAllFixed() {
        ArrayList<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
        for (int i = 0; i < lines.size(); i++) {
            InternetOrderLine line = lines.get(i);
            if (line.getType() == 2 && getSystemSettingOVERRULESSTANDARDDELIVERY()) {
                line.setFixedAmount(true);
            }
        }
        internetOrderLinesForm.setMarkAllEnabled(false);
        return null;
    }

    /**
     * Unfixes every line regardless of type, then re-enables Mark All.
     */
    public String deselectAllFixed() {
        ArrayList<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
        for (int i = 0; i < lines.size(); i++) {
            InternetOrderLine line = lines.get(i);
            line.setFixedAmount(false);
        }

        internetOrderLinesForm.setMarkAllEnabled(true);
        return null;
    }

    /**
     * The session attribute must be set; a missing value fails on unboxing.
     */
    public boolean getSystemSettingOVERRULESSTANDARDDELIVERY() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (Boolean) session.getAttribute("OVERRULESSTANDARDDELIVERY");
    }

    /**
     * Runs when the user continues from dialog 1. It removes unprocessed orders, ignores the
     * result of the (true, false) pass, and then runs the (false, true) pass, whose message opens
     * dialog 2. The flash values are set up front so the department page has them whichever branch
     * follows.
     */
    public String continueToDepartmentFromQ1() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        Customer customer = (Customer) session.getAttribute("customer");
        Faces.setFlashAttribute("stockID", form.getSelectedStockLine().getScheduleID());
        Faces.setFlashAttribute("countDay", form.getSelectedStockLine().getDayID());
        Faces.setFlashAttribute("selectedStockLine", form.getSelectedStockLine());

        try {
            proxyAppServer.getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), form.getSelectedStockLine().getScheduleID(), webUser.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()));
            //check old
            proxyAppServer.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, false, form.getSelectedStockLine().getScheduleID(), webUser.getID());
            //check future
            String errorMessage = proxyAppServer.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, true, form.getSelectedStockLine().getScheduleID(), webUser.getID());
            if (errorMessage != null) {
                departmentsForm.setError2(errorMessage);
                RequestContext.getCurrentInstance().execute("PF('warningQuestion2').show()");
            } else {
                generateInternetOrdersAndGetDepartments();
                UtilsController.navigateFromPage("/pages/linen/departmentsforstock");

            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Count Schedule action", ex, facesContext);
        }
        return null;
    }

    /**
     * Runs when the user continues from dialog 2. It removes unprocessed orders, runs the pass
     * with both flags true while ignoring its result, and then always generates orders and moves
     * to the department page.
     */
    public String continueToDepartmentFromQ2() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
        Faces.setFlashAttribute("stockID", form.getSelectedStockLine().getScheduleID());
        Faces.setFlashAttribute("countDay", form.getSelectedStockLine().getDayID());
        Faces.setFlashAttribute("selectedStockLine", form.getSelectedStockLine());

        try {
            ProxyAppServer.getInstance().getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(), form.getSelectedStockLine().getScheduleID(), webUser.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()));
            ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSUtil.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, true, form.getSelectedStockLine().getScheduleID(), webUser.getID());

            generateInternetOrdersAndGetDepartments();
            UtilsController.navigateFromPage("/pages/linen/departmentsforstock");

        } catch (Exception ex) {
            WEBUtilities.handleException("Show Count Schedule action", ex, facesContext);
        }
        return null;
    }

    /**
     * Restores the schedule table and drops the departments, the selection and the loaded order,
     * so no earlier state leaks into the next schedule line.
     */
    public void cancelFromDepartmentQuestion() {
        form.setShowStockSchedules(true);
        departmentsForm.setDepartments(null);
        departmentsForm.setSelectedDepartment(null);
        departmentsForm.setShowDepartments(false);
        internetOrderLinesForm.setOrder(null);
    }

    /**
     * The session attribute must be set; a missing value fails on unboxing.
     */
    public int getSystemsettingWEBMAXORDERWARNING() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (Integer) session.getAttribute("WEBMAXORDERWARNING");
    }

    public void setShowQtyMessage(boolean showQtyMessage) {
        this.showQtyMessage = showQtyMessage;
    }

    public boolean isShowQtyMessage() {
        return showQtyMessage;
    }

    public boolean isSystemsettingWEBMAXORDERWARNINGValueOne() {
        return getSystemsettingWEBMAXORDERWARNING() == 1;
    }
    
    /**
     * Orders lines by count sequence ascending, then by product code. For example, sequence 1
     * comes before sequence 2, and two lines at sequence 2 with codes "B" and "A" put "A" first. A
     * null line counts as sequence -1.
     */
    private static class InternetOrderLineComparator implements Comparator<InternetOrderLine> {

        @Override
        public int compare(InternetOrderLine line1, InternetOrderLine line2) {
            if (line1 == null && line2 == null) {
                return 0;
            }
            int seq1 = line1 == null ? -1 : (int)line1.getCountSequence();
            int seq2 = line2 == null ? -1 : (int)line2.getCountSequence();
            if (seq1 > seq2) {
                return 1;
            } else if (seq1 < seq2) {
                return -1;
            }

            return line1.getProduct().getCode().compareTo(line2.getProduct().getCode());
        }
    }

    public void setProductDescriptionMaxQty(String productDescriptionMaxQty) {
        this.productDescriptionMaxQty = productDescriptionMaxQty;
    }

    public String getProductDescriptionMaxQty() {
        return productDescriptionMaxQty;
    }

    public void setProductMaxQty(int productMaxQty) {
        this.productMaxQty = productMaxQty;
    }

    public int getProductMaxQty() {
        return productMaxQty;
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("stock.main.title");
    }

    /**
     * From the department page, it clears the chosen schedule line and returns to the schedule.
     * From the stock levels page, it only opens the modelPanelStLevel dialog instead of
     * navigating. On any other page it does nothing.
     */
    @Override
    public void navigateToPreviousPage() {
        if (getCurrentPage().equals("/pages/linen/departmentsforstock")) {
            form.setSelectedObject(null);
            resetDepartmentsAndClose();
        } else if (getCurrentPage().equals("/pages/linen/showstocklevels")) {
            RequestContext.getCurrentInstance().execute("PF('modelPanelStLevel').show()");
        }
    }       

    /**
     * Matches the two pages handled by navigateToPreviousPage.
     */
    @Override
    public boolean isBackButtonVisible() {
        return (getCurrentPage().equals("/pages/linen/departmentsforstock")
                || getCurrentPage().equals("/pages/linen/showstocklevels"));
    }

    public InternetOrderLine getInternetOrderLineToBeReset() {
        return internetOrderLineToBeReset;
    }

    public void setInternetOrderLineToBeReset(InternetOrderLine internetOrderLineToBeReset) {
        this.internetOrderLineToBeReset = internetOrderLineToBeReset;
    }

    /**
     * Ajax listener on a quantity input inside a data table row. The input's grandparent must be
     * the DataTable, and getRowData yields that row's line. For example, with a maximum of 20,
     * typing 25 opens the warning dialog, while a maximum of 0 never does. Unlike
     * checkMaxQuantity, the line type and the setting are not checked here. An empty or
     * non-numeric value throws NumberFormatException.
     */
    public void checkOrderedQuantity(AjaxBehaviorEvent event) {
        InternetOrderLine internetOrderLine = (InternetOrderLine) ((DataTable) ((InputText) event.getSource()).getParent().getParent()).getRowData();
        if (internetOrderLine == null) {
            // With no row line, the whole order is checked instead.
            checkMaxQuantity();
        }
        if (internetOrderLine != null && (Integer.parseInt(((InputText) event.getSource()).getValue().toString()) > internetOrderLine.getProduct().getMaxQtyToDeliver() && internetOrderLine.getProduct().getMaxQtyToDeliver() > 0)) {
            showQtyMessage = false;
            productDescriptionMaxQty = internetOrderLine.getProduct().getCode() + " " + internetOrderLine.getProduct().getAllDescriptions().get(0);
            productMaxQty = internetOrderLine.getProduct().getMaxQtyToDeliver();
            internetOrderLineToBeReset = internetOrderLine;
            RequestContext context = RequestContext.getCurrentInstance();
            context.execute("PF('modelDialogWarningErrorOrderedQty').show();");
            return;
        }       
    }

    /**
     * A previous failed check must have stored the line. The flag true writes "0"; otherwise the
     * product maximum is written as text, so a maximum of 20 gives "20".
     */
    public void resetStockCountLines(boolean minMaxQtyToDeliverValueOne) {
        internetOrderLineToBeReset.setIntegerQuantity(String.valueOf((minMaxQtyToDeliverValueOne ? 0 :  internetOrderLineToBeReset.getProduct().getMaxQtyToDeliver())));
    }
}
