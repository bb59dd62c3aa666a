/*
 * Backs the garment work-order search page. searchAction turns the form's chosen field, match type
 * and status boxes into selection criteria for the customer in the session. It asks the server
 * first for a count and then for the records, and stores the sorted list in the injected form. The
 * web user, the customer and the application-wide proxy are read again on each call rather than
 * kept in fields. After a search, and again after approveForCustomer, a helper sets each order's
 * selected and checkbox-enabled flags, which approveForCustomer then reads to choose the orders to
 * approve.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.stream.Collectors;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchworkorder")
public class GarmentOrderAction extends AbstractMenuItemController {

    /**
     * View-scoped form holding the search inputs, the result list and the selected row; every
     * action here reads or writes it.
     */
    @Inject
    private GarmentOrderForm form;

    public GarmentOrderForm getForm() {
        return form;
    }

    public void setForm(GarmentOrderForm form) {
        this.form = form;
    }

    /**
     * Clears earlier results first, so a failed, empty or too-large search leaves an empty list
     * instead of stale rows. Needs webuser and customer in the session; if either is missing, the
     * failure happens inside the try and is reported through handleException.
     */
    public void searchAction() {
        form.setWorkOrders(new ArrayList<WorkOrder>());
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try {

            // Every search is limited to the logged-in customer, whatever else is chosen.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, customer.getID(), 9);

            // searchFor picks one field, 1 to 8; any other value adds no field condition, so only
            // the customer and status filters apply. The match type and value are passed from the
            // form as they are.
            switch (form.getSearchModel().getSearchFor()) {
            case 1:
                sc.addCondition("workOrderNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                break;
            case 2:
                sc.addCondition("wearerNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                break;
            case 3:
                sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
                        9);
                break;
            case 4:
                sc.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                break;
            case 5:
                sc.addCondition("referenceNumber", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                break;
            // Date searches use searchDate, converted to java.sql.Date through its millisecond
            // time, instead of the text value.
            case 6:
                sc.addCondition("entryDate", form.getSearchModel().getSearchType(),
                        (java.sql.Date) (new Date(form.getSearchModel().getSearchDate().getTime())),
                        9);
                break;
            case 7:
                sc.addCondition("requestDate", form.getSearchModel().getSearchType(),
                        (java.sql.Date) (new Date(form.getSearchModel().getSearchDate().getTime())),
                        9);
                break;
            case 8:
                sc.addCondition("webSearchProduct", form.getSearchModel().getSearchType(),
                        form.getSearchModel().getValue(), 9);
                break;
            default:
                break;
            }

            // Each ticked status box adds its own condition; with no box ticked, no status filter
            // is sent.
            if (form.isWaitingForApproval()) {
                sc.addCondition("status_waitForApprove", 1, "Y",
                        9);
            }
            if (form.isNewWorkOrder()) {
                sc.addCondition("status_new", 1, "Y", 9);
            }
            if (form.isOnlyInProgress()) {
                sc.addCondition("status_inprogress", 1, "Y", 9);
            }
            if (form.isCompleted()) {
                sc.addCondition("status_completed", 1, "Y", 9);
            }
            if (form.isCanceled()) {
                sc.addCondition("status_cancelled", 1, "Y", 9);
            }

            if (form.isWaitingForCustomerApproval()) {
                sc.addCondition("status_waitForCustomerApprove", 1, "Y",
                        9);
            }

            // check for number of records
            ArrayList<?> workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false,
                    webUser.getLanguage().getID(), true);
            // With the count flag set to true, the result is expected to hold one element, the
            // number of matches; any other shape counts as zero. For example, 1500 matches is more
            // than 1000, so the message gets the parameters "1000" and "1500" and no records are
            // fetched.
            int count = (workOrders != null && workOrders.size() == 1) ? (int) workOrders.get(0) : 0;
            if (count > 1000) {
                Object[] resParams = new Object[2];
                resParams[0] = String.valueOf(1000);
                resParams[1] = String.valueOf(count);
                FacesContext.getCurrentInstance().addMessage(null,
                        Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
                return;
            } else if (count <= 0) {
                // no records found
                return;
            }

            // get records
            workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb(sc, false,
                    webUser.getLanguage().getID(), false);
            // A list flagged as incomplete still gets shown; only a warning is added.
            if ((Object) workOrders instanceof ABSArrayList && ((ABSArrayList) (Object) workOrders).isIncomplete()) {
                FacesContext.getCurrentInstance().addMessage(null,
                        Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));

            }
            WEBUtilities.sortCollection(workOrders, "workOrderNumber");
            // Each order's reason code ends up with exactly one description: the one for the
            // user's language with its language cleared, or, if there is none, a new one with
            // empty text.
            for (Iterator<?> it = workOrders.iterator(); it.hasNext();) {
                WorkOrder wo = (WorkOrder) it.next();
                DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
                if (dObj == null) {
                    dObj = new DescriptionObject('X', null, "");

                } else {
                    dObj.setLanguage(null);
                }
                wo.getReasonCode().setAllDescriptions(new ArrayList<DescriptionObject>());
                wo.getReasonCode().addDescription(dObj);
            }

            WEBUtilities.sortCollection(workOrders, "workOrderNumber");
            // The cast to ArrayList<WorkOrder> matches the loop above, where every element was
            // already cast to WorkOrder.
            form.setWorkOrders((ArrayList<WorkOrder>) workOrders);
            // Must run after the list is stored, because the helper reads the orders from the
            // form.
            calculateMarkForApproveEnabled();

        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    /**
     * Acts only when the customer has the wearer web portal option and the user's plant has the
     * WEARERWEB module; otherwise the flags stay as they are. An already-approved order is
     * pre-selected, and its checkbox is enabled only while the order is unapproved and has status
     * code "05". Here webuser and customer are read outside the try, so a missing session value
     * throws out of this method.
     */
    private void calculateMarkForApproveEnabled() {
        ArrayList<WorkOrder> workOrders = form.getWorkOrders();
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();

        try {
            boolean hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
            if (cio.isWearerWebPortal() && hasModuleWearerWeb) {
                for (WorkOrder wo : workOrders) {
                    wo.setSelected(wo.isApprovedByCustomer());
                    wo.setWebCheckBoxEnabled(!wo.isApprovedByCustomer() && wo.getStatus().getCode().equals("05"));
                }
            }
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    /**
     * Uses the same portal-option and module test as the approval helper; if the module lookup
     * throws, the error is reported and false is returned.
     */
    public boolean isWaitingForCustomerApprovalVisible() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        CustomerInternetOptions cio = customer.getCustomerInternetOptions();

        boolean hasModuleWearerWeb = false;

        try {
            hasModuleWearerWeb = ProxyAppServer.getInstance().hasModule(webUser.getPlant().getCode(), "WEARERWEB");
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }

        return cio.isWearerWebPortal() && hasModuleWearerWeb;
    }

    /**
     * Approves only rows that are both ticked and enabled, so already-approved orders or orders
     * with another status are skipped even if ticked. Each one is marked approved in memory while
     * the stream collects its ID, and distinct drops repeated IDs. The recalculation afterwards
     * keeps these rows selected and disables their checkboxes.
     */
    public void approveForCustomer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            ArrayList<Long> workOrderIDs = form.getWorkOrders().stream()
                    .filter(wo -> wo.isSelected()).filter(wo -> wo.isWebCheckBoxEnabled())
                    .peek(wo -> wo.setApprovedByCustomer(true))
                    .map(wo -> wo.getID())
                    .distinct()
                    .collect(Collectors.toCollection(ArrayList::new));

            proxyAppServer.getGarmentMgr().updateApprovedByCustomer(workOrderIDs);

            calculateMarkForApproveEnabled();

        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    /**
     * GarmentOrderDetailsAction.init reads searchOrdersPage, and "true" makes its back action
     * return to this search page.
     */
    public void selectWorkOrderAction() {
        Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
        Faces.setFlashAttribute("searchOrdersPage", "true");
        UtilsController.navigateFromPage("/pages/garment/garmentOrdersDetails");
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.workorder.garmentorders");
    }

}
