/*
 * A view-scoped JSF bean backs a delivered-products report form, reading the current customer, web
 * user, plant and customer list from the HTTP session when it is built. It sets a default
 * delivery-date range and fills the selection lists and pick lists through init methods of its
 * base class. The user chooses between the current customer (1) and several picked customers (2).
 * customerSelectionChanged then reloads activities, product groups and products for those customer
 * ids, and validateForm checks the date range. The session attributes "customer", "webuser" and
 * "plant" must be present, since they are dereferenced without null checks.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class ReportDeliveredProductsForm extends AbstractDeliveredProductsForm 
{
	private Date toDeliveryDate;
	
	private Date fromDeliveryDate;
	
	@SaveProperty
	private boolean showTheoriticalWeight;
	
	/**
	 * Starts empty and is replaced with the two options by initCustomerSelectionList.
	 */
	private List<SelectItem> customerSelectionList = new ArrayList<>();
	
	
	@PostConstruct
	public void postConstructInit() 
	{
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Plant plant = (Plant)session.getAttribute("plant");
		
		// The language ids are kept in fields so that customerSelectionChanged can reuse them on
		// later requests without reading the session again.
		this.webUserLanguageId = webUser.getLanguage().getID(); 
		this.plantLanguageId = plant.getLanguage().getID();
		
		try 
		{
					
			// The default range runs from seven days before today, built with
			// ABSUtil.getDatePlusDays and a day offset of -7, up to the current moment.
			this.setFromDeliveryDate(ABSUtil.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));			
			this.setToDeliveryDate(new Date());			
			// initCustomerSelection may itself call initCustomerSelectionList; the next call
			// rebuilds the list from scratch, so it still holds exactly two items.
			initCustomerSelection(session, webUser);			
			initCustomerSelectionList();			
			initCustomerLevel();			
			initProductLevel();			
			// Cost centers and delivery points are loaded for the current session customer only,
			// whatever the customer selection is.
			initCostCenter(customer.getID());			
			initDeliveryPoints(customer.getID());			
			initDepartments(session);			

			// collect customers
			ArrayList<Long> customerIds = new ArrayList<>();
			// The first load of activities, product groups and products covers every customer in
			// the session "customers" list; if that attribute is absent, the id list stays empty.
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
			if (customers != null) 
			{
				for (Customer x : customers) 
				{
					customerIds.add(x.getID());
				}
			}
					
			initActivities(customerIds, webUserLanguageId, plantLanguageId);
			initProductGroups(customerIds,  webUserLanguageId, plantLanguageId);
			initProducts(customerIds,  webUserLanguageId);

		}
		catch(Exception e)
		{
			// Any failure stops the remaining init steps, so lists after the failing step stay
			// unfilled.
			WEBUtilities.handleException("Problem loading page", e, Faces.getContext());			
		}
		
	}

	@Override
	protected void initCustomers(ArrayList<Customer> customers) 
	{
		// Registers this form as a listener so that changes to the picked customers reach it.
		this.customerPickListModel.initialize(customers);
		this.customerPickListModel.addPropertyChangeListener(this);
	}
	
	
	/**
	 * Returns the label that PickListModel.buildSelectItemFromPo builds for the session's current
	 * customer.
	 */
	public String getCurrentCustomerAsString()
	{
	
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");		
		AbsSelectItem selectItem = PickListModel.buildSelectItemFromPo(customer, null, null, 0L);
		return selectItem.getLabel();		
	}

	@Override
	protected void initCustomerSelection(HttpSession session, WEBUser webUser) 
	{
		this.customerSelection = 1;		
		this.multipleCustomerSelectionVisible =  (webUser.getWebReportCustomerSelection() > 0);
		if(this.multipleCustomerSelectionVisible)
		{
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
			this.multipleCustomerSelectionVisible = (customers.size() > 1);
			if(this.multipleCustomerSelectionVisible)
			{
				this.customerSelection  = webUser.getWebReportCustomerSelection();
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
		
	}
	
	protected void initCustomerSelectionList()
	{
		this.customerSelectionList = new ArrayList<>();
		// The values 1 and 2 match the switch in customerSelectionChanged.
		this.customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
		this.customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
	}
	
	protected void initDeliveryPoints(long customerId) throws Exception
	{
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr()
			.getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		// A null result is swapped for an empty list so the pick list is always initialized.
		if(deliveryPoints == null)
			deliveryPoints = new ArrayList<>();
		this.deliveryPointPickListModel.initialize(deliveryPoints);
	}
	
	/**
	 * Each date is checked on its own, so two empty dates yield two messages. The method returns
	 * false if any check failed.
	 */
	public boolean validateForm(FacesContext facesContext) 
	{
		boolean ok = true;
		Date minDate = this.getFromDeliveryDate();
		Date maxDate = this.getToDeliveryDate();
		if(minDate == null) 
		{
			facesContext.addMessage("errMessageFrom", new FacesMessage(javax.faces.application.FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			ok = false;
		}
		
		if(maxDate == null) 
		{
			facesContext.addMessage("errMessageTo", new FacesMessage(javax.faces.application.FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			ok = false;
		}
		
		if(minDate != null && maxDate != null) 
		{
			// The dates are converted for ABSUtil.compareSQLDates; a result above 0 means the
			// start comes after the end. Equal dates pass.
			java.sql.Date d1 = new java.sql.Date(minDate.getTime());
			java.sql.Date d2 = new java.sql.Date(maxDate.getTime());
			
			 int res = ABSUtil.compareSQLDates(d1, d2);
			 if(res > 0) 
			 {
				 facesContext.addMessage("errMessage",  new FacesMessage(javax.faces.application.FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
				 ok = false;
			 }
		}
		return ok;
	}

	public void customerSelectionChanged() 
	{
		
		ArrayList<Long> customerIds = new ArrayList<>();
		// Case 2 takes the ids picked in the customer pick list; any other value, including 1,
		// uses only the session's current customer.
		switch (this.getCustomerSelection()) 
		{
			case 2:				
				customerIds = this.customerPickListModel.getIdListFromPickListModel();
			  break;
			default: 
				ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
				HttpServletRequest request = (HttpServletRequest) context.getRequest();
				HttpSession session = request.getSession();
				Customer customer = (Customer)session.getAttribute("customer");
				customerIds.add(customer.getID());
		}
		
		try 
		{
			initActivities(customerIds, this.webUserLanguageId, this.plantLanguageId);
			initProductGroups(customerIds, this.webUserLanguageId, this.plantLanguageId);
			initProducts(customerIds, this.webUserLanguageId);
			// initCustomerLevel is refreshed after the product data so that it matches the new
			// customer set.
			initCustomerLevel();
		} catch (Exception e) 
		{
			// The exception's own message is shown as the error text.
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
			
		}
		
	}

	public Date getFromDeliveryDate() 
	{
		return fromDeliveryDate;
	}

	public void setFromDeliveryDate(Date fromDeliveryDate) 
	{
		this.fromDeliveryDate = fromDeliveryDate;
	}

	public Date getToDeliveryDate() 
	{
		return toDeliveryDate;
	}

	public void setToDeliveryDate(Date toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}

	/**
	 * The field lives in the base class; 1 selects the current customer and 2 selects multiple
	 * customers.
	 */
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

	/**
	 * Exposes the base class's customer pick list model to the view.
	 */
	public PickListModel<Customer> getCustomerPickListModel() 
	{
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) 
	{
		this.customerPickListModel = customerPickListModel;
	}

	public boolean isShowTheoriticalWeight() 
	{
		return showTheoriticalWeight;
	}

	public void setShowTheoriticalWeight(boolean showTheoriticalWeight) 
	{
		this.showTheoriticalWeight = showTheoriticalWeight;
	}



}
