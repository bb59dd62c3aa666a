/*
 * View-scoped JSF form bean that lists the lines of one web order for one department on the
 * order's delivery date. On construction, loadParams reads the order, dialog mode, date-warning
 * flag and department from flash attributes through Utils.getToSetFlashAttribute. loadLines then
 * asks the application server's stock-counting manager for the matching lines. The product-type
 * filter sent with that request comes from the customer's ordering options combined with the web
 * user's access rights. calculateNextNotCountedDepartment works on its own, reading a
 * "departments" flash list to find the department after the current one.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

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
public class OrderByDateAndDepartmentLinesForm extends GenericForm<WebOrderLine>{
	private WebOrder currentWebOrder;
	private boolean showOrderInformation;
	private DepartmentStockForWeb currentDepartment;
	private Date deliveryDate;
	private ArrayList<WebOrderLine> webOrderLines;
	private boolean saveButtonDisabled;
	private WebOrderLine currentWebOrderLine;
	private String currentProductcode;
	private DepartmentStockForWeb nextNotCountedDep;
	private int dialogType;
	private boolean showDateWarning;
	private boolean isAddMode;
	private boolean isEditMode;
	
	@PostConstruct
	public void postConstruct() {
		// Starts empty so the view always has a non-null list, even when loadLines skips the query
		// because no order or department was passed.
		webOrderLines = new ArrayList<WebOrderLine>();
		
		// Must run before loadLines, which queries only when loadParams has set both
		// currentWebOrder and currentDepartment.
		loadParams();
		loadLines();
	}
	
	public void loadParams() {
		WebOrder order=(WebOrder) Utils.getToSetFlashAttribute("orderentry.order");
		Integer dlgMode=(Integer) Utils.getToSetFlashAttribute("dlgType");
		Object showDateWarningObj = Utils.getToSetFlashAttribute("dateWarning");
		DepartmentStockForWeb currentDepartment = (DepartmentStockForWeb) Utils.getToSetFlashAttribute("currentDepartment");
		
		// A missing flag counts as false; a value of any other type than Boolean would fail the
		// cast.
		showDateWarning=showDateWarningObj!=null &&  (Boolean)showDateWarningObj;
		// dialog mode 0 = create, 1 = view/update
		isAddMode=dlgMode!=null &&  (dlgMode.intValue()==0);
		isEditMode=dlgMode!=null &&  (dlgMode.intValue()==1);
		// With no mode passed, dialogType keeps its default 0 while both isAddMode and isEditMode
		// stay false.
		if (dlgMode!=null)
			setDialogType(dlgMode.intValue());
		// The local variable shadows the field, so the setter call is what actually stores the
		// department.
		setCurrentDepartment(currentDepartment);
		setCurrentWebOrder(order);
	}
	
	public void loadLines() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// customer and webUser are used without null checks inside the try, so a missing session
		// attribute ends up in the catch and is reported by handleException.
		Customer customer = (Customer) session.getAttribute("customer");
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser=(WEBUser) request.getSession().getAttribute("webuser");
		try {
			if (getCurrentWebOrder()!=null && currentDepartment!=null) {
				// Builds a comma-separated list of type codes: 1 for linen, 2 for garments, 3 for
				// sales items. Each code is added only when the customer option and the user right
				// both allow it, e.g. linen plus sales items gives "1,3" and none gives "".
				String tom="";
				if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments())
					tom+="1";
				if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
					if (tom.length()>0)
						tom+=",2";
					else
						tom+="2";
				}
				if (customer.getCustomerInternetOptions().isOrderSalesItems() && webUser.isAccessSalesItems()) {
					if (tom.length()>0)
						tom+=",3";
					else
						tom+="3";
				}
				// The order's delivery date is converted through java.sql.Date to the long form
				// the server call takes, so the order must carry a non-null delivery date.
				java.sql.Date  deliveryDateSQL = new java.sql.Date  (getCurrentWebOrder().getDeliveryDate().getTime());
				// The next-to-last argument is true in add or edit mode, and the last argument is
				// the inverse of the date-warning flag.
				ArrayList<WebOrderLine> wol = ProxyAppServer.getInstance().getStockCountingMgr().getAllWebOrdersLinesForDistributionPoint (customer.getID(), getCurrentDepartment().getDistributionPointID(), getCurrentWebOrder().getID(),tom, ABSUtil.fromDateToLong(deliveryDateSQL) , webUser.getID(), webUser.getLanguage().getID(),(isEditMode || isAddMode),!showDateWarning);
				setWebOrderLines(wol);
			}
		} catch (Exception ex) {
			// On any failure the previous line list is kept and the error is shown through
			// handleException.
			WEBUtilities.handleException("Show OrderByDepartment action", ex, facesContext);
		}
	}
	
	/**
	 * Sets nextNotCountedDep to the entry after the current department in the flashed list. When
	 * the current department is last, e.g. index 2 of 3, i becomes 3 and the result stays null.
	 * When it is absent, indexOf gives -1, so the first entry is chosen. A missing flash list
	 * throws.
	 */
	public void calculateNextNotCountedDepartment() {
		// Cleared first so an earlier result does not survive when there is no next department.
		nextNotCountedDep=null;
		ArrayList<DepartmentStockForWeb> depts = (ArrayList<DepartmentStockForWeb>) Faces.getFlashAttribute("departments");
		ArrayList<DepartmentStockForWeb> departmentList = depts;
		int index=departmentList.indexOf(getCurrentDepartment());
		
		int i = index + 1;
		if( i < departmentList.size()) {
			DepartmentStockForWeb dep = (DepartmentStockForWeb) departmentList.get(i);
			nextNotCountedDep = dep;
		}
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
	
	public boolean isSaveButtonDisabled() {
		return saveButtonDisabled;
	}
	
	public void setSaveButtonDisabled(boolean saveButtonDisabled) {
		this.saveButtonDisabled = saveButtonDisabled;
	}
	
	/**
	 * Copies the product's maximum deliverable quantity into the selected line as a string, so
	 * currentWebOrderLine must be set before this is called.
	 */
	public void setOrderedQtyForCurrentRow() {
		currentWebOrderLine.setIntegerQuantity(String.valueOf(currentWebOrderLine.getProduct().getMaxQtyToDeliver()));
	}
	
	public int getDialogType() {
		return dialogType;
	}
	
	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}
	
	public DepartmentStockForWeb getNextNotCountedDep() {
		return nextNotCountedDep;
	}
	
	public void setNextNotCountedDep(DepartmentStockForWeb nextNotCountedDep) {
		this.nextNotCountedDep = nextNotCountedDep;
	}

	private boolean showWarningQty=false;
	public boolean isShowWarningQty() {
		return showWarningQty;
	}
	
	public void setShowWarningQty(boolean showWarningQty) {
		this.showWarningQty = showWarningQty;
	}

	public boolean isShowDateWarning() {
		return showDateWarning;
	}
	
	public void setShowDateWarning(boolean showDateWarning) {
		this.showDateWarning = showDateWarning;
	}
	
	public boolean isAddMode() {
		return isAddMode;
	}
	
	public void setAddMode(boolean isAddMode) {
		this.isAddMode = isAddMode;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
	
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
}
