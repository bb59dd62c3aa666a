/*
 * View-scoped form bean holding a list of web orders, a list of departments, and the currently
 * selected order, department and order line. Row lookups read an ID from a request parameter
 * ("orderID", "departmentID" or "currentRecordId") and match it against the held lists, storing
 * the match as the current selection. The quantity helpers then act on the selected line. Only the
 * order list is created at construction, so departments and webOrderLines must be supplied through
 * their setters before the lookups that iterate them are used.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@ViewScoped
public class OrderByDateForm extends GenericForm<WebOrder>{
	private WebOrder currentWebOrder;
	private boolean showOrderInformation;
	private DepartmentStockForWeb currentDepartment;
	private Date deliveryDate;
	private ArrayList<WebOrder> webOrders;
	private ArrayList<DepartmentStockForWeb> departments;
	private ArrayList<WebOrderLine> webOrderLines;
	private boolean saveButtonDisabled;
	private WebOrderLine currentWebOrderLine;
	private String currentProductcode;
	
	@PostConstruct
	public void postConstruct() {
		// Only webOrders is created here; departments and webOrderLines stay null until their
		// setters are called.
		webOrders = new ArrayList<WebOrder>();		
	}
	
	@Override
	public void initSearchModel() {
		
	}

	@Override
	public String getExportFilename() {
		return "OrderByDate";
	}
	
	@Override
	public String getExportTitle() {
		return Utils.translate("orderbydate.main.title");
	}
	
	public String getCurrentProductcode() {
		return currentProductcode;
	}
	
	public void setCurrentProductcode(String currentProductcode) {
		this.currentProductcode = currentProductcode;
	}
	
	public WebOrderLine getCurrentWebOrderLine() {
		return currentWebOrderLine;
	}
	
	public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
		this.currentWebOrderLine = currentWebOrderLine;
	}
	
	public ArrayList<WebOrderLine> getWebOrderLines() {
		return webOrderLines;
	}
	
	public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
		this.webOrderLines = webOrderLines;
	}

	public WebOrder getCurrentWebOrder() {
		return currentWebOrder;
	}
	
	public void setCurrentWebOrder(WebOrder currentWebOrder) {
		this.currentWebOrder = currentWebOrder;
	}
	
	public boolean isShowOrderInformation() {
		return showOrderInformation;
	}
	
	public void setShowOrderInformation(boolean showOrderInformation) {
		this.showOrderInformation = showOrderInformation;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}
	
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public DepartmentStockForWeb getCurrentDepartment() {
		return currentDepartment;
	}
	
	public void setCurrentDepartment(DepartmentStockForWeb currentDepartment) {
		this.currentDepartment = currentDepartment;
	}
	
	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}
	
	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}
	
	public ArrayList<DepartmentStockForWeb> getDepartments() {
		return departments;
	}
	
	public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
		this.departments = departments;
	}
	
	/**
	 * Resolves the order for a table row and makes it current. If orderID is missing or not a
	 * number, it becomes -1 and the first order is chosen. Otherwise the first order with an equal
	 * ID is chosen. If nothing matches, e.g. orderID=42 is not in the list, the method returns
	 * null and leaves the current order unchanged.
	 */
	public WebOrder getCurrentRowWebOrder() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		
		long orderID=-1;
		try {
			// parseLong throws on a null or non-numeric parameter, and the catch below turns that
			// into -1.
			orderID=Long.parseLong(request.getParameter("orderID"));
		}
		catch(Exception ex){
			orderID=-1;
		}
		if( (orderID==-1) && (webOrders!=null) && (webOrders.size()>0)) {
			WebOrder order=(WebOrder) webOrders.get(0);
			setCurrentWebOrder(order);
			return order;
		}
		else {
			// This branch is also reached with -1 and an empty list; the loop then runs zero times
			// and returns null. It reads webOrders directly, so the list must be non-null.
			for(int i=0;i<webOrders.size();i++) {
				WebOrder order=(WebOrder) webOrders.get(i);
				if(order.getID()==orderID) {
					setCurrentWebOrder(order);
					return order;
				}
			}
			return null;
		}
	}
	
	/**
	 * Same scheme as getCurrentRowWebOrder, using "departmentID" against departments. That list is
	 * null until setDepartments is called.
	 */
	public DepartmentStockForWeb getCurrentRowDepartment() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		
		long departmentID=-1;
		try {
			departmentID=Long.parseLong(request.getParameter("departmentID"));
		}
		catch(Exception ex){
			departmentID=-1;
		}
		if( (departmentID==-1) && (departments!=null) && (departments.size()>0)) {
			DepartmentStockForWeb dep=(DepartmentStockForWeb) departments.get(0);
			setCurrentDepartment(dep);
			return dep;
		}
		else {
			for(int i=0;i<departments.size();i++) {
				DepartmentStockForWeb depart=(DepartmentStockForWeb) departments.get(i);
				if(depart.getID()==departmentID) {
					setCurrentDepartment(depart);
					return depart;
				}
			}
			return null;
		}
	}
	
	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}
	
	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}
	
	public void setOrderedQtyForCurrentRow() {
		currentWebOrderLine.setIntegerQuantity(String.valueOf(currentWebOrderLine.getProduct().getMaxQtyToDeliver()));
	}
	
	/**
	 * Sets the selected line's quantity to "0" and needs currentWebOrderLine to be set.
	 */
	public void clearOrderedQtyForCurrentRow() {
		currentWebOrderLine.setIntegerQuantity(String.valueOf(0));
	}
	
	/**
	 * Selects the order line whose ID equals the currentRecordId request parameter and remembers
	 * its product code. An absent parameter returns quietly, and no match leaves the previous
	 * selection in place.
	 */
	public void fetchCurrentRow() {
		String ID=FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("currentRecordId");
		if (ID==null)
		  return;

		long id=-1;
		try {
			id=Long.parseLong(ID);
		} catch(Exception e) {
			id=-1;
		}
		// Unparsable values were mapped to -1 above, so they end here along with zero and negative
		// IDs.
		if (id<=0) {
		  System.err.println("id<0");
      return;
		}
    // Iterates webOrderLines, which must have been set beforehand.
    Iterator it=webOrderLines.iterator();
    while (it.hasNext()) {
      WebOrderLine item=(WebOrderLine) it.next();
    	if (item.getID()==id) {
    		currentWebOrderLine=item;
    		currentProductcode=item.getProduct().getCode();
    		// Stops at the first match, so later lines with the same ID are ignored.
    		break;
    	}
    }
		
	}

}
