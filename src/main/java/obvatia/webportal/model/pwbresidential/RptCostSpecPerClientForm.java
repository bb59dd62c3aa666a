/*
 * A view-scoped JSF form bean holds the filter choices for a cost specification report per client:
 * either an invoice number or a delivery-date range, plus department, client, product and
 * finishing method pick lists, a client scope, a level and a sort order. postConstructInit reads
 * the web user, customer and allDepartments flag from the HTTP session, fills each pick list from
 * the application server through ProxyAppServer, and builds the translated option lists. The
 * department pick list drives the client list: initClients registers this bean as a listener on
 * it, and each "valueChanged" event reloads the clients for the chosen departments. The is...
 * methods work out enabled states and whether submit is disabled from the current selection type
 * and values.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
public class RptCostSpecPerClientForm extends AbstractBean implements PropertyChangeListener, IRptCostSpecPerClientForm{
	
	/**
	 * The value decides which checks apply: the invoice number is checked only when it is 1, while
	 * the date range check and client selection apply only when it is 2.
	 */
	@SaveProperty
	private int selectionType = 1; // 1-'The listed invoice by invoice number', 2-'Pick-up or delivery notes per delivery date'
	private List<SelectItem> selectionTypeList = new ArrayList<SelectItem>();
	
	// 1-'The listed invoice by invoice number'
	private Long invoiceNumber = 0L;
	
	// 2-'Pick-up or delivery notes per delivery date'
	private Date minDate = new Date(System.currentTimeMillis());
	/**
	 * Both dates start at the current time, so a fresh form has an empty-width range that passes
	 * isDateSelectionNotOk.
	 */
	private Date maxDate = new Date(System.currentTimeMillis());
	
	/**
	 * In each pick list model the dual list target holds the user's picks and the source holds the
	 * remaining items; the is...Enabled methods read both sides.
	 */
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private PickListModel<Product> productPickListModel = new PickListModel<Product>();
	private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<FinishingMethod>();
	private PickListModel<Client> clientPickListModel = new PickListModel<Client>();
	
	/**
	 * Values 0, 1 and 2 match the options built in initClientSelection.
	 */
	@SaveProperty
	private int clientSelection = 0;
	private List<SelectItem> clientSelectionList = new ArrayList<SelectItem>();

	@SaveProperty
	private boolean showInvoicedToClient = false;
	
	@SaveProperty
	private boolean showNotInvoiced = false;

	/**
	 * Values 1 to 3 match initLevelSelection; level 3 narrows the sort order choices through
	 * levelChanged.
	 */
	@SaveProperty
	private int level = 1;
	private List<SelectItem> levelList = new ArrayList<SelectItem>();
	
	@SaveProperty
	private int sortOrder = 1;
	private List<SelectItem> sortOrderList = new ArrayList<SelectItem>();

	@PostConstruct
	public void postConstructInit() {
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest() ;
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// The session attribute must be present, because a missing value fails this unboxing cast
		// before the try block, so the catch below does not handle it.
		boolean allDepartments = (boolean) session.getAttribute("allDepartments");
	
		try {
			// SELECTION TYPE (Invoice/Date)
			initSelectionType();
			
			// INVOICE
			invoiceNumber = 0L;
			
			// DELVERY DATES
			minDate = new Date(System.currentTimeMillis());
			maxDate = new Date(System.currentTimeMillis());
						
			// Initialize Departments
			initDepartments(customer.getID(), webUser.getID(), allDepartments, facesContext);
		
			// INVOICE TO CLIENT
			initClients();
			
			// CHOICE PER CLIENT
			initClientSelection();
			
			// SHOW INVOICED TO CLIENT
			showInvoicedToClient = false;
			
			// SHOW NOT INVOICED
			showNotInvoiced = false;	
			
			// PRODUCT GROUPS
			initProducts(customer.getID(), webUser.getLanguage().getID());
			
			// PRODUCT SUBGROUPS
			initFinishingMethods(customer.getID(), -1L, webUser.getLanguage().getID());
					
			// LEVEL
			initLevelSelection();
			
			// SORT ORDER
			initSortOrderSelection();
			
		} catch (Exception t) {
			// A failure in any step stops the remaining steps, so the fields they would set keep
			// their declared defaults.
			WEBUtilities.handleException("Display Report Cost Specification Per Client form", t, facesContext);
	    }
	}

	/**
	 * With allDepartments set, -1 is passed instead of the user's id. If the lookup fails, an
	 * empty list is used and the error is reported, so the pick list is still initialized.
	 */
	private void initDepartments(long customerId, long webUserId, boolean allDepartments, FacesContext facesContext) throws ServerArchipelException {
		// Initialize Departments
		long webUserIdToPass = allDepartments ? -1 : webUserId;
		ArrayList<Department> departments;
		try {			
			departments = ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
		} catch (Exception e) {
			departments = new ArrayList<Department>();
			WEBUtilities.handleException("Report Residential Check Point Scan init departments", e, facesContext);
		}

		departmentPickListModel.initialize(departments);
	}
	
	public void initProducts(long customerId, long webUserLanguageId) 
			throws ServerArchipelException {
		ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerId, webUserLanguageId);
		// A null result becomes an empty list, so initialize always receives a list.
		if (prods == null){
			prods = new ArrayList<>();	
		}
		productPickListModel.initialize(prods);
	}

	public void initFinishingMethods(long customerId, long productId, long webUserLanguageId) 
			throws ServerArchipelException {
		ArrayList<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr().getAllFinishingMethodsForPwbWeb(customerId, productId, webUserLanguageId);
		// A null result becomes an empty list, so initialize always receives a list.
		if (finMethods == null){
			finMethods = new ArrayList<>();	
		}
		finishingMethodPickListModel.initialize(finMethods);
	}
	
	/**
	 * Builds the department filter from the current department selection, fetches the matching
	 * clients, and replaces the client pick list contents.
	 */
	public void initClients() 
			throws ServerArchipelException {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest() ;
		HttpSession session = request.getSession();
		
		Customer customer = (Customer) session.getAttribute("customer");
		
		String departments = "";
		// "All" sends null as the filter; otherwise the target ids are joined with commas, e.g.
		// targets with ids 4 and 9 give "4,9", and an empty target list leaves the string empty.
		if ("All".equals(departmentPickListModel.getSelectedDataStr())) {
			departments = null;
		} else {
			List<AbsSelectItem> departmentList = departmentPickListModel.getDualListModel().getTarget();
			for (AbsSelectItem d : departmentList) {
				long departmentId = d.getPersistentObjectId();
				if (!"".equals(departments)) {
					departments += ",";
				}
				departments += String.valueOf(departmentId);
			}
		}

		ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr().getAllClientsForWebReporting(customer.getID(), departments);
		if (clients == null){
			clients = new ArrayList<>();	
		}
		clientPickListModel.initialize(clients);
		// Clears any earlier client picks, since they may not belong to the newly loaded client
		// list.
		clientPickListModel.resetSelection();
		// Registration happens here, so department change events reach propertyChange only after
		// the first initClients call.
		departmentPickListModel.addPropertyChangeListener(this);
	}

	/**
	 * Resets to invoice mode; option values 1 and 2 are the values tested by
	 * isInvoiceInfoNotFilled, isDeliveryDateSelectionDisabled and isDateSelectionNotOk.
	 */
	public void initSelectionType() {
		selectionType = 1;
		
		selectionTypeList = new ArrayList<SelectItem>();
		selectionTypeList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.select.invoice")));
		selectionTypeList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.select.deliveryDate")));
	}
	
	public void initClientSelection() {
		clientSelection = 0;
		
		clientSelectionList = new ArrayList<SelectItem>();
		clientSelectionList.add(new SelectItem(0, Utils.translate("rptCostSpecificationPerClient.selectClient.all")));
		clientSelectionList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.selectClient.laundryServiceParticipantsOnly")));
		clientSelectionList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.selectClient.excludeLaundryServiceParticipants")));
	}
	
	public void initLevelSelection() {
		level = 1;
		
		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.level.clientDeliveryNote")));
		levelList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.level.summaryPerClient")));
		levelList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.level.summaryPerDepartment")));
	}
	
	public void initSortOrderSelection() {
		sortOrder = 1;
		
		sortOrderList = new ArrayList<SelectItem>();
		sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
		sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
		sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
	}

	/**
	 * Client scope can be chosen only in delivery-date mode, and only while the client target or
	 * source is null or empty. For example, picking one client while others remain in the source
	 * disables it.
	 */
	public boolean isClientSelectionEnabled() {
		if (isDeliveryDateSelectionDisabled()) {
			return false;
		}
		
		List<AbsSelectItem> selectedClients = clientPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> originalData = clientPickListModel.getDualListModel().getSource();
		return selectedClients == null || selectedClients.isEmpty() || originalData == null || originalData.isEmpty();
	}
	
	/**
	 * Enabled while either product list is null or empty. A product pick that leaves items in the
	 * source disables finishing method selection, and isProductSelectionEnabled applies the same
	 * rule the other way.
	 */
	public boolean isFinishingMethodSelectionEnabled() {
		List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
	}
	
	public boolean isProductSelectionEnabled() {
		List<AbsSelectItem> selectedFinishingMethods = finishingMethodPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceFinishingMethods = finishingMethodPickListModel.getDualListModel().getSource();
		return selectedFinishingMethods == null || selectedFinishingMethods.isEmpty() || sourceFinishingMethods == null || sourceFinishingMethods.isEmpty();
	}
	
	/**
	 * Each check returns false outside its own selection type, so only the check for the active
	 * mode can disable submit.
	 */
	public boolean isBtnSubmitDisabled() {
		return isDateSelectionNotOk() || isInvoiceInfoNotFilled();
	}
	
	public boolean isInvoiceInfoNotFilled() {
		if (selectionType != 1) {
			return false;
		}
		
		// A failed JSF validation in the current request also counts as not filled, so badly typed
		// input keeps submit disabled.
		return invoiceNumber == null || invoiceNumber <= 0 || FacesContext.getCurrentInstance().isValidationFailed();
	}
	
	public boolean isDeliveryDateSelectionDisabled() {
		return selectionType != 2;
	}
	
	public boolean isDateSelectionNotOk() {
		if (selectionType != 2) {
			return false;
		}
		
		if (minDate == null || maxDate == null) {
			return true;
		}
		
		// The dates are copied before comparing; a positive result from ABSUtil.compareSQLDates,
		// meaning the start compares after the end, makes the range not ok.
		Date d1 = new Date(minDate.getTime());
		Date d2 = new Date(maxDate.getTime());
		return ABSUtil.compareSQLDates(d1, d2) > 0;
	}
	
	/**
	 * Reloads clients for the new department selection; any error is reported through WEBUtilities
	 * instead of being thrown to the caller.
	 */
	public void departmentSelectionChanged() {
		try {
			initClients();
		} catch(Exception e) {
			FacesContext facesContext = FacesContext.getCurrentInstance();
			WEBUtilities.handleException("Display Report Cost Specification Per Client form", e, facesContext);
		}
	}
	
	/**
	 * The list is rebuilt in place. Level 3 keeps only the department/room option and forces
	 * sortOrder to 1, while other levels restore all three options and keep the current sortOrder.
	 */
	public void levelChanged() {
		if (sortOrderList == null) {
			sortOrderList = new ArrayList<SelectItem>();
		} else {
			sortOrderList.clear();
		}
		
		if (level == 3) {
			sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
			sortOrder = 1;
		} else {
			sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
			sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
			sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
		}
	}
	
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Null events and any property other than "valueChanged" are ignored, and only events
        // whose source is the current department pick list reload clients.
        if (evt == null) { 
            return; 
        }
        
        if (!"valueChanged".equals(evt.getPropertyName())) { 
            return; 
        }
        
        if (evt.getSource().equals(departmentPickListModel)) {
        	departmentSelectionChanged();
        }
    }

	/**
	 * Running levelChanged here makes sortOrderList match the level value present at this point; a
	 * level of 3 narrows the list to one option and sets sortOrder to 1.
	 */
	@Override
	public void actionAfterWebUserSettingsInjected() {
		levelChanged();
	}
	
	public int getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(int selectionType) {
		this.selectionType = selectionType;
	}

	public List<SelectItem> getSelectionTypeList() {
		return selectionTypeList;
	}

	public void setSelectionTypeList(List<SelectItem> selectionTypeList) {
		this.selectionTypeList = selectionTypeList;
	}

	public Long getInvoiceNumber() {
		return invoiceNumber;
	}

	/**
	 * The value may be null, which isInvoiceInfoNotFilled treats as not filled, as it does zero or
	 * a negative number.
	 */
	public void setInvoiceNumber(Long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public PickListModel<Client> getClientPickListModel() {
		return clientPickListModel;
	}

	public void setClientPickListModel(PickListModel<Client> clientPickListModel) {
		this.clientPickListModel = clientPickListModel;
	}

	public int getClientSelection() {
		return clientSelection;
	}

	public void setClientSelection(int clientSelection) {
		this.clientSelection = clientSelection;
	}

	public List<SelectItem> getClientSelectionList() {
		return clientSelectionList;
	}

	public void setClientSelectionList(List<SelectItem> clientSelectionList) {
		this.clientSelectionList = clientSelectionList;
	}

	public boolean isShowInvoicedToClient() {
		return showInvoicedToClient;
	}

	public void setShowInvoicedToClient(boolean showInvoicedToClient) {
		this.showInvoicedToClient = showInvoicedToClient;
	}

	public boolean isShowNotInvoiced() {
		return showNotInvoiced;
	}

	public void setShowNotInvoiced(boolean showNotInvoiced) {
		this.showNotInvoiced = showNotInvoiced;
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

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<SelectItem> getSortOrderList() {
		return sortOrderList;
	}

	public void setSortOrderList(List<SelectItem> sortOrderList) {
		this.sortOrderList = sortOrderList;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	/**
	 * Replacing the model changes what propertyChange compares against. The listener stays
	 * registered on the old model until initClients runs again.
	 */
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
		return finishingMethodPickListModel;
	}

	public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
		this.finishingMethodPickListModel = finishingMethodPickListModel;
	}
	
	
}
