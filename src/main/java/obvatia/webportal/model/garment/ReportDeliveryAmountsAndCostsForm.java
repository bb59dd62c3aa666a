/*
 * A view-scoped JSF form bean for a delivery amounts and costs report. It collects filter choices
 * for that report: a month and year range, a print option, and pick lists of customers, cost
 * centers, departments, distribution points, activities, product groups and products.
 * postConstruct reads the web user, customer and plant from the HTTP session. It then fills every
 * pick list, using session data and the application-server managers reached through
 * ProxyAppServer. customerSelectionChanged reloads only the activity, product group and product
 * lists, for whichever customer IDs the current selection mode yields. The two language IDs
 * captured at construction are reused by every later reload.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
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

/**
 * Because the bean is view scoped, the pick list contents and the customer choice survive the
 * view's ajax requests and are rebuilt only when a new view is created.
 */
@Named
@ViewScoped
public class ReportDeliveryAmountsAndCostsForm extends AbstractBean implements IReportDeliveryAmountsAndCostsForm
{
	/**
	 * Starts true, but initCustomerSelection always overwrites it during postConstruct.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	
	/**
	 * 1 means only the session's current customer and 2 means several customers; these codes match
	 * the values in customerSelectionList.
	 */
	@SaveProperty
	private int customerSelection = 1;
	
	@SaveProperty
	private int printOption = 1;
	
	private List<SelectItem> customerSelectionList  = new ArrayList<>();
	
	/**
	 * The year and month defaults are each computed separately from the clock at the moment the
	 * bean is created.
	 */
	private int fromYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	
	private int toYear = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	
	private int fromMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	
	private int toMonth = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
	
	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
	
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	
	private PickListModel<Product> productPickListModel = new PickListModel<>();
	
	private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();	
	
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
	
	private PickListModel<Activity> activityPickListModel = new PickListModel<>(); // inst. Leistung
	
	
	private String errMsg;
	
	/**
	 * Set to true only at the end of a postConstruct that threw nothing, and isBtnSubmitEnabled
	 * reads it.
	 */
	private boolean allDatesAreValidatedOK;
	
	private boolean btnSubmitEnabled = false;
	
	/**
	 * Captured once in postConstruct and passed again to every reload in customerSelectionChanged.
	 */
	private long webUserLanguageId;
	
	private long plantLanguageId;

	@PostConstruct
	public void postConstruct()
	{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
				
		// These two lines run before the try, so a missing webuser or plant attribute ends
		// postConstruct with an exception instead of going through handleException.
		this.webUserLanguageId = webUser.getLanguage().getID(); 
		this.plantLanguageId = plant.getLanguage().getID();
		
		try 
		{			
			// Must run first, because it sets customerSelection, which the customer ID collection
			// below depends on.
			initCustomerSelection(session, webUser);		
			// Builds the two-entry list again even when initCustomerSelection has already built
			// it, so the list exists even when multiple selection is hidden.
			initCustomerSelectionList();			
			// Cost centers and distribution points always use the current session customer,
			// whatever the selection mode.
			initCostCenter(customer.getID());
			initDepartments(session);			
			initDistributionPoints(webUser, customer.getID());

			// collect customers
			ArrayList<Long> customerIds = new ArrayList<>();
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
			// Example: the web user's report setting is 2 and the session holds three customers,
			// so all three IDs are collected; in mode 1, only the current customer's ID is added.
			if(this.customerSelection == 2 && customers != null) 
			{
				customers.forEach(x -> customerIds.add(x.getID()));
			}
			else
			{
				customerIds.add(customer.getID());
			}
	
			
			// The same three loads, in the same order, are repeated in customerSelectionChanged.
			initActivities(customerIds, this.webUserLanguageId, this.plantLanguageId);
			initProductGroups(customerIds, this.webUserLanguageId, this.plantLanguageId);
			initProducts(customerIds, this.webUserLanguageId);
			// Not reached if any load throws, so the flag stays false and the submit button stays
			// disabled.
			this.setAllDatesAreValidatedOK(true);
		} 
		catch (Exception e) {
			WEBUtilities.handleException("Display Delivery Amounts And Costs form", e, facesContext);
		}
	}


	public int getPrintOption() {
		return printOption;
	}


	public void setPrintOption(int printOption) {
		this.printOption = printOption;
	}


	public long getPlantLanguageId() {
		return plantLanguageId;
	}


	public void setPlantLanguageId(long plantLanguageId) {
		this.plantLanguageId = plantLanguageId;
	}


	public PickListModel<Customer> getCustomerPickListModel() 
	{
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) 
	{
		this.customerPickListModel = customerPickListModel;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() 
	{
		return costCenterPickListModel;
	}


	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) 
	{
		this.costCenterPickListModel = costCenterPickListModel;
	}


	public PickListModel<Department> getDepartmentPickListModel() 
	{
		return departmentPickListModel;
	}


	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) 
	{
		this.departmentPickListModel = departmentPickListModel;
	}


	public PickListModel<Product> getProductPickListModel() 
	{
		return productPickListModel;
	}


	public void setProductPickListModel(PickListModel<Product> productPickListModel) 
	{
		this.productPickListModel = productPickListModel;
	}


	public PickListModel<ProductGroup> getProductGroupPickListModel() 
	{
		return productGroupPickListModel;
	}


	public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) 
	{
		this.productGroupPickListModel = productGroupPickListModel;
	}


	public PickListModel<DistributionPoint> getDistributionPointPickListModel() 
	{
		return distributionPointPickListModel;
	}


	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) 
	{
		this.distributionPointPickListModel = distributionPointPickListModel;
	}


	public PickListModel<Activity> getActivityPickListModel() 
	{
		return activityPickListModel;
	}


	public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) 
	{
		this.activityPickListModel = activityPickListModel;
	}


	
	public boolean isMultipleCustomerSelectionVisible() 
	{
		return multipleCustomerSelectionVisible;
	}


	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) 
	{
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}


	public int getCustomerSelection()
	{
		return customerSelection;
	}


	public void setCustomerSelection(int customerSelection) 
	{
		this.customerSelection = customerSelection;
	}



	public List<SelectItem> getCustomerSelectionList() 
	{
		return customerSelectionList;
	}


	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) 
	{
		this.customerSelectionList = customerSelectionList;
	}



	public int getFromYear() 
	{
		return fromYear;
	}


	public void setFromYear(int fromYear) 
	{
		this.fromYear = fromYear;
	}


	public int getToYear() 
	{
		return toYear;
	}


	public void setToYear(int toYear) 
	{
		this.toYear = toYear;
	}


	public int getFromMonth() 
	{
		return fromMonth;
	}


	public void setFromMonth(int fromMonth)
	{
		this.fromMonth = fromMonth;
	}


	public int getToMonth() 
	{
		return toMonth;
	}


	public void setToMonth(int toMonth) 
	{
		this.toMonth = toMonth;
	}


	public String getErrMsg() 
	{
		return errMsg;
	}


	public void setErrMsg(String errMsg) 
	{
		this.errMsg = errMsg;
	}


	
	/**
	 * The getter copies allDatesAreValidatedOK into the field on every read, so a value passed to
	 * setBtnSubmitEnabled is replaced the next time the button state is read.
	 */
	public boolean isBtnSubmitEnabled() 
	{
		btnSubmitEnabled = allDatesAreValidatedOK;
		return btnSubmitEnabled;
	}


	public void setBtnSubmitEnabled(boolean btnSubmitEnabled) 
	{
		this.btnSubmitEnabled = btnSubmitEnabled;
	}





	public long getWebUserLanguageId() 
	{
		return webUserLanguageId;
	}


	public void setWebUserLanguageId(long webUserLanguageId) 
	{
		this.webUserLanguageId = webUserLanguageId;
	}





	
	

	/**
	 * Builds the customer ID list for the current mode, then reloads the activity, product group
	 * and product pick lists for those IDs.
	 */
	@Override
	public void customerSelectionChanged() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ArrayList<Long> customerIds = new ArrayList<>();
		switch (this.getCustomerSelection()) {
		case 2:			
			
			// When nothing is chosen in the customer pick list, every customer still offered in
			// its source list is used instead. Example: the target is empty and the source holds
			// IDs 10 and 11, giving [10, 11]. If both lists are empty, an empty ID list is passed
			// to the loaders.
			if(this.customerPickListModel.getDualListModel().getTarget() == null || this.customerPickListModel.getDualListModel().getTarget().isEmpty()) 
			{
				if(this.customerPickListModel.getDualListModel().getSource() != null && !this.customerPickListModel.getDualListModel().getSource().isEmpty()) 
				{
					List<AbsSelectItem> list = this.customerPickListModel.getDualListModel().getSource();	
					
					list.forEach((item) -> 
					{
						Long cust = item.getPersistentObjectId(); 	
						// The contains check keeps each customer ID only once, at the cost of a
						// linear scan per item.
						if(!customerIds.contains(cust))
							customerIds.add(cust);
					});
				}
			}
			else 
			{
				List<AbsSelectItem> list = this.customerPickListModel.getDualListModel().getTarget();	
				
				list.forEach((item) -> 
				{
					Long cust = item.getPersistentObjectId(); 	
					if(!customerIds.contains(cust))
						customerIds.add(cust);
				});
			}
			break;
		default: 
			// Reached for mode 1 and for any other value that is not 2.
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			Customer customer = (Customer) session.getAttribute("customer");
			customerIds.add(customer.getID());
		}

		// If one load throws, the pick lists loaded before it keep their new contents and the
		// later ones keep their old contents.
		try {
			// set list of activties
			initActivities(customerIds, this.webUserLanguageId, this.plantLanguageId);

			// set list of product groups
			initProductGroups(customerIds, this.webUserLanguageId, this.plantLanguageId);

			initProducts(customerIds, this.webUserLanguageId);

		} catch (Exception e) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs", e, facesContext);

		}

	}

	
	public boolean isCustomerSelectionFieldVisible() 
	{
		// Shown only when the user may pick several customers and mode 2 is active.
		return this.multipleCustomerSelectionVisible && customerSelection == 2;
	}
	
	public String getCurrentCustomerAsString()
	{		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");		
		// The label comes from the select item built for the session's current customer.
		AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
		return selectItem.getLabel();		
	}
	
	/**
	 * Returns false only when the product pick list has items on both sides. Example: two chosen
	 * products and three unchosen ones disable the product group selection; with no chosen
	 * products, it stays enabled.
	 */
	public boolean isProductGroupSelectionEnabled() 
	{
		List<AbsSelectItem> selectedProducts = this.productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = this.productPickListModel.getDualListModel().getSource();

		return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
	}
	
	/**
	 * This mirrors isProductGroupSelectionEnabled: chosen and unchosen product groups together
	 * disable the product selection.
	 */
	public boolean isProductSelectionEnabled() 
	{
		List<AbsSelectItem> selectedProducts = this.productGroupPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = this.productGroupPickListModel.getDualListModel().getSource();

		return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
	}
	
	protected void initCustomerSelectionList()
	{
		this.customerSelectionList = new ArrayList<>();
		// The item values 1 and 2 are the customerSelection codes, and the labels are translated
		// message keys.
		this.customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
		this.customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
	}
	
	/**
	 * Always resets to mode 1 first, so the default holds whenever the multiple option is not
	 * offered.
	 */
	private void initCustomerSelection(HttpSession session, WEBUser webUser) 
	{
		this.customerSelection = 1;
		// Example: a setting of 2 with three session customers gives mode 2 and a visible
		// selector. The same setting with a single customer keeps mode 1 and hides the selector.
		this.multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);

		if (this.multipleCustomerSelectionVisible) 
		{
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
			// A missing customers attribute throws here; the exception is caught in
			// postConstruct's try.
			this.multipleCustomerSelectionVisible = (customers.size() > 1);
			if (this.multipleCustomerSelectionVisible) 
			{
				this.customerSelection = webUser.getWebReportCustomerSelection();
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}
	

	private void initCustomers(ArrayList<Customer> customers)
	{
		// The customer pick list is initialized only on the multiple-selection path; otherwise it
		// keeps its initial contents.
		this.customerPickListModel.initialize(customers);
	}
	
	private void initCostCenter(long customerId) throws Exception
	{
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllCostCentersPerCustomer(customerId);
		costCenterPickListModel.initialize(costCenters);
	}
	
	private void initDepartments(HttpSession session) 
	{
		// The department list is taken as stored in the session rather than loaded through a
		// manager.
		@SuppressWarnings("unchecked")
		ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
		departmentPickListModel.initialize(departments);
	}
	
	private void initDistributionPoints(WEBUser webUser, long customerId)throws Exception 
	{
		// The query is scoped by both the current customer and the web user's ID.
		ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr()
				.getAllActiveDistrPointsForCust(customerId, webUser.getID());
		distributionPointPickListModel.initialize(distributionPoints);
	}
	
	private void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long  plantLanguageId) throws Exception 
	{
		ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr().
				getAllProductGroupsForWeb(customerIds, webUserLanguageId, plantLanguageId );
		// A null result is replaced with an empty list, so the pick list is reinitialized empty
		// instead of keeping earlier entries. The activity and product loaders do the same.
		if(pg == null)
			pg = new ArrayList<>();
		productGroupPickListModel.initialize(pg );
	}
	
	private void initActivities(ArrayList<Long> customerIds, long webUserLanguageId, long  plantLanguageId) throws Exception 
	{	
		ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIds, webUserLanguageId, plantLanguageId);
		if(customerActivities == null)
			customerActivities = new ArrayList<>();
		activityPickListModel.initialize(customerActivities);
	}



	private void initProducts(ArrayList<Long> customerIds, long webUserLanguageId) throws Exception 
	{	
		ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, webUserLanguageId);
		if(products == null)
			products = new ArrayList<>();
		productPickListModel.initialize(products);
	}

	/**
	 * Only postConstruct calls this here, and only with true.
	 */
	public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) 
	{
		this.allDatesAreValidatedOK = allDatesAreValidatedOK;
	}
	
	
}
