/*
 * View-scoped bean for a stock-count departments page that builds its state from values handed
 * over by the previous request through Utils.getToSetFlashAttribute. At construction,
 * postConstruct reads the stock id, count day, order and selected stock line, then
 * getDepartmentsToBeDisplayed loads the department list and, when both id and day are present,
 * passes the order to the injected order-lines form. getSelectedDepartmentLine finds a loaded
 * department by its two ids, and setSelectedDepartment also stores the choice as a flash attribute
 * for the next request.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class StockCountDepartmentsForm extends GenericForm<DepartmentStockForWeb> {

    /**
     * Null until getDepartmentsToBeDisplayed or setDepartments fills it; getSelectedDepartmentLine
     * searches this list.
     */
    private ArrayList<DepartmentStockForWeb> departments;
    private boolean showDepartments;
    private String nextNotCountedDep;
    private DepartmentStockForWeb selectedDepartment;
    private StockCountScheduleWeb selectedStockLine;
    private String selectedIDS;
    private String selectedDayS;
    /**
     * These error texts are only read and written through their accessors; nothing in this class
     * assigns them.
     */
    private String error1;
    private String error2;
    private String pfForErrror1;

    @Inject
    private UtilsController utilsController;

    /**
     * Receives the order in getDepartmentsToBeDisplayed when both stock id and count day are
     * known.
     */
    @Inject
    private StockCountInternetOrderLinesForm stockCountInternetOrderLinesForm;


    @PostConstruct
    public void postConstruct() {
        // Appending an empty string turns the stored value into text, so a stock id of 42 becomes
        // "42"; an absent id leaves the field null.
        selectedIDS = Utils.getToSetFlashAttribute("stockID") != null ? Utils.getToSetFlashAttribute("stockID") + "" : null;
        // The count day is read only when stockID is present, so selectedDayS is null whenever
        // stockID is absent.
        selectedDayS = Utils.getToSetFlashAttribute("stockID") != null ? Utils.getToSetFlashAttribute("countDay") + "" : null;
        InternetOrder order = (InternetOrder) Utils.getToSetFlashAttribute("order");


        selectedStockLine = (StockCountScheduleWeb) Utils.getToSetFlashAttribute("selectedStockLine");
        // Must run after the fields above are set, because it receives them as arguments.
        getDepartmentsToBeDisplayed(selectedIDS, selectedDayS, order);
    }

    /**
     * Linear scan returning the first department whose department id and distribution point id
     * both match; null when the list was never loaded or nothing matches.
     */
    public DepartmentStockForWeb getSelectedDepartmentLine(long depID, long distribID) {
        if (departments == null) return null;
        for (int i = 0; i < departments.size(); i++) {
            DepartmentStockForWeb stock = departments.get(i);
            if (stock.getDepartmentID() == depID && stock.getDistributionPointID() == distribID) {
                return stock;
            }
        }
        return null;
    }

    /**
     * Despite the name it returns nothing: the local list is stored in the field, and the order is
     * only passed on when both strings are non-null.
     */
    public void getDepartmentsToBeDisplayed(String selectedIDS, String selectedDayS, InternetOrder order) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Null when no list was handed over, which leaves the field null and makes
        // getSelectedDepartmentLine return null.
        ArrayList<DepartmentStockForWeb> departments = (ArrayList<DepartmentStockForWeb>) Utils.getToSetFlashAttribute("departments");
        // Set before the try block, so the list stays loaded even if handing over the order fails.
        setDepartments(departments);
        try {
            if (selectedIDS != null && selectedDayS != null) {
                stockCountInternetOrderLinesForm.setOrder(order);
            }
        } catch (Exception ex) {
            // Failures from setting the order are reported through the current FacesContext
            // instead of propagating out of postConstruct.
            WEBUtilities.handleException("Show Count Schedule action", ex, facesContext);
        }
    }

    /**
     * Does nothing; the department list is supplied through getDepartmentsToBeDisplayed or
     * setDepartments instead.
     */
    @Override
    public void initSearchModel() {

    }

    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
        this.departments = departments;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
        // Stored as a flash attribute under "selectedDepartment" so the next request can read the
        // choice after this view is left.
        Faces.setFlashAttribute("selectedDepartment", selectedDepartment);
        this.selectedDepartment = selectedDepartment;
    }

    public boolean isShowDepartments() {
        return showDepartments;
    }

    public void setShowDepartments(boolean showDepartments) {
        this.showDepartments = showDepartments;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public UtilsController getUtilsController() {
        return utilsController;
    }

    public void setUtilsController(UtilsController utilsController) {
        this.utilsController = utilsController;
    }

    public String getSelectedIDS() {
        return selectedIDS;
    }

    public void setSelectedIDS(String selectedIDS) {
        this.selectedIDS = selectedIDS;
    }

    public String getSelectedDayS() {
        return selectedDayS;
    }

    public void setSelectedDayS(String selectedDayS) {
        this.selectedDayS = selectedDayS;
    }

    @Override
    public String getExportFilename() {
        // Export file name and title below use the same fixed text.
        return "StockCountDepartments";
    }

    @Override
    public String getExportTitle() {
        return "StockCountDepartments";
    }

    public StockCountInternetOrderLinesForm getStockCountInternetOrderLinesForm() {
        return stockCountInternetOrderLinesForm;
    }

    public void setStockCountInternetOrderLinesForm(StockCountInternetOrderLinesForm stockCountInternetOrderLinesForm) {
        this.stockCountInternetOrderLinesForm = stockCountInternetOrderLinesForm;
    }

    public String getError1() {
        return error1;
    }

    public void setError1(String error1) {
        this.error1 = error1;
    }

    public String getError2() {
        return error2;
    }

    public void setError2(String error2) {
        this.error2 = error2;
    }

    public String getPfForErrror1() {
        return pfForErrror1;
    }

    public void setPfForErrror1(String pfForErrror1) {
        this.pfForErrror1 = pfForErrror1;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        this.selectedStockLine = selectedStockLine;
    }

}
