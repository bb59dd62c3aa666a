/*
 * Backs a page that shows the order lines of one stock count. It rebuilds its state from flash
 * attributes passed on by the previous request: the order, the selected schedule line and
 * department, the next department not yet counted, and the mark/unmark flags. The save button is
 * on only when a next uncounted department name was passed. verifyCurrentLineQuantities checks the
 * line being edited against its product's delivery limit and a session setting. Several getters
 * return the negation of a stored flag so the page can bind both states.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class StockCountInternetOrderLinesForm  extends GenericForm<InternetOrderLine>{
	
	private ArrayList<InternetOrderLine> orderLines;
	private InternetOrder order;
	private InternetOrderLine currentInternetOrderLine;
	/**
	 * Derived in postConstruct from whether a next uncounted department was passed;
	 * isSaveButtonEnabled reports the opposite.
	 */
	private boolean saveButtonDisabled;
	private StockCountScheduleWeb selectedStockLine;
	private DepartmentStockForWeb selectedDepartment;
	private boolean markAllEnabled;
	private boolean markUnmarkVisible;
	/**
	 * Kept as a plain String read from the flash attribute "nextNotCountedDepartment"; null means
	 * none was passed.
	 */
	private String nextNotCountedDep;
	
	public StockCountInternetOrderLinesForm() {
		super();
	}
	
	@PostConstruct
	public void postConstruct() {
		// The results of these three calls are not used; only the two later calls keep what
		// getToSetFlashAttribute returns.
		Utils.getToSetFlashAttribute("stockID");
		Utils.getToSetFlashAttribute("countDay");
		Utils.getToSetFlashAttribute("departments");
		
		order = (InternetOrder)Faces.getFlashAttribute("order");
		selectedStockLine = (StockCountScheduleWeb)Utils.getToSetFlashAttribute("selectedStockLine");
		selectedDepartment = (DepartmentStockForWeb)Utils.getToSetFlashAttribute("selectedDepartment");
		
		nextNotCountedDep = (String)Faces.getFlashAttribute("nextNotCountedDepartment");
		// A missing attribute gives false; a present one is read a second time and unboxed, so it
		// must hold a Boolean.
		markAllEnabled =  (Faces.getFlashAttribute("MarkAllEnabled") != null) ? (boolean)Faces.getFlashAttribute("MarkAllEnabled") : false;
		markUnmarkVisible = (Faces.getFlashAttribute("MarkUnmarkVisible") != null) ? (boolean)Faces.getFlashAttribute("MarkUnmarkVisible") : false;
		
		// Example: "Dep B" passed gives disabled false, so the save button shows as enabled; no
		// attribute gives disabled true.
		saveButtonDisabled = (nextNotCountedDep == null) ? true : false;
		
	}
	
	
	public ArrayList<InternetOrderLine> getOrderLines() {
		return orderLines;
	}


	public void setOrderLines(ArrayList<InternetOrderLine> orderLines) {
		this.orderLines = orderLines;
	}


	public InternetOrder getOrder() {
		return order;
	}


	public void setOrder(InternetOrder order) {
		this.order = order;
	}


	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}


	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}
	
	/**
	 * True only when an order is present and it has at least one line; a null order, a null line
	 * list or an empty list all give false.
	 */
	public boolean isShowStockLevels(){
		if (order != null && order.getInternetOrderLines() != null && order.getInternetOrderLines().size() != 0){
			return true;
		} else {
			return false;
		}
	}


	@Override
	public void initSearchModel() {
		
	}

	/*
	 * checks the current Edited Internet order line value
	 * compares it with the product's MaxQtyToDeliver
	 */
	public boolean verifyCurrentLineQuantities(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		
		// With no line being edited, or no quantity on it, the check passes.
		if (currentInternetOrderLine != null && currentInternetOrderLine.getIntegerQuantity() != null){
			try {
				// Unboxing throws if the session has no MINMAXQTYTODELIVER value; the catch below
				// then lets the check pass.
				int minMaxSS = (int)session.getAttribute("MINMAXQTYTODELIVER");
				Integer value = Integer.valueOf(currentInternetOrderLine.getIntegerQuantity());
				// Passes when the quantity is within the product limit, when the product has no
				// positive limit, or when the session setting is zero or less. Example: quantity
				// 12, limit 10, setting 1 fails; the same values with limit 0 or setting 0 pass.
				if (value <= currentInternetOrderLine.getProduct().getMaxQtyToDeliver() 
						|| currentInternetOrderLine.getProduct().getMaxQtyToDeliver() <= 0
						|| minMaxSS <= 0){
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true;
	}
	
	public InternetOrderLine getCurrentInternetOrderLine() {
		return currentInternetOrderLine;
	}


	public void setCurrentInternetOrderLine(InternetOrderLine currentInternetOrderLine) {
		this.currentInternetOrderLine = currentInternetOrderLine;
	}
	
	public boolean isSaveButtonEnabled(){
		return !this.saveButtonDisabled;
	}

	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}


	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}
	
	/**
	 * Always the opposite of markAllEnabled, so exactly one of the mark and unmark actions is
	 * enabled.
	 */
	public boolean isUnmarkAllEnabled(){
		return !this.markAllEnabled;
	}


	public boolean isMarkUnmarkVisible() {
		return markUnmarkVisible;
	}


	public void setMarkUnmarkVisible(boolean markUnmarkVisible) {
		this.markUnmarkVisible = markUnmarkVisible;
	}


	public String getNextNotCountedDep() {
		return nextNotCountedDep;
	}


	public void setNextNotCountedDep(String nextNotCountedDep) {
		this.nextNotCountedDep = nextNotCountedDep;
	}


	public StockCountScheduleWeb getSelectedStockLine() {
		return selectedStockLine;
	}


	public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
		this.selectedStockLine = selectedStockLine;
	}


	public DepartmentStockForWeb getSelectedDepartment() {
		return selectedDepartment;
	}


	public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
		this.selectedDepartment = selectedDepartment;
	}


	@Override
	public String getExportFilename() {
		return "StockCountInternetOrderLines";
	}

	@Override
	public String getExportTitle() {
		return "StockCountInternetOrderLines";
	}

	

}
