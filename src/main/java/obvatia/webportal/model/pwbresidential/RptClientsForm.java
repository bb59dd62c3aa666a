/*
 * Holds view-scoped state for the clients report page. On creation it reads the web user, customer
 * and all-departments flag from the HTTP session, fills the show and sort order combos with
 * translated labels, and loads the customer's departments from the application server into a pick
 * list. getCurrentCustomerAsString reads the same session customer to produce its display label.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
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
public class RptClientsForm extends AbstractBean implements IRptClientsForm {
	@SaveProperty
	private int show = SHOW_ALL;
	/**
	 * Named level but holds a sort order code, defaulting to department then room.
	 */
	@SaveProperty
	private int level = SORTORDER_DEPARTMENT_ROOM;
	/**
	 * postConstruct sets this to true again once setup succeeds.
	 */
	@SaveProperty
	private boolean printSelections = true;
	private List<SelectItem> showList = new ArrayList<SelectItem>();
	private List<SelectItem> levelList = new ArrayList<SelectItem>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	/**
	 * Taken from the session user's language when the form is created.
	 */
	private long webUserLanguageId;
	
	/**
	 * The "webuser" and "allDepartments" session attributes must be present: they are read before
	 * the try, so a missing user or flag throws NullPointerException, from dereferencing the user
	 * or unboxing the Boolean, outside the handler. Failures inside the try, including a missing
	 * customer, go to WEBUtilities.handleException instead of propagating.
	 */
	@PostConstruct
	public void postConstruct() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request=(HttpServletRequest)context.getRequest();	
		HttpSession session=request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		webUserLanguageId = webUser.getLanguage().getID();
		boolean allDepartments = (Boolean)session.getAttribute("allDepartments");

		try {
			// Each init sets its selected value back to the default before rebuilding its list.
			initshowSelection();

			initLevelSelection();
		
			initDepartments(customer.getID(), webUser.getID(), allDepartments, facesContext);
			
			printSelections = true;
			
		} catch (Exception exception) {
			WEBUtilities.handleException("Display Report Clients form", exception, facesContext);
		}
	}

	/**
	 * Labels come from translation keys and values are the SHOW_ codes, so the show field matches
	 * one item's value.
	 */
	private void initshowSelection() {

		show = SHOW_ALL;
		showList = new ArrayList<SelectItem>();
		showList.add(new SelectItem(SHOW_ALL, Utils.translate("rptClients.show.All")));
		showList.add(new SelectItem(SHOW_ONLY_ACTIVE, Utils.translate("rptClients.show.OnlyActive")));
		showList.add(new SelectItem(SHOW_ONLY_INACTIVE, Utils.translate("rptClients.show.OnlyInactive")));
	}
	
	private void initLevelSelection() {

		level = SORTORDER_DEPARTMENT_ROOM;
		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(SORTORDER_DEPARTMENT_ROOM, Utils.translate("rptClients.sortOrder.departmentRoom")));
		levelList.add(new SelectItem(SORTORDER_DEPARTMENT_CLIENT_NAME, Utils.translate("rptClients.sortOrder.departmentClient")));
		levelList.add(new SelectItem(SORTORDER_ROOM, Utils.translate("rptClients.sortOrder.roomNumber")));
		levelList.add(new SelectItem(SORTORDER_CLIENT_NAME, Utils.translate("rptClients.sortOrder.clientName")));
	}
	
	/**
	 * Passes -1 instead of the web user's ID when allDepartments is true. A failed lookup is
	 * reported through handleException and replaced by an empty list, so the pick list is still
	 * initialized and postConstruct carries on.
	 */
	private void initDepartments(long customerId,long webUserId, boolean allDepartments, FacesContext facesContext) {
		
		ArrayList<Department> departments;
		
		long webUserIdToPass = (allDepartments) ? -1 : webUserId;
		
		try {			
			departments = ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
		} catch (Exception e) {
			departments = new ArrayList<Department>();
			WEBUtilities.handleException("Report Clients form init departments", e, facesContext);
		}

		// Runs after a failed lookup too, with the empty list.
		departmentPickListModel.initialize(departments);
	}

	/**
	 * Reads the customer from the session again on every call rather than caching it, builds a
	 * select item through PickListModel.buildSelectItemFromPo with null and zero extra arguments,
	 * and returns only its label.
	 */
	public String getCurrentCustomerAsString() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request=(HttpServletRequest)context.getRequest();	
		HttpSession session=request.getSession();

		Customer customer = (Customer)session.getAttribute("customer");
		AbsSelectItem customerItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
		return customerItem.getLabel();
	}
	
	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public List<SelectItem> getShowList() {
		return showList;
	}

	public void setShowList(List<SelectItem> showList) {
		this.showList = showList;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<SelectItem> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}

	public boolean isPrintSelections() {
		return printSelections;
	}

	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}
	
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}
}
