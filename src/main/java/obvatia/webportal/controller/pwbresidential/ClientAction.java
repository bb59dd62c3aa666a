/*
 * A view-scoped JSF controller for the residential clients list page. On creation it fills the
 * search-for dropdown with options 0 to 5 and builds the department pick list from the session
 * customer's departments. searchAction builds a SelectionCriteria from the session customer, the
 * active-only flag and the chosen option, adds a department filter for option 5, and loads
 * residents through the application server proxy. It sorts the result by client number and stores
 * it on the injected form. The two forward methods pass a client id through flash scope to the add
 * or view page.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ClientsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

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

import org.omnifaces.util.Faces;

/**
 *
 *
 * Controller dealing with Lists "Clients"
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class ClientAction extends AbstractMenuItemController implements ISearchFormController {

    /**
     * Holds all page state (filters, pick list, results, selection) that the initializer, the
     * search and the navigation methods read and write.
     */
    @Inject
    private ClientsForm form;

    @PostConstruct
    public void initFilters() {
        // Starts empty so the table shows no "no information" text before the first search has
        // run.
        form.setNoDataLabel("");
        initFilterSearchFor();
        initFilterDepartments();
    }

    @Override
    public String searchAction() {

        // Set before the lookup so the translated message is already in place even if the search
        // fails and the catch block runs.
        form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        ServletContext servletContext = (ServletContext) context.getContext();
        // The proxy comes from a servlet context attribute, while the web user and customer come
        // from the session.
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            SelectionCriteria sc = new SelectionCriteria();
            // The search is always restricted to the session customer; a missing customer makes
            // getID throw, which the catch below handles.
            sc.addCondition("customer", 1, customer.getID(), 9);

            //Flag to load only the active clients
            if (form.isActiveClientsOnly()) {
                sc.addCondition("clientActive", 1, "Y", 9);
            }

            // The cases match the values added in initFilterSearchFor. Option 2 uses the numeric
            // input and the others use the string input. Option 5 falls to default and is handled
            // by the department block below.
            switch (form.getSelectedSearchFor()) {
                case 0:
                    sc.addCondition("searchName", 12, form.getSearchForStringValue(), 9);
                    break;
                case 1:
                    sc.addCondition("name", 12, form.getSearchForStringValue(), 9);
                    break;
                case 2:
                    sc.addCondition("clientNumber", 7, form.getSearchForNumberValue(), 9);
                    break;
                case 3:
                    sc.addCondition("adminNumber", 12, form.getSearchForStringValue(), 9);
                    break;
                case 4:
                    sc.addCondition("departmentRoomNo", 12, form.getSearchForStringValue(), 9);
                    break;
                default:
                    break;
            }

            // department filter: comma separated ids of the selected departments
            ArrayList<Comparable> filters = null;
            // For option 5 the filter is a two-element list of the marker 1 and a comma-joined id
            // string. For example, picked departments with ids 4, 7 and 9 give [1, "4,7,9"]. With
            // nothing picked, filters stays null.
            if (form.getSelectedSearchFor() == 5) {
                List<AbsSelectItem> selectedList = form.getDepartmentPickListModel().getDualListModel().getTarget();
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder filterString = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        AbsSelectItem item = selectedList.get(i);
                        if (i > 0) {
                            filterString.append(",");
                        }
                        filterString.append(item.getPersistentObjectId());
                    }
                    filters = new ArrayList<Comparable>(2);
                    filters.add(1);
                    filters.add(filterString.toString());
                }
            }

            ArrayList<ClientResident> data = proxyAppServer.getPWBMgr().getAllResidentsForWeb(sc, filters, false);

            // Sorted before it is stored, so the table shows rows ordered by client number.
            WEBUtilities.sortCollection(data, "clientNumber");

            form.setClients(data);

            // An empty or null result clears the department selection, raises a global error and
            // returns early, so the flag loop below is skipped.
            if (data == null || data.isEmpty()) {
                form.getDepartmentPickListModel().resetSelection();
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
                return null;
            } else if (form.getClients() instanceof ABSArrayList && ((ABSArrayList) form.getClients()).isIncomplete()) {
                Utils.addGlobalWarningMessage("warning.searchWearerForm.moreRecords");
            }

            // get flag description to display
            for (int i = 0; i < form.getClients().size(); i++) {
                ClientResident clientResident = (ClientResident) form.getClients().get(i);
                // Overwrites each flag's code in place with its description in the user's
                // language. A flag with no description for that language keeps its code.
                if (clientResident.getFlag() != null) {
                    DescriptionObject descriptionObject = clientResident.getFlag().getDescription(webUser.getLanguage());
                    if (descriptionObject != null) {
                        clientResident.getFlag().setCode(descriptionObject.getDescription());
                    }
                }
            }
        } catch (Exception t) {
            // Any failure is logged and reported through handleException, and the method still
            // returns null, so the user stays on the same view.
            MainServlet.LogStackTrace(t);
            WEBUtilities.handleException("Display clients", t, FacesContext.getCurrentInstance());
        }

        return null;
    }

    /**
     * Initialize the system search for selection.
     */
    public void initFilterSearchFor() {
        // Each SelectItem value is the index that the switch in searchAction tests, so the order
        // and values here must stay in step with it.
        form.getSearchForList().add(new SelectItem(0, Utils.translate("option.searchclients.searchname")));
        form.getSearchForList().add(new SelectItem(1, Utils.translate("option.searchclients.name")));
        form.getSearchForList().add(new SelectItem(2, Utils.translate("option.searchclients.clientnum")));
        form.getSearchForList().add(new SelectItem(3, Utils.translate("option.searchclients.adminnum")));
        form.getSearchForList().add(new SelectItem(4, Utils.translate("option.searchclients.roomNumber")));
        form.getSearchForList().add(new SelectItem(5, Utils.translate("option.searchclients.department")));
    }

    public void initFilterDepartments() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // Uses the proxy singleton rather than the servlet context attribute. A null list
            // becomes an empty one so the pick list model is still initialized. An exception is
            // only logged, and the pick list model is not initialized.
            ArrayList<Department> departments = ProxyAppServer.getInstance().getCustomerMgr().getDepartmentsWithActiveRooms(customer.getID(), false);
            if (departments == null) {
                departments = new ArrayList<Department>();
            }
            form.initializeDepartmentPickListModel(departments);
        } catch (Exception e) {
            Logger.log("", e);
        }
    }

    public void forwardToAddClientPage() {
        // The add page receives -1 as its client id, while the view page receives the selected
        // client's ID.
        Faces.setFlashAttribute("client", -1L);
        UtilsController.navigateFromPage("/pages/pwbresidential/client/addClient");
    }

    @Override
    public String getPageTitle() {
        // The menu title is translated for the page header.
        return Utils.translate("menu.clients.title");
    }

    //-------------------getters & setters---------------------------------
    public ClientsForm getForm() {
        return form;
    }

    public void setForm(ClientsForm form) {
        this.form = form;
    }

    public void forwardToViewClientPage() {
        // Needs a row to be selected first, since the selected object's ID is read directly.
        Faces.setFlashAttribute("client", form.getSelectedObject().getID());
        UtilsController.navigateFromPage("/pages/pwbresidential/client/viewClient");
    }

}
