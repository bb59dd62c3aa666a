/*
 * Backs the wearer search page as a GenericForm over WearerEmployment, holding the search criteria
 * model, the result list and the sources for five filter pick lists. The initSearchModel override
 * sets up several things in turn: the "search for" and filter options, whether searching within
 * all customers is offered, departments from the session, and delivery points, functions and cost
 * centers for the session customer from the application server. It also adds two gender entries
 * and then prepares the filter pick list. changePickListData swaps that pick list's content when
 * the filter choice changes. resetAllForUI clears the criteria, the results and most filter
 * sources.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class SearchWearerForm extends GenericForm<WearerEmployment> {

    /**
     * Result rows. The list is set empty after construction and replaced wholesale through
     * setWearers.
     */
    private ArrayList<WearerEmployment> wearers;

    @SaveProperty
    private SearchCriteriaWebModel<PersistentObject> searchModel = new SearchCriteriaWebModel<>();

    @SaveProperty
    String searchOnly = "1";

    /**
     * Set to "true" by initSearchModel and to the empty string by resetAllForUI.
     */
    private String filterActive;

    private Date filterDateActive = null;
    private Date filterDateInactive = null;
    private Date filterFlagStartDate = null;

    private ArrayList<SelectItem> wflags;
    /**
     * The filter sources are typed as PersistentObject so that any of them can be fed to the
     * single shared filter pick list, which is selected by code in changePickListData.
     */
    private ArrayList<PersistentObject> dept;
    private ArrayList<PersistentObject> deliverypoints;
    private ArrayList<PersistentObject> functions;
    private ArrayList<PersistentObject> costCenters;
    private ArrayList<PersistentObject> gender;

    /**
     * Both flags are recomputed on every initSearchModel call and cleared by resetAllForUI.
     */
    @SaveProperty
    private boolean searchWithinAllCustomers = false;
    @SaveProperty
    private boolean searchWithinAllCustomersDisabled = false;

    @PostConstruct
    public void searchWearerFormInit() {
        // Starting with an empty list lets the page render no rows before any search has run.
        this.wearers = new ArrayList<WearerEmployment>();
    }

    @Override
    public void initSearchModel() {
        // Each initialisation sets the search date to the current moment.
        searchModel.setSearchDate(new Date(System.currentTimeMillis()));

        // init
        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
        // The first argument is the option code 1 to 7. For the last argument, the name, search
        // name, bank and locker options share 1, the two number options use 3, and the date option
        // uses 2.
        searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchwearers.searchname"), 1));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchwearers.name"), 1));
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchwearers.number"), 3));
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchwearers.adminnumber"), 3));
        searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchwearers.bank"), 1));
        searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchwearers.locker"), 1));
        searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchwearers.dateactive"), 2));
        searchModel.setSearchForList(searchForList);

        // init
        ArrayList<AbsSelectItem> filterOptions = new ArrayList<AbsSelectItem>(5);
        // Codes 1 to 5 must match the branches in changePickListData: function, cost center,
        // department, delivery point, gender.
        filterOptions.add(new AbsSelectItem(1L, 1, Utils.translate("wearer.search.filteron.function")));
        filterOptions.add(new AbsSelectItem(2L, 2, Utils.translate("wearer.search.filteron.costCenter")));
        filterOptions.add(new AbsSelectItem(3L, 3, Utils.translate("wearer.search.filteron.dept")));
        filterOptions.add(new AbsSelectItem(4L, 4, Utils.translate("wearer.search.filteron.deliveryP")));
        filterOptions.add(new AbsSelectItem(5L, 5, Utils.translate("wearer.search.filteron.gender")));
        searchModel.setFilterOptionsList(filterOptions);

        ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
        HttpSession session = request.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try {
            // Both flags start false. They change only when the user has extended wearer search
            // set to 1 and the session holds a customer list. With two or more customers the
            // option is on and enabled, and with one or zero customers it is off and disabled.
            // Without a customer list it stays off but enabled.
            this.searchWithinAllCustomers = false;
            this.searchWithinAllCustomersDisabled = false;
            if (webUser.getExtendedWearerSearch() == 1) { //extended wearer search
                if (customers != null) {
                    if (customers.size() > 1) {
                        this.searchWithinAllCustomers = true;
                        this.searchWithinAllCustomersDisabled = false;
                    } else {
                        // only one customer: the option is switched off and disabled
                        this.searchWithinAllCustomers = false;
                        this.searchWithinAllCustomersDisabled = true;
                    }
                }
            }

            // init
            this.dept = (ArrayList<PersistentObject>) session.getAttribute("departments");
            // Departments come from the session attribute and fall back to an empty list when it
            // is absent.
            if (this.dept == null) {
                this.dept = new ArrayList<PersistentObject>();
            }
            // load
            ArrayList<DeliveryPoint> dips = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
            // init
            this.deliverypoints = null;
            // When the manager returns null, the delivery point source stays null. Otherwise each
            // element is copied, because an ArrayList<DeliveryPoint> cannot be assigned to an
            // ArrayList<PersistentObject> field.
            if (dips != null) {
                this.deliverypoints = new ArrayList<PersistentObject>(dips.size());
                for (DeliveryPoint d : dips) {
                    this.deliverypoints.add(d);
                }
            }

            SelectionCriteria funcCriteria = new SelectionCriteria();
            // Restricts the function query to the session customer's ID.
            funcCriteria.addCondition("customer", 1, customer.getID(), 9);

            // Functions and cost centers are stored exactly as returned by the managers, with no
            // null fallback.
            this.functions = ProxyAppServer.getInstance().getGarmentMgr().getAllWearerFunctionsShort(funcCriteria);
            this.costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customer.getID(), false);
            // The list is created only when absent, and entries with IDs 1 and 2 are then appended
            // to it.
            if (this.gender == null) {
                this.gender = new ArrayList<PersistentObject>();
            }
            this.gender.add(new GenderPo(1L, "M", "M"));
            this.gender.add(new GenderPo(2L, "F", "F"));

            setFilterActive("true");

            // The criteria model is initialised before the pick list is filled. changePickListData
            // ignores its event argument, so passing null fills the list for whichever filter code
            // is current after init.
            searchModel.init();
            changePickListData(null);

            Logger.debug("Initialization search wearer form.");
        } catch (Exception t) {
            // Failures are logged and printed but not rethrown. Fields assigned before the failure
            // keep their new values.
            Logger.log("", t);
            t.printStackTrace();
        }
    }

    /**
     * After this reset, the department, delivery point, function and cost center sources are null
     * until initSearchModel runs again. The gender list is left as it is.
     */
    public void resetAllForUI() {
        getSearchModel().reset();
        // reset
        setWearers(new ArrayList<WearerEmployment>());
        setDept(null);
        setDeliverypoints(null);
        setFunctions(null);
        setCostCenters(null);
        setFilterActive("");
        setFilterDateActive(null);
        setFilterDateInactive(null);
        setFilterFlagStartDate(null);
        this.searchWithinAllCustomers = false;
        this.searchWithinAllCustomersDisabled = false;
    }

    /**
     * Fills the shared filter pick list from the source matching filterOn. For example, 4 loads
     * delivery points. Any code outside 1 to 5 leaves the list content unchanged.
     */
    public void changePickListData(AjaxBehaviorEvent e) {
        // check
        if (searchModel.getFilterOn() == 1) // Functions
        {
            searchModel.getFilterPickListModel().initialize(this.functions);
        } else if (searchModel.getFilterOn() == 2) { // CostCenter
            searchModel.getFilterPickListModel().initialize(this.costCenters);
        } else if (searchModel.getFilterOn() == 3) // Dept
        {
            searchModel.getFilterPickListModel().initialize(this.dept);
        } else if (searchModel.getFilterOn() == 4) // Delivery points
        {
            searchModel.getFilterPickListModel().initialize(this.deliverypoints);
        } else if (searchModel.getFilterOn() == 5) // Gender
        {
            searchModel.getFilterPickListModel().initialize(this.gender);
        }
        // The selection is cleared on every call, so items picked under the previous filter do not
        // carry over to the new one.
        searchModel.getFilterPickListModel().resetSelection();
    }

    /* ---------------- GETTER/SETTER --------------------- */
    public SearchCriteriaWebModel getSearchModel() {
        // Returned as a raw type, so callers get no generic element checking.
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
        this.searchModel = searchModel;
    }

    public ArrayList<WearerEmployment> getWearers() {
        return wearers;
    }

    public void setWearers(ArrayList<WearerEmployment> wearers) {
        this.wearers = wearers;
    }

    public String getSearchOnly() {
        return searchOnly;
    }

    public void setSearchOnly(String searchOnly) {
        this.searchOnly = searchOnly;
    }

    public String getFilterActive() {
        return filterActive;
    }

    public void setFilterActive(String filterActive) {
        this.filterActive = filterActive;
    }

    public Date getFilterDateActive() {
        return filterDateActive;
    }

    public void setFilterDateActive(Date filterDateActive) {
        this.filterDateActive = filterDateActive;
    }

    public Date getFilterDateInactive() {
        return filterDateInactive;
    }

    public void setFilterDateInactive(Date filterDateInactive) {
        this.filterDateInactive = filterDateInactive;
    }

    public Date getFilterFlagStartDate() {
        return filterFlagStartDate;
    }

    public void setFilterFlagStartDate(Date filterFlagStartDate) {
        this.filterFlagStartDate = filterFlagStartDate;
    }

    @Override
    public String getExportFilename() {
        // The export filename is a fixed, untranslated string, while the title is translated.
        return "Wearers";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("appmenu.garment.searchWearer");
    }

    public ArrayList<SelectItem> getWflags() {
        return wflags;
    }

    public void setWflags(ArrayList<SelectItem> wflags) {
        this.wflags = wflags;
    }

    public ArrayList<PersistentObject> getDept() {
        return dept;
    }

    public void setDept(ArrayList<PersistentObject> dept) {
        this.dept = dept;
    }

    public ArrayList<PersistentObject> getDeliverypoints() {
        return deliverypoints;
    }

    public void setDeliverypoints(ArrayList<PersistentObject> deliverypoints) {
        this.deliverypoints = deliverypoints;
    }

    public ArrayList<PersistentObject> getFunctions() {
        return functions;
    }

    public void setFunctions(ArrayList<PersistentObject> functions) {
        this.functions = functions;
    }

    public ArrayList<PersistentObject> getCostCenters() {
        return costCenters;
    }

    public void setCostCenters(ArrayList<PersistentObject> costCenters) {
        this.costCenters = costCenters;
    }

    public ArrayList<PersistentObject> getGender() {
        return gender;
    }

    public void setGender(ArrayList<PersistentObject> gender) {
        this.gender = gender;
    }

    public boolean isSearchWithinAllCustomers() {
        return searchWithinAllCustomers;
    }

    public void setSearchWithinAllCustomers(boolean searchWithinAllCustomers) {
        this.searchWithinAllCustomers = searchWithinAllCustomers;
    }

    public boolean isSearchWithinAllCustomersDisabled() {
        return searchWithinAllCustomersDisabled;
    }

    public void setSearchWithinAllCustomersDisabled(boolean searchWithinAllCustomersDisabled) {
        this.searchWithinAllCustomersDisabled = searchWithinAllCustomersDisabled;
    }
}
