/*
 * View-scoped JSF bean for a target-usage-per-budget-unit page, with one set of filters by
 * department and one by product. postConstruct reads the session's web user for the two languages
 * and sets all four dates to the current time. It then fills the budget-unit combo from the
 * application server, filtered by the session customer, and the department combo from the session.
 * initProductCmb, initSizeCmb and initFinMethCmb fill the product, size and finishing-method
 * combos on demand through the same server call, each passing one more of the current selections.
 * Failures go to WEBUtilities.handleException instead of being thrown.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitForm extends GenericForm<TargetUsagePerBudgetUnit> {

    private ArrayList<BudgetUnit> budgetUnitList; // budgetUnit = customer budget
    private ArrayList<Department> departmentList;
    private ArrayList<PersistentObjectDesc> productList;
    private ArrayList<PersistentObjectDesc> sizeList;
    private ArrayList<PersistentObjectDesc> finMethList;

    /**
     * IDs bound to the combos; postConstruct sets department, product, size and finishing method
     * to 0, while the budget unit takes the first loaded entry's ID.
     */
    private long selectedBudgetUnitID;
    private long selectedDepartmentID;
    private long selectedProductID;
    private long selectedSizeID;
    private long selectedFinMethID;
    /**
     * One start/end pair for the department filters and one for the product filters; in this class
     * only the product start date is sent to the server.
     */
    private Date selectedStartDateByDepartment;
    private Date selectedEndDateByDepartment;
    private Date selectedStartDateByProduct;
    private Date selectedEndDateByProduct;

    private Language language;
    private Language plantLanguage;

    /**
     * Result lists start empty in postConstruct; nothing in this class fills them, so they change
     * only through their setters.
     */
    private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByDepartment;
    private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts;

    /**
     * Needs a "webuser" session attribute that has a plant; nothing here checks for null, so a
     * missing user or plant throws before any list is set up.
     */
    @PostConstruct
    public void postConstruct() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webuser = (WEBUser)session.getAttribute("webuser");
        setLanguage(webuser.getLanguage());
        setPlantLanguage(webuser.getPlant().getLanguage());
        targetUsagePerBudgetUnitByDepartment = new ArrayList<>();
        targetUsagePerBudgetUnitByProducts = new ArrayList<>();
        // Four separate Date objects, so changing one bound date never changes the others.
        selectedStartDateByDepartment = new Date(System.currentTimeMillis());
        selectedEndDateByDepartment = new Date(System.currentTimeMillis());
        selectedStartDateByProduct = new Date(System.currentTimeMillis());
        selectedEndDateByProduct = new Date(System.currentTimeMillis());
        // The combos load before the IDs below are reset, and selectedBudgetUnitID is not reset,
        // so the first-entry default chosen in initCustomerBudgetCmb stays in place.
        initCustomerBudgetCmb();
        initDepartmentCmb();
        selectedDepartmentID = 0;
        selectedProductID = 0;
        selectedSizeID = 0;
        selectedFinMethID = 0;
    }

    /**
     * Loads budget units for the session customer and preselects the first one; on a null or empty
     * result the selected ID keeps its previous value, which is 0 right after construction.
     */
    public void initCustomerBudgetCmb() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        FacesContext context = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            SelectionCriteria sc = new SelectionCriteria();
            // customer.getID() runs inside the try, so a missing "customer" session attribute is
            // caught and reported rather than thrown to the page.
            sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
            setBudgetUnitList(ProxyAppServer.getInstance().getGarmentMgr().getAllBudgetUnitsForCombo(sc));
            if (budgetUnitList != null && budgetUnitList.size() > 0)
                selectedBudgetUnitID = budgetUnitList.get(0).getID();
        } catch (Throwable t) {
            // Catches Throwable, so Errors are reported too; budgetUnitList then keeps whatever it
            // held before.
            WEBUtilities.handleException("Retrieve budget", t, context);
        }
    }

    /**
     * Takes the department list from the "departments" session attribute without a server call;
     * the stored list is the same object as the session attribute, so changes to it also change
     * the session's list.
     */
    public void initDepartmentCmb() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        FacesContext context = FacesContext.getCurrentInstance();

        try {
            // Unchecked cast: a session value of another ArrayList element type is not detected
            // here and fails only when an element is used.
            setDepartmentList((ArrayList<Department>) session.getAttribute("departments"));
            // A null attribute becomes an empty list, so the page always has a list to iterate.
            if (getDepartmentList() == null)
                setDepartmentList(new ArrayList<Department>());

        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, context);
        }
    }

    /**
     * First step of the product chain: sends the product start date, the customer and -1 for both
     * product and size.
     */
    public void initProductCmb() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        FacesContext context = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // The date goes from java.util.Date through getSQLDate to a long via
            // ABSUtil.fromDateToLong; a null start date throws inside getSQLDate and is reported
            // as "Retrieve products".
            ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(getSQLDate(getSelectedStartDateByProduct())), customer.getID(), -1, -1, getLanguage().getID());
            if (list == null)
                list = new ArrayList<>();
            setProductList(list);
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve products", t, context);
        }
    }

    /**
     * Second step: same call with the selected product and -1 for size. Called before any product
     * is picked, it sends the 0 set in postConstruct.
     */
    public void initSizeCmb() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        FacesContext context = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            // The product start date is read again here, so if it changed after initProductCmb,
            // sizes are fetched for a different date than the products shown.
            ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(getSQLDate(getSelectedStartDateByProduct())), customer.getID(), getSelectedProductID(), -1, getLanguage().getID());
            if (list == null)
                list = new ArrayList<>();
            setSizeList(list);
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve size definition", t, context);
        }
    }

    /**
     * Third step: sends both the selected product and size, so it depends on the two earlier
     * selections being set first.
     */
    public void initFinMethCmb() {
        ExternalContext extContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) extContext.getRequest();
        HttpSession session = request.getSession();
        FacesContext context = FacesContext.getCurrentInstance();
        Customer customer = (Customer) session.getAttribute("customer");

        try {
            ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr().getProductsSizesFinishingMethodsFromSDL(ABSUtil.fromDateToLong(getSQLDate(getSelectedStartDateByProduct())), customer.getID(), getSelectedProductID(), getSelectedSizeID(), getLanguage().getID());
            // As in the other two product-chain methods, null becomes an empty list; on an
            // exception finMethList keeps its old content.
            if (list == null)
                list = new ArrayList<>();
            setFinMethList(list);
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve finishing methods", t, context);
        }
    }

    @Override
    public String getExportFilename() {
        // Fixed base name for exports from this form.
        return "TargetUsagePerBudgetUnit";
    }

    @Override
    public String getExportTitle() {
        // Title comes from the "tubu.title" message key, so it follows the translation lookup done
        // by Utils.translate.
        return Utils.translate("tubu.title");
    }

    @Override
    public void initSearchModel() {
    }

    public ArrayList<BudgetUnit> getBudgetUnitList() {
        return budgetUnitList;
    }

    public void setBudgetUnitList(ArrayList<BudgetUnit> budgetUnitList) {
        this.budgetUnitList = budgetUnitList;
    }

    public long getSelectedBudgetUnitID() {
        return selectedBudgetUnitID;
    }

    public void setSelectedBudgetUnitID(long selectedBudgetUnitID) {
        this.selectedBudgetUnitID = selectedBudgetUnitID;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByDepartment() {
        return targetUsagePerBudgetUnitByDepartment;
    }

    public void setTargetUsagePerBudgetUnitByDepartment(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnit) {
        this.targetUsagePerBudgetUnitByDepartment = targetUsagePerBudgetUnit;
    }

    public long getSelectedDepartmentID() {
        return selectedDepartmentID;
    }

    public void setSelectedDepartmentID(long selectedDepartmentID) {
        this.selectedDepartmentID = selectedDepartmentID;
    }

    public long getSelectedProductID() {
        return selectedProductID;
    }

    /**
     * Only stores the ID; the size and finishing-method lists stay as they are until initSizeCmb
     * and initFinMethCmb run again.
     */
    public void setSelectedProductID(long selectedProductID) {
        this.selectedProductID = selectedProductID;
    }

    public long getSelectedSizeID() {
        return selectedSizeID;
    }

    public void setSelectedSizeID(long selectedSizeID) {
        this.selectedSizeID = selectedSizeID;
    }

    public ArrayList<PersistentObjectDesc> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<PersistentObjectDesc> productList) {
        this.productList = productList;
    }

    public ArrayList<PersistentObjectDesc> getSizeList() {
        return sizeList;
    }

    public void setSizeList(ArrayList<PersistentObjectDesc> sizeList) {
        this.sizeList = sizeList;
    }

    public ArrayList<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(ArrayList<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public Date getSelectedStartDateByDepartment() {
        return selectedStartDateByDepartment;
    }

    /**
     * Wraps the same millisecond value in a java.sql.Date; a null argument throws
     * NullPointerException.
     */
    public java.sql.Date getSQLDate(Date date) {
        return new java.sql.Date(date.getTime());
    }

    public void setSelectedStartDateByDepartment(Date selectedStartDate) {
        this.selectedStartDateByDepartment = selectedStartDate;
    }

    public Date getSelectedEndDateByDepartment() {
        return selectedEndDateByDepartment;
    }

    public void setSelectedEndDateByDepartment(Date selectedEndDate) {
        this.selectedEndDateByDepartment = selectedEndDate;
    }

    public Language getPlantLanguage() {
        return plantLanguage;
    }

    public void setPlantLanguage(Language plantLanguage) {
        this.plantLanguage = plantLanguage;
    }

    public ArrayList<PersistentObjectDesc> getFinMethList() {
        return finMethList;
    }

    public void setFinMethList(ArrayList<PersistentObjectDesc> finMethList) {
        this.finMethList = finMethList;
    }

    public long getSelectedFinMethID() {
        return selectedFinMethID;
    }

    public void setSelectedFinMethID(long selectedFinMethID) {
        this.selectedFinMethID = selectedFinMethID;
    }

    public Date getSelectedStartDateByProduct() {
        return selectedStartDateByProduct;
    }

    /**
     * Changing this date does not refresh the product, size or finishing-method lists; the three
     * init methods must be called again to query with the new date.
     */
    public void setSelectedStartDateByProduct(Date selectedStartDateByProduct) {
        this.selectedStartDateByProduct = selectedStartDateByProduct;
    }

    public Date getSelectedEndDateByProduct() {
        return selectedEndDateByProduct;
    }

    public void setSelectedEndDateByProduct(Date selectedEndDateByProduct) {
        this.selectedEndDateByProduct = selectedEndDateByProduct;
    }

    /**
     * Returns the list object held by the bean, so a caller that modifies it changes the bean's
     * state directly.
     */
    public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByProducts() {
        return targetUsagePerBudgetUnitByProducts;
    }

    public void setTargetUsagePerBudgetUnitByProducts(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts) {
        this.targetUsagePerBudgetUnitByProducts = targetUsagePerBudgetUnitByProducts;
    }
}
