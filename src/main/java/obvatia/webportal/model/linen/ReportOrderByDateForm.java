/*
 * Holds the settings of the orders by delivery date report page. At construction it sets the
 * delivery date to now and loads the departments and web orders for that date into two pick lists.
 * It also builds the translated show level choices. The page break flag is tied to show level 2:
 * it starts from that rule, actionShowLevelChanged re-applies it, and isPageBreakDisabled applies
 * the same test. When the session says the user may see all departments, the department lookup
 * passes -1 instead of the user's ID.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ReportOrderByDateForm extends AbstractBean implements IReportOrderByDateForm {
	
	// Show level: 1 = customer, 2 = distribution point, 3 = order
	@SaveProperty
	private int showLevel = 3;
	
	@SaveProperty
	private boolean pageBreakPerConsPoint = showLevel == 2;
	
	private Date deliveryDate;
	
	private PickListModel<WebOrder> orderPickListModel = new PickListModel<WebOrder>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	
	private List<SelectItem> showLevelList = new ArrayList<SelectItem>();
	
	@PostConstruct
	public void postConstructInit() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest(); 
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Unboxed outside the try block, so this line needs the session attribute to be present.
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");
		try {
			// The current time becomes the delivery date; both loaders get it as a java.sql.Date,
			// which ABSUtil converts to a long.
			setDeliveryDate(new java.sql.Date(System.currentTimeMillis()));
			initDepartments(customer.getID(),webUser.getID(), allDepartments, new java.sql.Date(getDeliveryDate().getTime()));
			initWebOrders(customer.getID(),new java.sql.Date(getDeliveryDate().getTime()));
			initShowLevelList();
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
			WEBUtilities.handleException("postConstructInit Exception RptOrderByDateAction", e, FacesContext.getCurrentInstance());
		}
	}
	
	public void initDepartments(long customerId, long webUserId, boolean webUserAllDepartments, java.sql.Date deliveryDate) throws Exception {
		// -1 is passed instead of the user's ID when the user may see all departments.
		long webUsrId = webUserAllDepartments ? -1 : webUserId;
		ArrayList<Department> data = ProxyAppServer.getInstance().getStockCountingMgr().getAllWebOrderDepartmentsMinInfoForWeb(customerId, webUsrId, ABSUtil.fromDateToLong(deliveryDate));
		if (data == null)
			data = new ArrayList<Department>();
		departmentPickListModel.initialize(data);
	}
	
	public void initWebOrders(long customerId, java.sql.Date deliveryDate) throws Exception {
		// Orders are filtered only by customer and date, not by the web user.
		ArrayList<WebOrder> data = ProxyAppServer.getInstance().getStockCountingMgr().getAllWebOrdersMinInfoForCustomerAndDate(customerId, ABSUtil.fromDateToLong(deliveryDate));
		if (data == null)
			data = new ArrayList<WebOrder>();
		orderPickListModel.initialize(data);

	}
	
	private void initShowLevelList() {
		// Show level values are 1 for customer, 2 for distribution point and 3 for order, matching
		// the comment on showLevel.
		showLevelList = new ArrayList<SelectItem>();
		showLevelList.add(new SelectItem(Integer.valueOf(1), Utils.translate("rptWebOrders.showLevel.customer")));
		showLevelList.add(new SelectItem(Integer.valueOf(2), Utils.translate("rptWebOrders.showLevel.distribPoint")));
		showLevelList.add(new SelectItem(Integer.valueOf(3), Utils.translate("rptWebOrders.showLevel.order")));
	}
	
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(
			PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}
	
	public boolean isPageBreakDisabled() {
		// Page break applies only at show level 2, the distribution point level.
		return showLevel != 2;
	}
	
	public void actionShowLevelChanged() {
		// Resets the page break to match the new level, so changing away from 2 clears it and
		// changing to 2 sets it.
		pageBreakPerConsPoint = showLevel == 2;
	}

	public PickListModel<WebOrder> getOrderPickListModel() {
		return orderPickListModel;
	}

	public void setOrderPickListModel(PickListModel<WebOrder> orderPickListModel) {
		this.orderPickListModel = orderPickListModel;
	}

	public List<SelectItem> getShowLevelList() {
		return showLevelList;
	}

	public void setShowLevelList(List<SelectItem> showLevelList) {
		this.showLevelList = showLevelList;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}
	
}
