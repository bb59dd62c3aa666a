/*
 * Backs a view-scoped report form for scans per wearer. On construction it reads the customer, web
 * user and plant from the HTTP session and fills one pick list per filter: cost center,
 * department, delivery point, wearer function, product and transaction type. Departments come from
 * the session, and every other list comes from the application server's customer and garment
 * managers. The date range starts at the current moment, and validateForm turns a non-empty
 * errorMessage into a JSF error message. The other members are bean properties that the page binds
 * to.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.TransactionType;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptScansPerWearerForm extends AbstractBean {

	/**
	 * Only changed through its setter; nothing in the bean itself sets it, so it stays false
	 * unless the page does.
	 */
	private boolean departmentPickListDisabled = false;

	private boolean submitBtnDisabled = false;

	private String errorMessage;

	/**
	 * Both dates start at the moment the bean is created; initDateFields later replaces them with
	 * java.util.Date values taken during postConstruct, so from and to hold the same instant until
	 * the user edits them.
	 */
	private java.util.Date fromDate = new Date(System.currentTimeMillis());

	private java.util.Date toDate = new Date(System.currentTimeMillis());

	/**
	 * Each pick list is created with the bean, so the page has a model to bind to even when
	 * postConstruct stops before filling it.
	 */
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();

	protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();

	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();

	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<WearerFunction>();

	protected PickListModel<Product> productPickListModel = new PickListModel<Product>();

	protected PickListModel<TransactionType> transactionPickListModel = new PickListModel<TransactionType>();

	@SaveProperty
	private boolean printSelection;

	private long wearerID;

	/**
	 * Runs once per view after injection, and a failing step skips every later one. For example, a
	 * session without a customer makes the first customer.getID() throw a NullPointerException:
	 * the dates are set, no list is filled, and handleException reports it under the given action
	 * name.
	 */
	@PostConstruct
	public void postConstruct() {
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			Plant plant = (Plant) session.getAttribute("plant");
			FacesContext facesContext = FacesContext.getCurrentInstance();
			try {
				setSubmitBtnDisabled(false);
				initDateFields();
				initCostCenter(customer.getID());
				initDepartments(session);
				initDeliveryPoints(customer.getID());
				initWearerFunctions(customer.getID());
				initProducts(customer.getID(), webUser.getLanguage().getID());
				initTransaction(webUser.getLanguage(), plant.getLanguage());

				// Reached only when every load succeeded; validateForm treats any non-empty text
				// here as an error to display.
				errorMessage = "";
			} catch (Exception ex) {
				WEBUtilities.handleException("Display Rpt Scans Per Wearer form", ex, facesContext);
				return;
			}
		} catch (Exception e) {
			// This outer handler covers only the context, request and session lookups and the
			// session attribute casts, because the inner handler catches everything thrown by the
			// loads.
			e.printStackTrace();
		}
	}

	private void initTransaction(Language userLanguage, Language plantLanguage) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("TRANSACTIONTYPE_ID", 5, 401L, 9);
		ArrayList<TransactionType> transactions = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc,
				TransactionType.class);

		// prepareMLCollection runs on the fetched list before initialize, so the pick list
		// receives the collection already prepared for the user's and plant's languages and the
		// factoryDescription property.
		WEBUtilities.prepareMLCollection(transactions, userLanguage, plantLanguage, "factoryDescription");
		transactionPickListModel.initialize(transactions);
	}

	/**
	 * The manager call takes a list of customer IDs, so the single customer is wrapped in a
	 * one-element list; the user's language ID is passed along with it.
	 */
	private void initProducts(long customerID, long webUserLanguageId) throws ServerArchipelException {
		ArrayList<Long> customerIds = new ArrayList<Long>();
		customerIds.add(customerID);
		ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr()
				.getAllProductsFromWearerInventory(customerIds, webUserLanguageId);
		productPickListModel.initialize(products);
	}

	/**
	 * Loads the customer's wearer functions through a generic query filtered on the customer
	 * property.
	 */
	private void initWearerFunctions(long customerID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, customerID, 9);
		ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc,
				WearerFunction.class);
		functionPickListModel.initialize(wearerFunctions);
	}

	private void initDateFields() {
		fromDate = new java.util.Date(System.currentTimeMillis());
		toDate = new java.util.Date(System.currentTimeMillis());
	}

	protected void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllCostCentersPerCustomer(customerId);
		// A null result from the manager is replaced by an empty list so the pick list is always
		// initialized with a collection, as in the two methods below.
		if (costCenters == null) {
			costCenters = new ArrayList<CostCenter>();
		}

		costCenterPickListModel.initialize(costCenters);
	}

	@SuppressWarnings("unchecked")
	protected void initDepartments(HttpSession session) throws Exception {
		// Departments come from the session attribute departments rather than the server, and an
		// absent attribute yields an empty list. The cast is unchecked, so elements of another
		// type would fail only when read as Department.
		ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");

		if (departments == null) {
			departments = new ArrayList<Department>();
		}

		departmentPickListModel.initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception {
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllDeliveryPointsPerCustomer(customerId, "Y", false);

		if (deliveryPoints == null) {
			deliveryPoints = new ArrayList<DeliveryPoint>();
		}

		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	/**
	 * Returns true when errorMessage is empty; otherwise it adds an error message with that text
	 * under the client ID errMessage of the current FacesContext and returns false.
	 */
	public boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		if (!getErrorMessage().isEmpty()) {
			FacesContext.getCurrentInstance().addMessage("errMessage",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
			ok = false;
		}
		return ok;
	}

	
	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	
	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	
	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	
	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	
	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	
	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	
	public boolean isDepartmentPickListDisabled() {
		return departmentPickListDisabled;
	}

	
	public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
		this.departmentPickListDisabled = departmentPickListDisabled;
	}

	
	public String getErrorMessage() {
		return errorMessage;
	}

	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	
	/**
	 * Returns the field itself, so a caller that changes the returned Date also changes the bean's
	 * from date.
	 */
	public java.util.Date getFromDate() {
		return fromDate;
	}

	
	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	
	public java.util.Date getToDate() {
		return toDate;
	}

	
	public void setToDate(java.util.Date toDate) {
		this.toDate = toDate;
	}

	
	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	
	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

	
	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	
	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	
	public PickListModel<TransactionType> getTransactionPickListModel() {
		return transactionPickListModel;
	}

	
	public void setTransactionPickListModel(PickListModel<TransactionType> transactionPickListModel) {
		this.transactionPickListModel = transactionPickListModel;
	}

	
	public boolean isPrintSelection() {
		return printSelection;
	}

	
	public void setPrintSelection(boolean printSelection) {
		this.printSelection = printSelection;
	}

	
	/**
	 * Stays 0 until set from outside, since nothing in the bean assigns it.
	 */
	public long getWearerID() {
		return wearerID;
	}

	
	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}
}
