/*
 * Backs the residential checkpoint scan report page. On construction it reads the web user, the
 * customer and the all-departments flag from the HTTP session, sets both dates to now, and fills
 * the department, product and client pick lists through the application server proxy. The
 * controller registers itself as a listener on the department pick list, so each change to the
 * department selection reloads the client list for the selected departments. On submit both dates
 * are checked, then printCheckPointScanReport turns the session values, the pick-list selections,
 * the dates and the scan-details flag into report engine parameters and prints the report.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptResidentialCheckpointScansForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * View scoped, so the form selections and this controller's listener registration last while the
 * user stays on this page.
 */
@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/reportResidCheckPointScan") // Residential - Check Point Scan - menu item
public class RptResidentialCheckpointScansAction extends AbstractMenuItemController implements PropertyChangeListener, IReportController
{
	/**
	 * Holds the date range, the three pick lists and the scan-details flag that submitReport
	 * reads.
	 */
	@Inject
	private RptResidentialCheckpointScansForm form;
	
	@PostConstruct
	public void initFilters()
	{
		ExternalContext ectx			= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		FacesContext context			= FacesContext.getCurrentInstance();
		WEBUser webUser					= (WEBUser)session.getAttribute("webuser");
		Customer customer 				= (Customer)session.getAttribute("customer");
		// The cast unboxes, so if the session has no "allDepartments" attribute a
		// NullPointerException is raised here, before the try below.
		boolean allDepartments			= (Boolean)session.getAttribute("allDepartments");

		try
		{
			// Both bounds start at the current moment, so an untouched form reports from today to
			// today.
			form.setMinDate(new Date(System.currentTimeMillis()));
			form.setMaxDate(new Date(System.currentTimeMillis()));
			// Departments must be loaded before clients, because initClients reads the department
			// pick list's selected ids.
			initDepartments(customer.getID(), webUser.getID(), allDepartments, context);
			initProducts(customer.getID(), webUser.getLanguage().getID());
			initClients();
		}
		catch (Exception t)
		{
			WEBUtilities.handleException("Report Residential Check Point Scan filter init", t, context);
		}
	}
	
	/**
	 * Loads the clients of the session customer, limited to the departments currently selected. It
	 * runs at init and on each department selection change, and a null result becomes an empty
	 * list so the pick list is still initialized.
	 */
	private void initClients() throws ServerArchipelException
	{
		ExternalContext ectx			= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		Customer customer 				= (Customer)session.getAttribute("customer");
		
		ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr().getAllClientsForWebReporting(customer.getID(), this.form.getDepartmentPickListModel().getSelectedPOIds());
		if (clients == null) clients = new ArrayList<>();
		form.getClientPickListModel().initialize(clients);
	}

	private void initDepartments(long customerId, long webUserId, boolean allDepartments, FacesContext facesContext) throws ServerArchipelException 
	{
		// For example, allDepartments true sends -1 instead of the user's id, and false sends the
		// user's own id.
		long webUserIdToPass = allDepartments? -1: webUserId;
		ArrayList<Department> departments = null; 
		try
		{
			departments = ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerId, webUserIdToPass);
		}
		catch (Exception e)
		{
			// On failure the list falls back to empty and the error is reported without being
			// rethrown. The pick list still initializes and initFilters goes on to products and
			// clients.
			departments = new ArrayList<>();
			WEBUtilities.handleException("Report Residential Check Point Scan init departments", e, facesContext);
		}
		this.form.getDepartmentPickListModel().initialize(departments);
		this.form.getDepartmentPickListModel().resetSelection();
		// propertyChange listens to selection changes in the department PickListModel
		this.form.getDepartmentPickListModel().addPropertyChangeListener(this);
	}

	/**
	 * Fetches residential products using the customer id and the user's language id. A null result
	 * becomes an empty list.
	 */
	public void initProducts(long customerId, long webUserLanguageId) throws ServerArchipelException 
	{
		ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerId, webUserLanguageId);
		if (prods == null) prods = new ArrayList<Product>();
		form.getProductPickListModel().initialize(prods);
	}
	
	@Override
	public void submitReport()
	{
		FacesContext context			= FacesContext.getCurrentInstance();
		
		try
		{
			// The start date is checked before the end date. The first one that is missing adds
			// one error message from the resource file and returns without printing.
			if (this.form.getMinDate() == null)
			{
				FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.startDateEmpty");
				facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				context.addMessage(null, facesMessage);
				
				return;
			}
			else
				if (this.form.getMaxDate() == null)
				{
					FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.endDateEmpty");
					facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
					context.addMessage(null, facesMessage);
					
					return;
				}
			// java.sql.Date keeps the same millisecond value, but its toString, used for the date
			// parameters, gives only year-month-day, so the time of day never reaches the report.
			printCheckPointScanReport(new java.sql.Date(this.form.getMinDate().getTime()), new java.sql.Date(this.form.getMaxDate().getTime()),
										this.form.getDepartmentPickListModel(), this.form.getProductPickListModel(), this.form.getClientPickListModel(), this.form.isShowScanDetails());
		}
		catch (Exception t)
		{
			WEBUtilities.handleException("View report Report Residential Check Point Scan", t, context);
		}
	}
	
	/**
	 * Static, so it needs only the given models and flag, not this controller's state. It reads
	 * the user, customer and flag from the current JSF request's session itself, so it must run
	 * inside a request. Any null pick-list model gets the default parameter pair instead.
	 */
	public final static void printCheckPointScanReport(java.sql.Date fromDeliveryDate, java.sql.Date toDeliveryDate,
														PickListModel<Department> departmentPickListModel, PickListModel<Product> productPickListModel, PickListModel<Client> clientPickListModel,
														boolean showScanDetails) throws Exception
	{
		ExternalContext ectx			= FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request 		= (HttpServletRequest)ectx.getRequest();
		HttpSession session				= request.getSession();
		WEBUser webUser					= (WEBUser)session.getAttribute("webuser");
		Customer customer 				= (Customer)session.getAttribute("customer");
		// Unboxes like initFilters, so a missing session attribute raises NullPointerException to
		// the caller.
		boolean allDepartments			= (Boolean) session.getAttribute("allDepartments");
		
    	// Each braced name below is a parameter of the named report. Values are all passed as
    	// strings.
    	ReportEngineNew ren = new ReportEngineNew("WebResidentialCheckpointScans.rpt");
    	ren.setParameter("{?PARAM_LANGUAGECODE}", 		webUser.getLanguage().getCode());
    	ren.setParameter("{?PARAM_WEBUSERID}", 			Long.toString(webUser.getID()));
    	ren.setParameter("{?PARAM_WEBSESSION_ID}", 		session.getId());
    	ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", Boolean.toString(allDepartments));
    	ren.setParameter("{?PARAM_CUSTOMER_ID}", 		Long.toString(customer.getID()));
    	// Each pick list fills an ALL/LIST parameter pair for its own entity.
    	if (departmentPickListModel != null)
    		departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    	else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    	if (productPickListModel != null)
    		productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    	else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    	if (clientPickListModel != null)
    		clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
    	else PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
    	ren.setParameter("{?PARAM_FROM_DATE}",			fromDeliveryDate.toString());
    	ren.setParameter("{?PARAM_TO_DATE}",			toDeliveryDate.toString());
    	ren.setParameter("{?PARAM_SHOWSCANDETAILS}",	Boolean.toString(showScanDetails));
    	// Debug output is produced before printing, from the fully parameterized engine.
    	WEBUtilities.debugReportPrinting(ren);
    	ReportUtils.printReport(ren);
	}
	
	public RptResidentialCheckpointScansForm getForm()
	{
		return form;
	}

	public void setForm(RptResidentialCheckpointScansForm form)
	{
		this.form = form;
	}

	@Override
	public String getPageTitle()
	{
		return Utils.translate("rptResidentialCheckPointScan.title");
	}
	
	//	Receives change notifications from the department pick list
	@Override public void propertyChange(PropertyChangeEvent evt)
	{
		// A null event, or any property other than "valueChanged", leaves the client list
		// unchanged.
		if (evt == null) return;
		if (!"valueChanged".equals(evt.getPropertyName())) return; // we are interested only in selection changes
		try
		{
			// propertyChange cannot throw checked exceptions, so a server failure while reloading
			// clients is reported here instead.
			initClients();
		}
		catch(ServerArchipelException t)
		{
			WEBUtilities.handleException("initDepartments", t, Faces.getContext());
		}
	}
	

	/**
	 * Returns a new Date for the moment of each call.
	 */
	public Date getCurrentDate()
	{
		return new Date(System.currentTimeMillis());
	}
}
