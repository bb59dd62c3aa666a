/*
 * Prints a budget determination report for the customer held in the HTTP session. When the view is
 * created, prepareReport loads that customer's cost centers from the application server into the
 * injected form's pick list. Later, submitReport passes the form's date, department-level flag and
 * cost center selection to the static printing method. That method registers a one-entry report
 * parameter set to get a run ID, fills the report engine's named parameters from the arguments and
 * session attributes, and sends the report to printing. Both entry points pass exceptions to
 * WEBUtilities.handleException instead of rethrowing them.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptBudgetDeterminationForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportbudgetdetermination")
public class RptBudgetDeterminationAction extends AbstractMenuItemController implements IReportController {

	/**
	 * View-scoped form shared by both steps: prepareReport fills its cost center pick list, and
	 * submitReport later reads the user's choices back from it.
	 */
	@Inject
	private RptBudgetDeterminationForm form;

	/**
	 * Runs once after injection, so the pick list is filled before the page first renders.
	 */
	@PostConstruct
	public void prepareReport() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			// The customer is read from the "customer" session attribute, which must already be
			// set when this view is created.
			initCostCenter(customer.getID());
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
			WEBUtilities.handleException("RptBudgetDeterminationAction prepareReport", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * A null result from the customer manager becomes an empty list, so the pick list is always
	 * initialized, even with no entries.
	 */
	protected void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
		if (costCenters == null) {
			costCenters = new ArrayList<CostCenter>();
		}
		form.getCostCenterPickListModel().initialize(costCenters);
	}

	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			// Copies the form date's millisecond value into a java.sql.Date, and keeps a missing
			// date as null.
			Date date = form.getDate() == null ? null : new Date(form.getDate().getTime());
			printBudgetDeterminationReport(form.getCostCenterPickListModel(), form.isShowDepartmentLevel(), date);
		} catch (Exception e) {
			WEBUtilities.handleException("RptBudgetDeterminationAction", e, facesContext);
		}
	}

	/**
	 * Static and driven only by its arguments plus the current JSF request's session, so any
	 * caller with a cost center pick list can print this report.
	 */
	public static final void printBudgetDeterminationReport(PickListModel<CostCenter> costCenterPickListModel, boolean showDepartmentLevel, Date date) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		Country taxableCountry = ProxyAppServer.getInstance().getCustomerMgr().getTaxableCountry();
		// The date's time is read here, so the date must be non-null.
		Date rptDate = new Date(date.getTime());

		// Only the taxable country's ID and the report date carry real values; the other positions
		// get zeros or an empty string.
		ReportParam rp = new ReportParam(taxableCountry.getID(), 0, "", 0L, 0L, 0.0, 0L, 0.0, rptDate);
		ArrayList<ReportParam> parameters = new ArrayList<ReportParam>(1);
		parameters.add(rp);
		// Stores the parameter list on the application server and returns an ID, which is passed
		// to the report as PARAM_REPORT_RUN_ID.
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

		ReportEngineNew ren = new ReportEngineNew("WebBudgetDeterminationNew.rpt");
		ren.setParameter("{?PARAM_DATE}", rptDate.toString());
		// The pick list writes both parameters: one for the "all selected" case and one for the
		// explicit list.
		costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		// The week count depends on both the report date and the customer language locale from the
		// session.
		ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", "" + ABSUtil.getWeeksInYear(rptDate, locale));

		ren.setParameter("{?PARAM_CUSTOMERNUMBER}", "" + customer.getNumber());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", Boolean.toString(showDepartmentLevel));

		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		// The "allDepartments" session flag is unboxed, so the attribute must be present.
		boolean allDepartmentsSetting = (Boolean) session.getAttribute("allDepartments");
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}

	public RptBudgetDeterminationForm getForm() {
		return form;
	}

	public void setForm(RptBudgetDeterminationForm form) {
		this.form = form;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("reportBudgetDetermination.title");
	}

}
