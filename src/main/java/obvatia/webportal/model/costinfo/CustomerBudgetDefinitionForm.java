/*
 * Lists the budget definitions that belong to the customer in the current session, as a
 * view-scoped JSF bean on GenericForm. After construction the bean starts with an empty list and
 * replaces it with the rows that the customer manager's genericGetAll returns for a customer_id
 * condition. If loading fails, the empty list stays, the error is logged and it is shown through
 * WEBUtilities. currentCustomerBudgetDefinition holds a row the view selects and is changed only
 * through its setter.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class CustomerBudgetDefinitionForm extends GenericForm<CustomerBudgetDefinition> {

	/**
	 * Rows shown by the page; never null after postConstruct unless the setter is given null.
	 */
	private List<CustomerBudgetDefinition> customerBudgetDefinitions;
	/**
	 * The definition the view has selected; no code here sets it except the setter.
	 */
	private CustomerBudgetDefinition currentCustomerBudgetDefinition;

	/**
	 * Default constructor
	 */
	public CustomerBudgetDefinitionForm() {
		super();
	}

	/**
	 * Loads the form data after construction
	 */
	@PostConstruct
	public void postConstruct() {
		// Set before loading so the page still has an empty, non-null list if the query throws.
		customerBudgetDefinitions = new ArrayList<CustomerBudgetDefinition>();
		initCustomerBudgetDefinitions();
	}

	/**
	 * Initialize the customer budget definitions data 
	 */
	private void initCustomerBudgetDefinitions() {
		Logger.debug("\tinitCustomerBudgetDefinitions");
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Customer customer = (Customer)session.getAttribute("customer");
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Restricts the query to the session customer's ID.
			sc.addCondition("customer_id", 1, customer.getID(), 9);
			// The proxy is taken from ProxyAppServer.getInstance() here, not from the servlet
			// context attribute the other forms read.
			ArrayList <CustomerBudgetDefinition> cbd =  ProxyAppServer.getInstance().getCustomerMgr().genericGetAll( sc, CustomerBudgetDefinition.class );
			setCustomerBudgetDefinitions(cbd);
		} catch (Exception ex){
			// The exception is logged first and then shown to the user through the faces context.
			Logger.log("", ex);
			WEBUtilities.handleException("Customer Budget Definition init action", ex, facesContext);
		}
	}

	/**
	 * No search model for this form
	 */
	@Override
	public void initSearchModel() {}

	/**
	 * These give the export file name and its translated title.
	 */
	@Override
	public String getExportFilename() {
		return "CustomerBudgetDefinitions";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("customerbudgetdef.title");
	}

	public List<CustomerBudgetDefinition> getCustomerBudgetDefinitions() {
		return customerBudgetDefinitions;
	}

	public void setCustomerBudgetDefinitions(List<CustomerBudgetDefinition> customerBudgetDefinitions) {
		this.customerBudgetDefinitions = customerBudgetDefinitions;
	}

	public CustomerBudgetDefinition getCurrentCustomerBudgetDefinition() {
		return currentCustomerBudgetDefinition;
	}

	public void setCurrentCustomerBudgetDefinition(
			CustomerBudgetDefinition currentCustomerBudgetDefinition) {
		this.currentCustomerBudgetDefinition = currentCustomerBudgetDefinition;
	}
}
