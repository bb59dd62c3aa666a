/*
 * Backs the client delivery notes report page and provides static report printers for other
 * callers. On construction it sets the date range to the current date and fills the department,
 * product and finishing method pick lists for the session's customer and web user. Date changes
 * and the view action run validateForm, which queues messages and disables the submit button on
 * any failure. printClientDeliveryNoteReport turns session data, the pick lists and the date range
 * into parameters for the "WebClientDeliveryNote.rpt" report. printClientDeliveryNoteById prints a
 * single note by registering its ID as a report run.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptClientDeliveryNotesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.SelectEvent;

@Named
@ViewScoped
@Inheritance
@AbsMainPage(value = "/pages/pwbresidential/rptClientDeliveryNotes")
public class RptClientDeliveryNotesAction extends AbstractMenuItemController {

	/**
	 * Holds the date range, the submit button's disabled flag and the three pick list models
	 * filled in prepareReport.
	 */
	@Inject
	private RptClientDeliveryNotesForm form;

	/**
	 * Only validateForm sets this, and only when the end date is before the start date; nothing
	 * here clears it, so it keeps the last such message.
	 */
	private String errMsg = "";


	/**
	 * load lists for each form field/combo
	 */
	@PostConstruct
	public void prepareReport() {
		// Needs "webuser", "customer" and "allDepartments" in the session; the last is unboxed to
		// a primitive boolean.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
			
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		try {
			// Both dates start at the current time, so the initial one-day range passes
			// validation.
			form.setMinDate(new Date(System.currentTimeMillis()));
			form.setMaxDate(new Date(System.currentTimeMillis()));
			
			initDepartments(customer.getID(), webUser.getID(), allDepartments);

			initProducts(customer.getID(), webUser.getLanguage().getID());

			initFinishingMethods(customer.getID(), -1,  webUser.getLanguage().getID());
		} catch (Exception t) {
			// The pick lists are loaded in order, so any lists filled before an exception stay
			// filled while the error is shown.
			WEBUtilities.handleException("Display Report Client Delivery Notes form", t, facesContext);
		}
	}


	protected void initDepartments(long customerId, long webUserId, boolean allDepartments) throws Exception {
		// When the user may see all departments, -1 is sent in place of the user ID; for example,
		// user 42 sends 42 when allDepartments is false and -1 when it is true.
		long webUsrId = allDepartments ? -1 : webUserId;
		ArrayList<Department> departments = ProxyAppServer.getInstance().getCustomerMgr().getAllDepartmentsForPwbWeb(customerId, webUsrId);
		// A null result is treated as an empty list, so the pick list model is always initialized.
		if (departments == null)
			departments = new ArrayList<Department>();
		form.getDepartmentPickListModel().initialize(departments);
	}


	/**
	 * Retrieves the list of residential products for the customer in the
	 * webuser's language and stores it in the product pick list.
	 */
	protected void initProducts(long customerId, long webUserLanguageId) throws Exception {
		// As with departments, a null product list becomes an empty one before the pick list is
		// initialized.
		ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr().getAllResidentialProductsForPwbWeb(customerId, webUserLanguageId);
		if (prods == null)
			prods = new ArrayList<Product>();
		form.getProductPickListModel().initialize(prods);
	}


	/**
	 * Retrieves a list of Finishing Methods from ProxyAppServer according to
	 * customer ID, residential product selected and webuser language setting.
	 */
	protected void initFinishingMethods(long customerId, long productId, long webUserLanguageId) throws Exception {
		ArrayList<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr().getAllFinishingMethodsForPwbWeb(customerId, productId, webUserLanguageId);
		if (finMethods == null)
			finMethods = new ArrayList<FinishingMethod>();
		form.getFinishingMethodPickListModel().initialize(finMethods);
	}

	
	public String getErrMsg() {
		return errMsg;
	}


	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}


	/**
	 * Re-enables submit first; validateForm disables it again only if a check fails.
	 */
	public void onDateChanged(SelectEvent evt) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		form.setSubmitBtnDisabled(false);
		
		validateForm(facesContext);
	}
	
	
	/**
	 * All three checks run without stopping early, so two empty dates queue both the
	 * "errMessageFrom" and "errMessageTo" messages, and the order check runs only when both dates
	 * are present. Returns false on any failure.
	 */
	private boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		
		if (form.getMinDate() == null) {
			facesContext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}

		if (form.getMaxDate() == null) {
			facesContext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}
		
		// The dates are converted to java.sql.Date because ABSUtil.compareSQLDates takes that
		// type; a negative result means the end date comes first, for example from the 10th to the
		// 9th.
		java.sql.Date d1 = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
		java.sql.Date d2 = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
		
		if (d1 != null && d2 != null && ABSUtil.compareSQLDates(d2, d1) < 0) {
			errMsg = Utils.translate("error.endDateSmallerThanStartDate");
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, null));
			form.setSubmitBtnDisabled(true);
			ok = false;
		}
		
		return ok;
	}

	
	public RptClientDeliveryNotesForm getForm() {
		return form;
	}

	
	public void setForm(RptClientDeliveryNotesForm form) {
		this.form = form;
	}


	public void actionViewReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// The dates are converted before validation, but printing happens only after
			// validateForm has checked the same form values.
			java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
			java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
			
			// On failure the messages are already queued and the button is disabled, so the method
			// just returns without printing.
			if (!validateForm(facesContext))
				return;
			
			printClientDeliveryNoteReport(fromDeliveryDate, toDeliveryDate, form.getDepartmentPickListModel(), form.getProductPickListModel(), form.getFinishingMethodPickListModel());
			
		} catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
			return;
		}
		// Reached only when printing threw no exception.
		MainServlet.LogInfo("Client delivery note report successfully created");
	}


	/**
	 * Returns a navigation outcome: "showReportPage" on success and "errorReportPage" on any
	 * exception.
	 */
	public String actionViewReportFromClientDetails() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// date intervals are not necessary in this case
			java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
			// The null pick lists make the printer write the default ALL/LIST parameters for
			// departments, products and finishing methods.
			printClientDeliveryNoteReport(date, date, null, null, null);

		} catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report client delivery note", t, facesContext);
			return "errorReportPage";
		}
		MainServlet.LogInfo("Client delivery note report successfully created");
		return "showReportPage";
	}


	/**
	 * Static so other controllers can call it; reads "webuser", "customer", "plant" and
	 * "allDepartments" from the current session.
	 */
	public static void printClientDeliveryNoteReport(java.sql.Date fromDeliveryDate, java.sql.Date toDeliveryDate, PickListModel<Department> departmentPickListModel, PickListModel<Product> productPickListModel, PickListModel<FinishingMethod> finishingMethodPickListModel) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		ReportEngineNew ren = new ReportEngineNew("WebClientDeliveryNote.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// Plant code and name are joined with a space here, unlike printClientsReport, which joins
		// them directly.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());

		// Each pick list writes its own ALL/LIST parameter pair, or the static defaults when no
		// model is given.
		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		
		if (finishingMethodPickListModel != null)
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		
		// String concatenation uses java.sql.Date's yyyy-mm-dd form; a null date becomes the text
		// "null".
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", "" + fromDeliveryDate);
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", "" + toDeliveryDate);
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}


	/**
	 * Stores the note ID as the single ReportParam of a new report run; the returned run ID is
	 * what ties the printed report to this note. The proxy, "businessUnit" and "workstation" come
	 * from application scope, while only the user's language comes from the session.
	 */
	public static void printClientDeliveryNoteById(long noteid) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		BusinessUnit bu = (BusinessUnit) servletContext.getAttribute("businessUnit");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		Workstation workstation = (Workstation) servletContext.getAttribute("workstation");

		ReportEngineNew ren = new ReportEngineNew("ClientDeliveryNote.rpt");
		ArrayList parameters = new ArrayList(1);
		parameters.add(new ReportParam(noteid));
		long reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(workstation.getID()));
		// From here the filter parameters are fixed constants; only the run ID, language,
		// workstation and business unit vary per call.
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(-1));
		ren.setParameter("{?PARAM_FROM_DEPARTMENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_DEPARTMENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_CLIENT}", String.valueOf(999999));
		ren.setParameter("{?PARAM_YEAR}", String.valueOf(0));
		ren.setParameter("{?PARAM_WEEK}", String.valueOf(0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_BATCHNR}", String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_NOTENR}", String.valueOf(0));
		ren.setParameter("{?PARAM_TO_NOTENR}", String.valueOf(999999999999L));
		// Both delivery date parameters receive the same value, ABSUtil.getABSMaxDate().
		ren.setParameter("{?PARAM_FROM_DELIVERYDATE}", String.valueOf(ABSUtil.getABSMaxDate()));
		ren.setParameter("{?PARAM_TO_DELIVERYDATE}", String.valueOf(ABSUtil.getABSMaxDate()));
		ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", String.valueOf(bu.getID()));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}


	@Override
	public String getPageTitle() {
		return Utils.translate("rptClientDeliveryNotes.title");
	}
}
