/*
 * Backs a view-scoped JSF form that collects the filters for a residual-items-per-client report.
 * The filters are status and level dropdowns, a last-scanned cutoff date, three print options, and
 * pick lists of departments, products, finishing methods, stays and flags. On construction,
 * postConstructInit reads the web user, the customer and the all-departments flag from the HTTP
 * session. It then resets the simple fields and fills each pick list from the application server
 * through ProxyAppServer. Product and finishing-method selection exclude each other, because each
 * is enabled only while the other has no partial selection.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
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
public class RptResidItemsPerClientForm extends AbstractBean implements IRptResidItemsPerClientForm {
	/**
	 * The pick lists are created empty here, so the view still has a model when a later init step
	 * fails and initialize is never reached.
	 */
	private PickListModel<Stay> stayPickListModel = new PickListModel<Stay>();
	private PickListModel<Flag> flagPickListModel = new PickListModel<Flag>();
	/**
	 * 3 is the All entry built by initStatusSelection; the other entries it offers are 1 and 2.
	 */
	@SaveProperty
	private int status = 3; // ALL
	private List<SelectItem> statusList = new ArrayList<>();
	@SaveProperty
	private int level = 0;
	private List<SelectItem> levelList = new ArrayList<>();

	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<Product> productPickListModel = new PickListModel<Product>();
	private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<FinishingMethod>();
	
	
	private Date lastScannedDateBefore = null;
	@SaveProperty
	private boolean printLastInscanDate = false;
	@SaveProperty
	private boolean pageBreakPerClient = true;
	@SaveProperty
	private boolean printSelections = true;
	
	@PostConstruct
	public void postConstructInit() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		boolean allDepartments=(Boolean)session.getAttribute("allDepartments");
		
		// The calls run in this order and share one catch. If, say, initProducts throws, then
		// finishing methods, stays and flags are not loaded, and the error is reported once
		// through handleException. Departments catch their own service errors, so they do not cut
		// the sequence short.
		try {
			setLastScannedDateBefore(null);
			initStatusSelection();
			initLevelSelection();
			setPrintLastInscanDate(false);
			setPageBreakPerClient(true);
			setPrintSelections(true);
			

			initDepartments(customer.getID(), webUser.getID(),allDepartments, facesContext);
			initProducts(customer.getID(), webUser.getLanguage().getID());
			// Loaded once with a fixed product id of -1L; nothing in this class reloads it when
			// products are selected later.
			initFinishingMethods(customer.getID(), -1L, webUser.getLanguage().getID());
			initStays(webUser.getLanguage().getID());
			initFlags(webUser.getLanguage().getID());

		} catch (Exception t) {
			WEBUtilities.handleException("Report Residual Items per Client form",t, facesContext);
		}
	}
	
	/**
	 * Resets status to 3 and rebuilds the list, so calling this again discards the user's choice.
	 * Entry 3 is added first, so All appears at the top.
	 */
	public void initStatusSelection() {
		status = 3; //ALL

		statusList = new ArrayList<>();
		statusList.add(new SelectItem(3, Utils.translate("rptResidItemsPerClient.status.All")));//ALL
		statusList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.status.InCirculation")));//IN CIRCULATION
		statusList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.status.Unassigned")));//UNASSIGNED
	}
	
	/**
	 * Resets level to 0 and rebuilds the list, so calling this again drops the current choice. The
	 * entries are added in index order.
	 */
	public void initLevelSelection() {
		level = 0;

		levelList = new ArrayList<>();
		levelList.add(new SelectItem(0, Utils.translate("rptResidItemsPerClient.level.IdCodeWithoutFlags")));//ID CODE WITHOUT FLAGS
		levelList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.level.IdCodeWithFlags")));//ID CODE WITH FLAGS
		levelList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.level.Product")));//PRODUCT
	}
	
	/**
	 * Builds a SelectionCriteria with two conditions, stay type 1 and the user's language id, and
	 * loads the matching Stay objects through the generic getter. A null result becomes an empty
	 * list, so initialize always receives a list.
	 */
	public void initStays(long webUserLanguageId) throws Exception {
		//call to service method to return the stays matching the criteria
		SelectionCriteria sc=new SelectionCriteria();
		sc.addCondition("stayType", 1, 5, 9);
		sc.addCondition("webUserLanguageId", 1, webUserLanguageId, 9);
		ArrayList<Stay> stays=ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Stay.class);
		if(stays==null)
			stays=new ArrayList<>();
		stayPickListModel.initialize(stays);
	}
	
	/**
	 * Loads the flags in the user's language. A null result is turned into an empty list before
	 * the pick list is initialized.
	 */
	public void initFlags(long webUserLanguageId) throws Exception {
		//call to service method to return the flags for the web
		ArrayList<Flag> flags=ProxyAppServer.getInstance().getGarmentMgr().getAllFlagsForWeb(4, webUserLanguageId, false);
		if(flags==null)
			flags=new ArrayList<>();
		flagPickListModel.initialize(flags);
	}
	
	/**
	 * When allDepartments is true, the user id is replaced by -1L. For example, user 42 queries
	 * with 42 when allDepartments is false and with -1L when it is true. Any exception is caught
	 * here: the list falls back to empty and the error is reported, so the pick list is still
	 * initialized and the caller carries on.
	 */
	public void initDepartments(long customerId, long webUserId, boolean allDepartments, FacesContext facesContext) throws ServerArchipelException {
		long webUserIdToPass = (allDepartments ? -1L : webUserId); //if allDepartments use -1L as webUserId, else webUserId
		ArrayList<Department> departments;
		try {
			departments = ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
		} catch (Exception e) {
			departments=new ArrayList<>();
			WEBUtilities.handleException("Report Residual Items per Client init departments",e, facesContext);
		}
		departmentPickListModel.initialize(departments);
	}
	
	/**
	 * Loads the customer's residential products in the user's language. A null result becomes an
	 * empty list.
	 */
	public void initProducts(long customerId, long webUserLanguageId) throws Exception {
		//call to service method to return the residential products of the customer
		ArrayList<Product> prods=ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerId, webUserLanguageId);
		if(prods==null)
			prods=new ArrayList<>();
		productPickListModel.initialize(prods);
	}
	
	/**
	 * A null result from the service becomes an empty list, so the pick list is always initialized
	 * with a list.
	 */
	public void initFinishingMethods(long customerId, long productId, long webUserLanguageId) throws Exception {
		//call to service method to return the finishing methods of the customer
		ArrayList<FinishingMethod> finMethods=ProxyAppServer.getInstance().getProductMgr().getAllFinishingMethodsForPwbWeb(customerId, productId, webUserLanguageId);
		if(finMethods==null)
			finMethods=new ArrayList<>();
		finishingMethodPickListModel.initialize(finMethods);
	}
	
	/**
	 * Returns true when no product is chosen or when every product is chosen, which leaves the
	 * source empty. For example, source [A, B] with target [] gives true, source [A] with target
	 * [B] gives false, and source [] with target [A, B] gives true. A partial product selection
	 * therefore locks finishing methods.
	 */
	public boolean isFinishingMethodSelectionEnabled() {
		List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
		return (selectedProducts == null || selectedProducts.isEmpty() || (sourceProducts == null || sourceProducts.isEmpty()));
	}
	
	/**
	 * Mirrors isFinishingMethodSelectionEnabled: a partial finishing-method selection, with items
	 * left on both sides, disables product selection.
	 */
	public boolean isProductSelectionEnabled() {
		List<AbsSelectItem> selectedFinishingMethods = finishingMethodPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceFinishingMethods = finishingMethodPickListModel.getDualListModel().getSource();
		return (selectedFinishingMethods == null || selectedFinishingMethods.isEmpty() || (sourceFinishingMethods == null || sourceFinishingMethods.isEmpty()));
	}

	public PickListModel<Stay> getStayPickListModel() {
		return stayPickListModel;
	}
	
	public void setStayPickListModel(PickListModel<Stay> stayPickListModel) {
		this.stayPickListModel = stayPickListModel;
	}
	
	public PickListModel<Flag> getFlagPickListModel() {
		return flagPickListModel;
	}
	
	public void setFlagPickListModel(PickListModel<Flag> flagPickListModel) {
		this.flagPickListModel = flagPickListModel;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<SelectItem> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<SelectItem> statusList) {
		this.statusList = statusList;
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

	public Date getLastScannedDateBefore() {
		return lastScannedDateBefore;
	}

	public void setLastScannedDateBefore(Date lastScannedDateBefore) {
		this.lastScannedDateBefore = lastScannedDateBefore;
	}

	public boolean isPrintLastInscanDate() {
		return printLastInscanDate;
	}

	public void setPrintLastInscanDate(boolean printLastInscanDate) {
		this.printLastInscanDate = printLastInscanDate;
	}

	public boolean isPageBreakPerClient() {
		return pageBreakPerClient;
	}

	public void setPageBreakPerClient(boolean pageBreakPerClient) {
		this.pageBreakPerClient = pageBreakPerClient;
	}

	public boolean isPrintSelections() {
		return printSelections;
	}

	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(
			PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
		return finishingMethodPickListModel;
	}

	public void setFinishingMethodPickListModel(
			PickListModel<FinishingMethod> finishingMethodPickListModel) {
		this.finishingMethodPickListModel = finishingMethodPickListModel;
	}

}
