/*
 * Builds and prints the residential items report, grouped per client, from a request-scoped JSF
 * controller. submitReport reads the filter choices from the injected form and passes them to the
 * static printUniqueResidentialItemsReport. printUniqueResidentialItemsReportForClient calls that
 * same method with fixed defaults for a single client. The static method takes the user, customer,
 * plant and all-departments flag from the HTTP session, sets every named parameter of the report
 * template, and hands the engine to ReportUtils for printing. Errors from both entry points go to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptResidItemsPerClientForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/pwbresidential/reportResidentialItemsPerClient")
public class RptResidItemsPerClientAction extends AbstractMenuItemController implements IReportController  {
	
	/**
	 * Holds the filter selections for this request and is read only by submitReport.
	 */
	@Inject
	private RptResidItemsPerClientForm form;
	
	public RptResidItemsPerClientForm getForm() {
		return form;
	}

	public void setForm(RptResidItemsPerClientForm val) {
		form = val;
	}
	
	/**
	 * Passes -1 as the client ID so that PARAM_CLIENT_ALL is true and the report covers every
	 * client.
	 */
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			printUniqueResidentialItemsReport(form.getDepartmentPickListModel(),
					form.getProductPickListModel(),
					form.getFinishingMethodPickListModel(),
					form.getStayPickListModel(),form.getFlagPickListModel(),
					form.getStatus(),
					form.getLastScannedDateBefore(), 
					form.getLevel(),
					form.isPrintLastInscanDate(),
					form.isPageBreakPerClient(),
					form.isPrintSelections(),-1L);
		} catch (Exception t) {
			WEBUtilities.handleException("Report residential items per client", t, facesContext);
		}
	}
	
	/**
	 * With no pick lists, every list filter receives its default parameters. The other fixed
	 * values are status 3, no last-scanned cut-off, level 0, no last inscan date, a page break per
	 * client and printed selections. Returns "showReportPage" on success, or "failure" once the
	 * exception has been handled.
	 */
	public static String printUniqueResidentialItemsReportForClient(long clientID) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			printUniqueResidentialItemsReport(null,
					null,
					null,
					null,null,
					3,
					null, 
					0,
					false,
					true,
					true, clientID);
			return "showReportPage";
		} catch (Exception t) {
			WEBUtilities.handleException("Report residential items per client", t, facesContext);
		}
		return "failure";
	}
	
	/**
	 * Must run inside a JSF request whose session holds "webuser", "customer", "plant" and
	 * "allDepartments". If allDepartments is missing, unboxing it throws a NullPointerException. A
	 * missing user, customer or plant fails when it is first dereferenced.
	 */
	public static void printUniqueResidentialItemsReport(PickListModel<Department> departmentPickListModel,
			PickListModel<Product> productPickListModel, 
			PickListModel<FinishingMethod> finishingMethodPickListModel, 
			PickListModel<Stay> stayPickListModel, 
			PickListModel<Flag> flagPickListModel, 
			int status, 
			Date lastScannedBeforeDate,
			int level, 
			boolean showLastInscanDate, 
			boolean pageBreakPerClient, 
			boolean showSelections,
			long clientID)
			throws Exception {
	
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");
	
		// The keys below use the template's {?NAME} parameter syntax, so each string must match a
		// parameter that the .rpt file declares.
		ReportEngineNew ren = new ReportEngineNew(
				"WebUniqueResidentialItems.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage()
				.getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " "
				+ plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}",Long.toString(customer.getID()));
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));
		
		// Whether a pick list is given or null, the same ALL/LIST pair of names is written, so the
		// template always receives both parameters for each filter.
		if (departmentPickListModel != null) {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		if (finishingMethodPickListModel != null) {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
		}
		if (stayPickListModel != null) {
			stayPickListModel.fillReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
		}
		if (flagPickListModel != null) {
			flagPickListModel.fillReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
		}
		
		// Status and level are passed as decimal strings, e.g. status 3 becomes "3".
		ren.setParameter("{?PARAM_STATUS}",  "" + status);
	
		// Converting to java.sql.Date makes String.valueOf give the yyyy-mm-dd form. A null date
		// is sent as the text "null".
		java.sql.Date lastScannedBefore = lastScannedBeforeDate==null? null:new java.sql.Date(lastScannedBeforeDate.getTime());
		ren.setParameter("{?PARAM_LAST_SCANNED_BEFORE_DATE}",  String.valueOf(lastScannedBefore));
		
		ren.setParameter("{?PARAM_LEVEL}", "" + level);
		ren.setParameter("{?PARAM_SHOW_LASTINSCAN_DATE}", Boolean.toString(showLastInscanDate));
		ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", Boolean.toString(pageBreakPerClient));
		ren.setParameter("{?PARAM_SHOW_SELECTIONS}", Boolean.toString(showSelections));
		
		ren.setParameter("{?PARAM_CLIENT_ID}", Long.toString(clientID));
		// A client ID of 0 or more restricts the report to that client. For example, 42 gives
		// CLIENT_ID "42" and CLIENT_ALL "false", while -1 gives CLIENT_ALL "true".
		if(clientID>-1L)
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
		else
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(true));
		
		// Logs the assembled parameters before printing, so a failed print can still be traced.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);

	}

	/**
	 * The title is looked up by translation key, so it follows the current language.
	 */
	public String getPageTitle() {
		return Utils.translate("rptResidItemsPerClient.title");
	}
}
