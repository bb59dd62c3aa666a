/*
 * Backs a view-scoped page that moves delivered quantities from a source department and
 * distribution point (DP) to a destination one, for the date and stock-count schedule chosen on
 * the allocate-deliveries page. Startup reads that page's form and selection from the flash, picks
 * a default source, fixes the destination, forces the two to differ, loads the transaction rows
 * from the delivery manager and fills ProductForm's product list. Ajax handlers rebuild the source
 * and destination choice lists when either side changes. Destination lists come from the parent
 * form's dip rows; source lists come from the session departments and the server. Saving sends the
 * rows to the web portal manager and either returns to the parent page or advances to the next dip
 * row.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputtext.InputText;
import org.primefaces.context.RequestContext;

/**
 * The ID fields hold the current selection; the matching Number and Desc fields are display copies
 * that only init, setDepAndCP and saveQtysAndMoveNext refresh, so code that changes an ID alone
 * leaves the labels stale.
 */
@Named
@ViewScoped
public class QtysToAllocateForm extends GenericForm<DepartmentStockForWeb> {

    /**
     * Replaced in init by the instance passed through the flash, so the dip rows, date and
     * schedule come from the page the user arrived from.
     */
    @Inject
    private AllocateDeliveriesForm allocateDeliveriesForm;

    /**
     * Receives the allocation date, the product IDs of the current rows and the active product
     * list; addProduct reads its selected product, size and finishing-method IDs back.
     */
    @Inject
    private ProductForm productForm;

    /**
     * Sent with fromDistribPointID to the delivery manager on every load and save, so both must be
     * set before fillQtysToAllocate runs.
     */
    private long toDistribPointID;
    private long toDepartmentID;
    private long fromDistribPointID;
    private long fromDepID;
    private long fromDistribPointNumber;
    private String fromDistribPointDesc;
    private long fromDepNumber;
    private String fromDepDesc;
    private long toDistribPointNumber;
    private String toDistribPointDesc;
    private long toDepNumber;
    private String toDepDesc;
    /**
     * Set by setChangeFromConsump and updateChangeFromConsump, cleared by setChangeToConsump; this
     * class only stores it.
     */
    private boolean changeFromConsumpPoint;
    /**
     * True when the dip row right after the destination's row has status 0 or 1; computed in init
     * and in saveQtysAndMoveNext.
     */
    private boolean hasNextDistribPoint;
    /**
     * fromDepartments and fromDistribPoints are the source choices; departments and distribPoints
     * are the destination choices.
     */
    private ArrayList<Department> fromDepartments;
    private ArrayList<DistributionPoint> fromDistribPoints;
    private ArrayList<Department> departments;
    private ArrayList<DistributionPoint> distribPoints;
    /**
     * Rows shown in the table and sent on save; each load replaces the whole list.
     */
    private ArrayList<AllocationTransaction> qtystoallocate;
    private String scheduleDesc = Utils.translate("column.allocatedeliveries.allDepartments"); // default is all depts
    /**
     * Non-null only while source and destination are the same department and DP.
     */
    private String sourceEqualToDestinationWarning;
    private DepartmentStockForWeb departmentStockForWeb;
    /**
     * Starts false; init sets it true and turns it off again when the flash schedule ID matches a
     * known stock count.
     */
    private boolean showUsage;

    @PostConstruct
    public void initForAllocateQtys() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        // Only an entry from the allocate-deliveries page sets up the source and destination; the
        // flash must then also carry departmentID, allocationDate and allocationSchedule, since
        // the long casts unbox them.
        if (Faces.getFlashAttribute("distribPointID") != null) {
            // if you enter through AllocateDeliveriesForm
            allocateDeliveriesForm = (AllocateDeliveriesForm) Faces.getFlashAttribute("allocateDeliveriesForm");
            toDistribPointID = (long) Faces.getFlashAttribute("distribPointID");
            toDepartmentID = (long) Faces.getFlashAttribute("departmentID");
            Date allocationDate = (Date) Faces.getFlashAttribute("allocationDate");
            allocateDeliveriesForm.setDate(allocationDate);
            departmentStockForWeb = new DepartmentStockForWeb();
            showUsage = true; // usage is shown unless a specific stock count schedule is selected
            // If no stock count has this ID, scheduleDesc keeps its all-departments default and
            // usage stays shown.
            long stockCountID = (long) Faces.getFlashAttribute("allocationSchedule");
            allocateDeliveriesForm.setStockCountID(stockCountID);
            for (StockCountSchedule scs : allocateDeliveriesForm.getStockCounts()) {
                if (scs.getID() == allocateDeliveriesForm.getStockCountID()) {
                    setScheduleDesc(scs.getDescription());
                    showUsage = false;
                    break;
                }
            }
            // Source and destination setup needs at least one dip row, because the fallbacks below
            // read row 0.
            if (!allocateDeliveriesForm.getDips().isEmpty() && allocateDeliveriesForm.getDips() != null) {
                boolean found = false;
                departments = new ArrayList<>();
                distribPoints = new ArrayList<>();
                fromDepartments = new ArrayList<>();
                fromDistribPoints = new ArrayList<>();
                // the first bulk-delivery department of the user is the default source
                fromDepartments = getAllDepartmentsForUserAndCustomer();
                // Departments without bulk deliveries are skipped; the first bulk one becomes the
                // source and the break stops the scan.
                for (int i = 0; i < fromDepartments.size(); i++) {
                    Department d = fromDepartments.get(i);
                    if (!d.isBulkDeliveries()) {
                        continue;
                    }
                    this.fromDepID = d.getID();
                    this.fromDepNumber = d.getNumber();
                    this.fromDepDesc = d.getDescription();
                    ArrayList<DistributionPoint> distribPointsForSourceDepart = fetchAllDistribPointsForDepartment(fromDepID);

                    // Both branches take element 0; with several DPs the list is first sorted with
                    // the DistributionPoint comparator, so the first one in that order is chosen.
                    if (distribPointsForSourceDepart.size() == 1) {
                        this.fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
                        this.fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
                        this.fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
                        found = true;
                    } else {
                        Collections.sort(distribPointsForSourceDepart, new DistributionPoint());
                        this.fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
                        this.fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
                        this.fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
                        found = true;
                    }
                    fromDistribPoints.addAll(distribPointsForSourceDepart);
                    break;
                }
                // With no bulk-delivery department, the first dip row supplies the source
                // department and DP.
                if (!found) {
                    this.fromDepID = allocateDeliveriesForm.getDips().get(0).getDepartmentID();
                    this.fromDepNumber = allocateDeliveriesForm.getDips().get(0).getDepartmentNumber();
                    this.fromDepDesc = allocateDeliveriesForm.getDips().get(0).getDepartmentDescription();
                    this.fromDistribPointID = allocateDeliveriesForm.getDips().get(0).getDistributionPointID();
                    this.fromDistribPointNumber = allocateDeliveriesForm.getDips().get(0).getDistributionNumber();
                    this.fromDistribPointDesc = allocateDeliveriesForm.getDips().get(0).getDistributionDescription();
                    fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
                }
                // One Department per run of consecutive dip rows, see getAllDepartmentsFromDips.
                departments.addAll(getAllDepartmentsFromDips());
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID); // destination DPs from the stock count data
                Department dep = getDepartmentByID(toDepartmentID, departments);
                toDepNumber = dep.getNumber();
                toDepDesc = dep.getDescription();
                // if the source and destination CP are the same, then a popup dialog is opened and values are adjusted
                if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {

                    DistributionPoint tempDP = getDistributionPointByID(toDistribPointID, distribPoints);
                    toDistribPointNumber = tempDP.getDistributionPointNumber();
                    toDistribPointDesc = tempDP.getDescription();
                    // display warning message
                    setSourceEqualToDestinationWarning(Utils.getMessageResourceString(
                            FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                            "column.allocatedeliveries.changeDepCP", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                    // Runs on the client after the response and opens the PrimeFaces dialog widget
                    // named changeDepCPWarningDlg.
                    RequestContext.getCurrentInstance().execute("PF('changeDepCPWarningDlg').show()");

                    setValuesIfSourceEqualsDest();
                    return;
                }
                setSourceEqualToDestinationWarning(null);
                // fromDistribPoints contains source DPs and distribPoints contains destination DPs
                DistributionPoint dp = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
                // sets the appropriate distribPoints
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
                distribPoints.remove(dp);
                // If the destination department's only DP was the source, the destination moves to
                // the first other department in the dip rows.
                if(distribPoints.isEmpty()){
                    Department de = getDepartmentByID(fromDepID, fromDepartments);
                    departments.clear();
                    departments.addAll(getAllDepartmentsFromDips());
                    departments.remove(de);
                    toDepartmentID = departments.get(0).getID();
                    toDepNumber = departments.get(0).getNumber();
                    toDepDesc = departments.get(0).getDescription();
                    distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
                }
                // When destination and source DP IDs match, the first remaining destination DP is
                // taken; otherwise only its number and description are refreshed.
                if (this.toDistribPointID == this.fromDistribPointID) {
                    this.toDistribPointID = distribPoints.get(0).getID();
                    this.toDistribPointNumber = distribPoints.get(0).getDistributionPointNumber();
                    this.toDistribPointDesc = distribPoints.get(0).getDescription();
                } else {
                    DistributionPoint d = getDistributionPointByID(toDistribPointID, distribPoints);
                    this.toDistribPointNumber = d.getDistributionPointNumber();
                    this.toDistribPointDesc = d.getDescription();
                }
                // if source DPs contain the destination DP, remove it from the list
                if (fromDistribPoints.contains(getDistributionPointByID(toDistribPointID, distribPoints))) {
                    fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));

                }
                // if the fromconsump points list is empty or null then show all departments
                if (fromDistribPoints.isEmpty() || fromDistribPoints == null) {
                    fromDepartments = new ArrayList<>();
                    fromDepartments.addAll(getAllDepartmentsForUserAndCustomer()); // show all departments
                    fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments)); // remove source dept
                }
                // With no destination DPs, the source departments drop the destination department
                // and the source DPs are reloaded from the server.
                if (distribPoints.isEmpty()) {
                    fromDepartments = new ArrayList<>(getAllDepartmentsForUserAndCustomer());
                    fromDepartments.remove(getDepartmentByID(toDepartmentID, departments));
                    fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
                }
            }
        }
        // the new data table is not shown if it is the last consump point
        for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if (dsw.getDistributionPointID() == toDistribPointID && i < allocateDeliveriesForm.getDips().size() - 1) {
                DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i + 1);
                if (dswNew.getStatus() == 0 || dswNew.getStatus() == 1) {
                    hasNextDistribPoint = (i < allocateDeliveriesForm.getDips().size() - 1);
                    break;
                }
            }
        }
        // Loaded only after the source and destination IDs are final, since both are part of the
        // query.
        fillQtysToAllocate(customer.getID(), webUser);
        enableAddProductLink();
    }

    public DepartmentStockForWeb getDepartmentStockForWeb() {
        return departmentStockForWeb;
    }

    public void setDepartmentStockForWeb(DepartmentStockForWeb departmentStockForWeb) {
        this.departmentStockForWeb = departmentStockForWeb;
    }

    /**
     * Checks whether source equals destination and sets the warning if so.
     *
     * @return true if source equals destination
     */
    public boolean check() {
        // Only sets the warning; unlike changeFromDepartConsumpPoint it neither clears it when the
        // two differ nor opens the dialog.
        if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
            setSourceEqualToDestinationWarning(Utils.getMessageResourceString(
                    FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "column.allocatedeliveries.changeDepCP", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
        
            return true;
        }
        return false;
    }

    /**
     * Initializes product form.
     */
    public void initProducts() {
        // ProductForm takes a java.sql.Date, so the parent form's java.util.Date is converted by
        // its millisecond time.
        java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
        productForm.setAllocationDate(date);

        // Appends to ProductForm's existing ID list without clearing it; enableAddProductLink is
        // the path that clears it first.
        qtystoallocate.forEach((at) -> {
            productForm.getProductIDs().add(at.getProduct().getID());
        });
        productForm.initProductDetails();
    }

    /**
     * Ajax listener form; the work is in the no-argument overload.
     */
    public void changeFromDepartConsumpPoint(AjaxBehaviorEvent e) {
        changeFromDepartConsumpPoint();
    }

    // called when something has changed in From Consumption Point box
    public void changeFromDepartConsumpPoint() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        // Both source lists are reloaded before setDepAndCP, which needs fromDepID and
        // fromDistribPointID present in them; a missing ID makes its lookup return null and the
        // next getter throw.
        fromDepartments = new ArrayList<>(getAllDepartmentsForUserAndCustomer());
        fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        setDepAndCP(true);
        // if source equals destination, then it cancels operations and opens change to different combinations
        if (this.fromDepID == this.toDepartmentID && this.fromDistribPointID == this.toDistribPointID) {
            setSourceEqualToDestinationWarning(Utils.getMessageResourceString(
                    FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "column.allocatedeliveries.changeDepCP", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            if (fromDistribPoints.size() > 1 && !fromDistribPoints.isEmpty() && fromDistribPoints != null) {
                fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));
            } else {
                // source department has a single DP, so drop the department
                fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
                // fetch DPs of the first remaining department
                fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepartments.get(0).getID());
            }
            RequestContext.getCurrentInstance().execute("PF('changeDepCPWarningDlg').show()");
            return;
        }
        // clear warning message
        setSourceEqualToDestinationWarning(null);
        // A source department with a single DP is removed from the destination departments, so
        // picking it again as destination is not offered.
        if (this.fromDistribPoints.size() == 1) {
            // remove source department from destination departments
            departments = getAllDepartmentsFromDips();
            departments.remove(getDepartmentByID(fromDepID, fromDepartments));
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
        } else if (this.fromDepID == this.toDepartmentID) {
            DistributionPoint dpToExtract = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            if (distribPoints.contains(dpToExtract)) {
                distribPoints.remove(dpToExtract);
            }
            if (distribPoints.isEmpty()) {
                departments = getAllDepartmentsFromDips();
                departments.remove(getDepartmentByID(toDepartmentID, departments));
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            }
        }
        // Rows are reloaded for the new source and current destination.
        fillQtysToAllocate(customer.getID(), webUser);
        enableAddProductLink();
    }

    /**
     * Refreshes the destination labels from the current lists first, then rebuilds the destination
     * DPs and derives the source choices from the dip rows.
     */
    public void changeToDepartConsumpPoint() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        setDepAndCP(false);
        distribPoints = fetchDistribPointsForDepartment(toDepartmentID); // destination department
        fromDepartments = getAllDepartmentsFromDips();
        // Destination department with a single DP: the source department is dropped from the
        // source choices and its DPs come from the dip rows.
        if (distribPoints.size() == 1) {
            fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
        } else {
            // Otherwise the source DPs become the destination department's DPs minus the selected
            // destination DP.
            fromDistribPoints.clear();
            fromDistribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            DistributionPoint dpToExtract = getDistributionPointByID(toDistribPointID, distribPoints);
            if (dpToExtract != null) {
                fromDistribPoints.remove(dpToExtract);
            }

        }
        fillQtysToAllocate(customer.getID(), webUser);
        enableAddProductLink();
    }

    /**
     * Runs after a destination department is picked, before a DP is chosen, so the DP list offered
     * never contains the source DP.
     */
    public void renderToConsumpPointForDepartment(AjaxBehaviorEvent e) {
        distribPoints.clear();
        distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
        if (distribPoints.size() > 1 && distribPoints != null) {
            // Iterator removal avoids a ConcurrentModificationException while deleting during the
            // loop; matching is by ID, not equals.
            Iterator<DistributionPoint> it = distribPoints.iterator();
            while (it.hasNext()) {
                DistributionPoint dip = it.next();
                if (dip.getID() == fromDistribPointID) {
                    it.remove();
                }
            }
        } else if (distribPoints.size() == 1) {
            if (distribPoints.get(0).getID() == fromDistribPointID) {
                departments = getAllDepartmentsFromDips();
                departments.remove(getDepartmentByID(toDepartmentID, departments));
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            }
        }
    }

    /**
     * Mirror of renderToConsumpPointForDepartment for the source side, but the source DPs come
     * from the server, not the dip rows.
     */
    public void renderFromConsumpPointForDepartment(AjaxBehaviorEvent e) {
        fromDistribPoints.clear();
        fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        if (fromDistribPoints.size() > 1 && fromDistribPoints != null) {
            Iterator<DistributionPoint> it = fromDistribPoints.iterator();
            while (it.hasNext()) {
                DistributionPoint dip = it.next();
                if (dip.getID() == toDistribPointID) {
                    it.remove();
                }
            }
        } else if (fromDistribPoints.size() == 1) {
            // Source department whose only DP is the destination: the source choices switch to the
            // dip departments without it.
            if (fromDistribPoints.get(0).getID() == toDistribPointID) {
                fromDepartments = getAllDepartmentsFromDips();
                fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
                fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
            }
        }
    }

    /**
     * Builds one new row from ProductForm's current product, size and finishing-method selection;
     * each description and code is copied from the matching list entry, and with no match the
     * object carries only its ID.
     */
    public void addProduct() {
        AllocationTransaction at = new AllocationTransaction();
        ProductLink productLink = new ProductLink(productForm.getProductID());
        productForm.getProducts().stream().filter((p) -> (p.getID() == productForm.getProductID())).forEachOrdered((p) -> {
            ArrayList<String> desc = new ArrayList<>(Arrays.asList(p.getDescription()));
            productLink.setAllDescriptions(desc);
            productLink.setCode(p.getCode());
        });
        at.setProduct(productLink);
        SizeDefinition size = new SizeDefinition(productForm.getSizeID());
        productForm.getSizes().stream().filter((sd) -> (sd.getID() == productForm.getSizeID())).forEachOrdered((sd) -> {
            ArrayList<String> desc = new ArrayList<>(Arrays.asList(sd.getDescription()));
            size.setAllDescriptions(desc);
            size.setCode(sd.getCode());
        });
        // The row holds the size through a SizeDefinitionLink that shares the size's ID, code and
        // descriptions.
        SizeDefinitionLink sdl = new SizeDefinitionLink(size.getID());
        sdl.setCode(size.getCode());
        sdl.setAllDescriptions(size.getAllDescriptions());
        sdl.setSizeDefinition(size);
        at.setSizeDefinitionLink(sdl);
        FinishingMethod fm = new FinishingMethod(productForm.getFmID());
        productForm.getFms().stream().filter((f) -> (f.getID() == productForm.getFmID())).forEachOrdered((f) -> {
            ArrayList<String> desc = new ArrayList<>(Arrays.asList(f.getDescription()));
            fm.setAllDescriptions(desc);
            fm.setCode(f.getCode());
        });

        at.setFinishingMethod(fm);
        // The row is dated with the allocation date of the parent page.
        at.setAllocationDate(new java.sql.Date(allocateDeliveriesForm.getDate().getTime()));
        // Lazily creates the list so a product can be added before any load has run.
        if (qtystoallocate == null) {
            qtystoallocate = new ArrayList<>();
        }
        qtystoallocate.add(at);
        // Removing the product from the choice list stops it from being added twice; this happens
        // only if the list holds an element equal to the new ProductLink.
        if (productForm.getProducts().contains(at.getProduct())) {
            productForm.getProducts().remove(at.getProduct());
        }
    }

    /**
     * The list is reset to empty before the call, so a failed server call leaves an empty table
     * rather than the previous rows.
     */
    public void fillQtysToAllocate(long customerID, WEBUser webUser) {
        qtystoallocate = new ArrayList<>();
        try {
            java.sql.Date date = new java.sql.Date(getAllocateDeliveriesForm().getDate().getTime());
            // The date is passed as a long via ABSUtil, along with the user's language, both DP
            // IDs and the schedule ID.
            qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr().getDeliveriesToAllocatePerDepartment(customerID, webUser.getLanguage().getID(), ABSUtil.fromDateToLong(date), fromDistribPointID, toDistribPointID, allocateDeliveriesForm.getStockCountID(), true);

        } catch (ServerArchipelException e) {
            Logger.log("", e);
        }
    }

    /**
     * Returns null to stay on the page when saving fails or the call comes from the confirm
     * dialog; otherwise the date, and the schedule when its ID is positive, go back through the
     * flash before navigating.
     */
    public String saveQtys(boolean isFromConfirmDialog) {
        if (!saveQtys()) {
            return null;
        }
        if (!isFromConfirmDialog) {
            Faces.setFlashAttribute("allocationDate", allocateDeliveriesForm.getDate());
            if (allocateDeliveriesForm.getStockCountID() > 0) {
                Faces.setFlashAttribute("allocationSchedule", allocateDeliveriesForm.getStockCountID());
            }
            return MainServlet.navigate("/pages/costinfo/allocateDeliveries");
        }
        return null;
    }

    /**
     * Returns false only when the server call throws; with no rows nothing is sent, but the save
     * is still logged and true is returned.
     */
    public boolean saveQtys() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        if (qtystoallocate != null && !qtystoallocate.isEmpty()) {
            java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
            try {
                // The current destination DP list is passed with the rows, the schedule, the date
                // and both DP IDs.
                ProxyAppServer.getInstance().getWebPortalMgr().processReallocateWeb(qtystoallocate, allocateDeliveriesForm.getStockCountID(), ABSUtil.fromDateToLong(date), this.toDistribPointID, this.fromDistribPointID, webUser.getID(), customer.getID(), distribPoints);
            } catch (Exception e) {
                Logger.log("", e);
                WEBUtilities.handleException("Save quantities to allocate", e, facesContext);
                return false;
            }
        }
        // Example: department 12 "A" and DP 3 "B" log the text "12 A , 3 B"; if either lookup
        // fails the action is logged with empty text.
        Department toDept = getDepartmentByID(this.toDepartmentID, departments);
        DistributionPoint toDitributionPoint = getDistributionPointByID(this.toDistribPointID, distribPoints);
        if(toDept != null && toDitributionPoint != null ){
            Utils.logWebUserAction(WebEventType.SAVE_DATA, toDept.getNumber() + " " + toDept.getDescription() + " , "+ toDitributionPoint.getDistributionPointNumber() + " " + toDitributionPoint.getDescription());
        } else {
            Utils.logWebUserAction(WebEventType.SAVE_DATA, "");

        }
        return true;
    }

    /**
     * Saves first and stops on failure, so the destination only advances after a successful save.
     */
    public void saveQtysAndMoveNext() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        if (!saveQtys()) {
            return;
        }
        // move to the next distribution point
        for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if (dsw.getDistributionPointID() == toDistribPointID && i < allocateDeliveriesForm.getDips().size() - 1) {
                DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i + 1);
                if (dswNew.getStatus() == 0 || dswNew.getStatus() == 1) {
                    toDistribPointID = dswNew.getDistributionPointID();
                    toDistribPointNumber = dswNew.getDistributionNumber();
                    toDistribPointDesc = dswNew.getDistributionDescription();
                    toDepartmentID = dswNew.getDepartmentID();
                    toDepNumber = dswNew.getDepartmentNumber();
                    toDepDesc = dswNew.getDepartmentDescription();
                    // Uses size minus 2 because the new destination is at i + 1. Example: four
                    // rows, moving from index 1 to index 2 gives 1 < 2, true; moving from index 2
                    // to index 3 gives false.
                    this.hasNextDistribPoint = (i < allocateDeliveriesForm.getDips().size() - 2);
                    break;
                }
            }
        }
        try {
            java.sql.Date date = new java.sql.Date(getAllocateDeliveriesForm().getDate().getTime());
            // Unlike fillQtysToAllocate the list is not reset first, so a failed call leaves the
            // previous rows in place.
            qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr().getDeliveriesToAllocatePerDepartment(customer.getID(), webUser.getLanguage().getID(), ABSUtil.fromDateToLong(date), fromDistribPointID, toDistribPointID, getAllocateDeliveriesForm().getStockCountID(), true);

        } catch (ServerArchipelException e) {
            Logger.log("", e);
        }
    }

    /**
     * Builds DPs from the parent form's dip rows in their order, with no server call; each call
     * creates new objects holding only ID, number, description and a department with just its ID,
     * so list comparisons against them depend on equals.
     */
    public ArrayList<DistributionPoint> fetchDistribPointsForDepartment(long departmentId) {
        ArrayList<DistributionPoint> tempDP = new ArrayList<>();
        allocateDeliveriesForm.getDips().stream().filter((dsw) -> (dsw.getDepartmentID() == departmentId)).map((dsw) -> {
            DistributionPoint dip = new DistributionPoint(dsw.getDistributionPointID());
            dip.setDistributionPointNumber(dsw.getDistributionNumber());
            dip.setDescription(dsw.getDistributionDescription());
            dip.setDepartment(new Department(dsw.getDepartmentID()));
            return dip;
        }).forEachOrdered((dip) -> {
            tempDP.add(dip);
        });
        return tempDP;
    }

    /**
     * Fetches DistributionPoints based on department ID
     *
     * @param departmentId Department ID corresponding to DistributionPoints to
     * be fetched
     * @return List of DistributionPoints
     */
    public ArrayList<DistributionPoint> fetchAllDistribPointsForDepartment(long departmentId) {
        // Logs a server failure and returns null, so callers assigning the result then hold a null
        // list.
        try {
            return ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsPerDepartment(departmentId, true);
        } catch (ServerArchipelException e) {
            Logger.log("", e);
        }
        return null;
    }

    /**
     * Updates specific row of AllocationTransaction - re-Calculates quantity
     * required when OnHand column value changes.
     *
     * @param e
     */
    public void calculateRequired(AjaxBehaviorEvent e) {
        // The input's grandparent is the DataTable, whose current row index and row data identify
        // the edited row.
        int i = ((DataTable) ((InputText) e.getSource()).getParent().getParent()).getRowIndex();
        AllocationTransaction at = (AllocationTransaction) ((DataTable) ((InputText) e.getSource()).getParent().getParent()).getRowData();
        // Required = par level minus on hand, e.g. par 20 and on hand 7 store 13; on hand above
        // par gives a negative value, since nothing clamps it.
        qtystoallocate.get(i).setStocked(at.getParLevel() - at.getOnHand().intValue());
    }

    // refreshes number and description of the selected source or destination
    public void setDepAndCP(boolean isSource) {
        // Looks the selected IDs up in the current lists; either lookup returning null makes the
        // following getter throw, so the lists must already contain the selected IDs.
        if (isSource) {
            Department d = getDepartmentByID(fromDepID, fromDepartments);
            fromDepNumber = d.getNumber();
            fromDepDesc = d.getDescription();
            DistributionPoint dip = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            fromDistribPointNumber = dip.getDistributionPointNumber();
            fromDistribPointDesc = dip.getDescription();
        } else {
            Department d = getDepartmentByID(toDepartmentID, departments);
            toDepNumber = d.getNumber();
            toDepDesc = d.getDescription();
            DistributionPoint dip = getDistributionPointByID(toDistribPointID, distribPoints);
            this.toDistribPointNumber = dip.getDistributionPointNumber();
            this.toDistribPointDesc = dip.getDescription();
        }
    }

    // adjusts source and destination lists when source equals destination
    public void setValuesIfSourceEqualsDest() {
        // Destination department with one DP: the destination choices become the source
        // departments minus the source department, and the destination DP becomes the first of the
        // reloaded list.
        if (distribPoints.size() == 1) {
            departments.clear();
            departments.addAll(fromDepartments);
            departments.remove(getDepartmentByID(fromDepID, fromDepartments));
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            toDistribPointID = distribPoints.get(0).getID();
        } else {
            DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            distribPoints.remove(dpToBeExtracted);
        }
        // Source with one DP: the source moves to the first remaining dip department and its first
        // DP; the number and description fields are not refreshed here.
        if (fromDistribPoints.size() == 1) {
            fromDepartments = new ArrayList<>();
            fromDepartments.addAll(getAllDepartmentsFromDips());
            fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepartments.get(0).getID());
            fromDistribPointID = fromDistribPoints.get(0).getID();
        } else {
            DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
            fromDistribPoints.remove(dpToBeExtracted);
        }
    }

    /**
     * Linear scan by ID; the last match wins and null means no match. The two setter calls write
     * each field's own value back.
     */
    public DistributionPoint getDistributionPointByID(long poID, ArrayList<DistributionPoint> distribPoints) {
        DistributionPoint dip = null;
        for (DistributionPoint dp : distribPoints) {
            if (dp.getID() == poID) {
                dp.setDistributionPointNumber(dp.getDistributionPointNumber());
                dp.setDescription(dp.getDescription());
                dip = dp;
            }
        }
        return dip;
    }

    /**
     * Same scan as getDistributionPointByID for departments: last match wins, null when absent.
     */
    public Department getDepartmentByID(long poID, ArrayList<Department> deps) {
        Department dep = null;
        for (Department dp : deps) {
            if (dp.getID() == poID) {
                dp.setNumber(dp.getNumber());
                dp.setDescription(dp.getDescription());
                dep = dp;
            }
        }
        return dep;
    }
    
    public ArrayList<Department> getAllDepartmentsForUserAndCustomer(){
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        // Hands back the session's own list object under "departments", or null if unset; the
        // methods that remove entries first copy it into a new ArrayList.
        ArrayList<Department> dep = (ArrayList)session.getAttribute("departments");
        return dep;
    }
    
    /**
     * Adds a department only when its ID differs from the previous row's, so only adjacent repeats
     * collapse. Example: department IDs 5, 5, 7, 5 give departments 5, 7, 5.
     */
    public ArrayList<Department> getAllDepartmentsFromDips(){
        ArrayList<Department> deps = new ArrayList<>();
        for (int i=0; i<allocateDeliveriesForm.getDips().size(); i++){
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if(i > 0){
                if(dsw.getDepartmentID() != allocateDeliveriesForm.getDips().get(i-1).getDepartmentID()){
                    Department dep = new Department(dsw.getDepartmentID());
                    dep.setNumber(dsw.getDepartmentNumber());
                    dep.setDescription(dsw.getDepartmentDescription());
                    dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
                    deps.add(dep);
                }

            } else {
                Department dep = new Department(dsw.getDepartmentID());
                dep.setNumber(dsw.getDepartmentNumber());
                dep.setDescription(dsw.getDepartmentDescription());
                dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
                deps.add(dep);
            }
        }
        return deps;
       
    }

    /*
     * if product ids exist in the qtystoallocate list
     * then add product link for them
     */
    public void enableAddProductLink() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
        productForm.setAllocationDate(date);
        productForm.getProductIDs().clear();
        if(qtystoallocate != null){
            qtystoallocate.forEach((at) -> {
                productForm.getProductIDs().add(at.getProduct().getID());
            });
            try {
                // On a server failure the error is logged and ProductForm keeps its previous
                // product list.
                productForm.setProducts(ProxyAppServer.getInstance().getGarmentMgr().getAllActiveProducts(customer.getID(), webUser.getLanguage().getID(), ABSUtil.fromDateToLong(date), productForm.getProductIDs()));
            } catch (ServerArchipelException e) {
                Logger.log("", e);
            }
        }

    }

    public void displayProductDetails() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
        // Long.valueOf throws NumberFormatException when the product, size or fm parameter is
        // missing or not numeric.
        long productID = Long.valueOf(request.getParameter("product"));
        long sizeID = Long.valueOf(request.getParameter("size"));
        long fmID = Long.valueOf(request.getParameter("fm"));
        // The first row matching all three IDs supplies the product, size and finishing-method
        // descriptions from each first description entry.
        for (AllocationTransaction at : qtystoallocate) {
            if (at.getProduct().getID() == productID
                    && at.getSizeDefinitionLink().getID() == sizeID
                    && at.getFinishingMethod().getID() == fmID) {
                productForm.setProductDesc(descriptionOf(at.getProduct().getAllDescriptions().get(0)));
                productForm.setSizeDesc(descriptionOf(at.getSizeDefinitionLink().getAllDescriptions().get(0)));
                productForm.setFmDesc(descriptionOf(at.getFinishingMethod().getAllDescriptions().get(0)));
                break;
            }
        }

        java.sql.Date date = new java.sql.Date(allocateDeliveriesForm.getDate().getTime());
        ArrayList<AllocationTransaction> at = null;
        try {
            // Loads the transactions for the date, destination DP and the product, size and
            // finishing-method triple; on failure the list passed to ProductForm is null.
            at = ProxyAppServer.getInstance().getWebPortalMgr().getAllocationTransactionsForDateProductSizeFM(ABSUtil.fromDateToLong(date), toDistribPointID, productID, sizeID, fmID);
        } catch (ServerArchipelException e1) {
            Logger.log("", e1);
        }
        productForm.setAtList(at);
    }

    /**
     * Unwraps a DescriptionObject; any other value goes through String.valueOf, which yields
     * "null" for null.
     */
    private String descriptionOf(Object description) {
        if (description instanceof DescriptionObject) {
            return ((DescriptionObject) description).getDescription();
        }
        return String.valueOf(description);
    }

    public void setChangeToConsump() {
        changeFromConsumpPoint = false;
    }

    /**
     * The flag is set just before the test, so the reload of the source choices always runs.
     */
    public void updateChangeFromConsump() {
        changeFromConsumpPoint = true;
        if (changeFromConsumpPoint) {
            fromDepartments = new ArrayList<>();
            fromDistribPoints = new ArrayList<>();
            fromDepartments = getAllDepartmentsForUserAndCustomer();
            fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        }
    }

    public void setChangeFromConsump() {
        changeFromConsumpPoint = true;
    }

    public String getScheduleDesc() {
        return scheduleDesc;
    }

    public void setScheduleDesc(String scheduleDesc) {
        this.scheduleDesc = scheduleDesc;
    }

    public AllocateDeliveriesForm getAllocateDeliveriesForm() {
        return allocateDeliveriesForm;
    }

    public void setAllocateDeliveriesForm(AllocateDeliveriesForm allocateDeliveriesForm) {
        this.allocateDeliveriesForm = allocateDeliveriesForm;
    }

    public long getToDistribPointID() {
        return this.toDistribPointID;
    }

    public void setToDistribPointID(long distribPointID) {
        this.toDistribPointID = distribPointID;
    }

    public long getToDepartmentID() {
        return this.toDepartmentID;
    }

    public void setToDepartmentID(long departmentID) {
        this.toDepartmentID = departmentID;
    }

    public long getFromDistribPointID() {
        return this.fromDistribPointID;
    }

    public void setFromDistribPointID(long fromDistribPointID) {
        this.fromDistribPointID = fromDistribPointID;
    }

    public long getFromDistribPointNumber() {
        return fromDistribPointNumber;
    }

    public void setFromDistribPointNumber(long fromDistribPointNumber) {
        this.fromDistribPointNumber = fromDistribPointNumber;
    }

    public String getFromDistribPointDesc() {
        return fromDistribPointDesc;
    }

    public void setFromDistribPointDesc(String fromDistribPointDesc) {
        this.fromDistribPointDesc = fromDistribPointDesc;
    }

    public long getFromDepID() {
        return fromDepID;
    }

    public void setFromDepID(long fromDepID) {
        this.fromDepID = fromDepID;
    }

    public long getFromDepNumber() {
        return fromDepNumber;
    }

    public void setFromDepNumber(long fromDepNumber) {
        this.fromDepNumber = fromDepNumber;
    }

    public String getFromDepDesc() {
        return fromDepDesc;
    }

    public void setFromDepDesc(String fromDepDesc) {
        this.fromDepDesc = fromDepDesc;
    }

    public boolean isChangeFromConsumpPoint() {
        return this.changeFromConsumpPoint;
    }

    public void setChangeFromConsumpPoint(boolean changeFromConsumpPoint) {
        this.changeFromConsumpPoint = changeFromConsumpPoint;
    }

    public ArrayList<Department> getDepartments() {
        return this.departments;
    }

    public void setFromDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public ArrayList<DistributionPoint> getDistribPoints() {
        return this.distribPoints;
    }

    public void setFromDistribPoints(ArrayList<DistributionPoint> distribPoints) {
        this.distribPoints = distribPoints;
    }

    public ArrayList<AllocationTransaction> getQtystoallocate() {
        return qtystoallocate;
    }

    public void setQtystoallocate(ArrayList<AllocationTransaction> qtystoallocate) {
        this.qtystoallocate = qtystoallocate;
    }

    /**
     * No search model is needed; the rows come from fillQtysToAllocate.
     */
    @Override
    public void initSearchModel() {
    }

    public void setDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public void setDistribPoints(ArrayList<DistributionPoint> distribPoints) {
        this.distribPoints = distribPoints;
    }

    public ProductForm getProductForm() {
        return productForm;
    }

    public void setProductForm(ProductForm productForm) {
        this.productForm = productForm;
    }

    public boolean isHasNextDistribPoint() {
        return this.hasNextDistribPoint;
    }

    public void setHasNextDistribPoint(boolean hasNextDistribPoint) {
        this.hasNextDistribPoint = hasNextDistribPoint;
    }

    public ArrayList<Department> getFromDepartments() {
        return fromDepartments;
    }

    public ArrayList<DistributionPoint> getFromDistribPoints() {
        return fromDistribPoints;
    }

    /**
     * Fixed name used for both the export file and its title.
     */
    @Override
    public String getExportFilename() {
        return "QtysToAllocate";
    }

    @Override
    public String getExportTitle() {
        return "QtysToAllocate";
    }

    public long getToDistribPointNumber() {
        return toDistribPointNumber;
    }

    public void setToDistribPointNumber(long toDistribPointNumber) {
        this.toDistribPointNumber = toDistribPointNumber;
    }

    public String getToDistribPointDesc() {
        return toDistribPointDesc;
    }

    public void setToDistribPointDesc(String toDistribPointDesc) {
        this.toDistribPointDesc = toDistribPointDesc;
    }

    public long getToDepNumber() {
        return toDepNumber;
    }

    public void setToDepNumber(long toDepNumber) {
        this.toDepNumber = toDepNumber;
    }

    public String getToDepDesc() {
        return toDepDesc;
    }

    public void setToDepDesc(String toDepDesc) {
        this.toDepDesc = toDepDesc;
    }

    public String getSourceEqualToDestinationWarning() {
        return sourceEqualToDestinationWarning;
    }

    public void setSourceEqualToDestinationWarning(String sourceEqualToDestinationWarning) {
        this.sourceEqualToDestinationWarning = sourceEqualToDestinationWarning;
    }

    public boolean isShowUsage() {
        return showUsage;
    }

    public void setShowUsage(boolean showUsage) {
        this.showUsage = showUsage;
    }

    /**
     * Uses the first description when present and non-null, turned into a String by concatenation;
     * otherwise falls back to the product code.
     */
    public String getProductDescriptionOrCode(ProductLink product) {
        if (product.getAllDescriptions() != null && product.getAllDescriptions().size() > 0 && product.getAllDescriptions().get(0) != null) {
            return product.getAllDescriptions().get(0) + "";
        }
        return product.getCode();
    }

}
