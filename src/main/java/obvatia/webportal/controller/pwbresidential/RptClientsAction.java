/*
 * Backs the clients report page as a request-scoped IReportController. submitReport passes the
 * injected form's department pick list, show value, level and print-selections flag to
 * printClientsReport. printClientsReport adds session data for the user, customer and plant, sets
 * the parameters for "WebReportClients.rpt" and prints the report through ReportUtils. Any
 * exception is shown through WEBUtilities.handleException.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptClientsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/pwbresidential/reportClients")
public class RptClientsAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Request scoped like the controller, so the form's values last only for the current request.
	 */
	@Inject
	private RptClientsForm form;

	
	public RptClientsForm getForm() {
		return form;
	}


	public void setForm(RptClientsForm form) {
		this.form = form;
	}


	@Override
	public void submitReport() {
		try {

			// The form's values are passed in one call; no date or selection validation happens
			// before printing.
			printClientsReport(form.getDepartmentPickListModel(), form.getShow(), form.getLevel(), form.isPrintSelections());

		} catch (Exception ex) {
			WEBUtilities.handleException("Problem submitting report ", ex, Faces.getContext());
		}
	}


	/**
	 * Needs "webuser", "customer", "plant" and "allDepartments" in the session. A null pick list
	 * falls back to the default department ALL/LIST parameters.
	 */
	public void printClientsReport(PickListModel<Department> departmentPickListModel, int show, int level, boolean showSelections) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		ReportEngineNew ren = new ReportEngineNew("WebReportClients.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// Plant code and name are concatenated with no separator between them.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", Boolean.toString(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));

		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

		// The form's show and level integers go to the SHOWCLIENT and SORTORDER parameters as
		// decimal text.
		ren.setParameter("{?PARAM_SHOWCLIENT}", Integer.toString(show));
		ren.setParameter("{?PARAM_SORTORDER}", Integer.toString(level));
		ren.setParameter("{?PARAM_SHOW_SELECTIONS}", Boolean.toString(showSelections));
		// The parameters are passed to debugReportPrinting before the report is printed.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}


	@Override
	public String getPageTitle() {
		return Utils.translate("rptClients.title");
	}

}
