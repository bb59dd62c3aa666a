/*
 * Backs the details page for the one selected work order held in the injected form. It prints,
 * cancels or customer-approves that order and links to its wearer. init runs when the view bean is
 * created and records from flash scope whether the page was reached from the order search, which
 * decides where the back action goes. Server calls go through the proxy stored in the servlet
 * context, and failures are reported through handleException rather than thrown.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentOrderDetailsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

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

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchworkorder")
public class GarmentOrderDetailsAction extends AbstractController {

    @Inject
    private GarmentOrderDetailsForm form;

    /**
     * Chooses the back target in navigateToPreviousPage.
     */
    private boolean fromSearchOrders;

    public GarmentOrderDetailsForm getForm() {
        return form;
    }

    @PostConstruct
    public void init() {
        String isFromSearchOrders = (String) Faces.getFlashAttribute("searchOrdersPage");
        // A missing flash value also counts as coming from the search, so only an explicit other
        // value sends the user back to wearer details.
        this.fromSearchOrders = isFromSearchOrders == null || isFromSearchOrders.equals("true");

    }

    public void setForm(GarmentOrderDetailsForm form) {
        this.form = form;
    }

    public void printWorkOrderAction() {

        FacesContext facesContext = FacesContext.getCurrentInstance();

        // Expects a selected order; with none, the null dereference inside the try is reported as
        // a report error.
        WorkOrder wo = (WorkOrder) form.getSelectedObject();
        try {

            // The entry date serves as both the start and the end of the report range, and the
            // order's ID narrows the report to this order.
            Date woDate = wo.getEntryDate();
            RptGarmentOrdersAction.printWorkOrderReport(2, woDate, woDate,
                    1,
                    1,
                    1,
                    null,
                    null,
                    null, null,
                    null,
                    wo.getID(), // Work Order ID
                    -1L);
        } catch (Exception t) {
            WEBUtilities.handleException("Report garment order", t, facesContext);
        }
    }

    public void cancelWorkOrder() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            // Cancelling is allowed only for status code "05", compared ignoring case; otherwise
            // an error message is attached under the id cannotcancel and nothing is sent to the
            // server.
            if (!form.getSelectedObject().getStatus().getCode().equalsIgnoreCase("05")) {

                FacesMessage message =
                        new FacesMessage(
                                Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                        "error.workorder.cannotcancel", null, FacesContext.getCurrentInstance().getViewRoot()
                                                .getLocale()));
                facesContext.addMessage("cannotcancel", message);
                return;
            }

            proxyAppServer.getGarmentMgr().cancelWorkOrderWEB(form.getSelectedObject().getID());

            // Logged only after the server call returns, as the wearer number and the work order
            // number joined by a space, so wearer 1234 and order 55 give "1234 55".
            Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, form.getSelectedObject().getWearerEmployment().getWearer().getWearerNumber()
                    + " " + form.getSelectedObject().getWorkOrderNumber());

            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        } catch (Exception t) {
            WEBUtilities.handleException("Display work order form", t, facesContext);
        }
    }

    public boolean isWearerGarmentBudget() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        // Unboxing throws NullPointerException when the wearerGarmentsBudget session attribute is
        // absent, so it must be set before this is called.
        return (Boolean) session.getAttribute("wearerGarmentsBudget");

    }

    public void approveForCustomer() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            // With no selected order, nothing is sent or changed.
            if (form.getSelectedObject() == null) {
                return;
            }

            // The single ID is wrapped in an ArrayList, matching the list the search page's bulk
            // approval passes. The local flag is set only after that call returns.
            proxyAppServer.getGarmentMgr().updateApprovedByCustomer(
                    Arrays.asList(form.getSelectedObject().getID()).stream().collect(Collectors.toCollection(ArrayList::new)));
            form.getSelectedObject().setApprovedByCustomer(true);

        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    public void forwardToViewWearerDetailsPage() {
        if (form.getSelectedObject() != null && form.getSelectedObject().getWearerEmployment() != null
                && form.getSelectedObject().getWearerEmployment().getWearer() != null) {
            // The wearer ID is passed only when the whole chain exists, while page is always set
            // to the search page path.
            Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearerEmployment().getWearer().getID());
        }
        Faces.setFlashAttribute("page", "/pages/garment/searchworkorder");
        UtilsController.navigateFromPage("/pages/garment/wearerDetails");
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.workorder.garmentorders");
    }

    @Override
    public void navigateToPreviousPage() {
        // Coming from the wearer side, the wearer ID is sent again through flash when available,
        // as in forwardToViewWearerDetailsPage.
        if (fromSearchOrders) {
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        } else {
            if (form.getSelectedObject() != null && form.getSelectedObject().getWearerEmployment() != null
                    && form.getSelectedObject().getWearerEmployment().getWearer() != null) {
                Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearerEmployment().getWearer().getID());
            }
            UtilsController.navigateFromPage("/pages/garment/wearerDetails");
        }
    }

    @Override
    public boolean isBackButtonVisible() {
        return true;
    }

}
