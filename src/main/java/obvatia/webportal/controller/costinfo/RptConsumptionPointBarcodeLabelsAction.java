/*
 * Prints barcode labels for consumption points, limited to the departments and distribution points
 * chosen in the form's two pick lists. The page action printReport hands both pick lists to the
 * static printing method and routes any exception to WEBUtilities.handleException. The static
 * method reads the web user and customer from the current request's HTTP session, so it can run
 * only during a JSF request. It sets the language and customer ID, lets each pick list write its
 * "all" and list parameters, then logs and prints the report.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptConsumptionPointBarcodeLabelsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportConsumptionPointBarcodeLabels")
public class RptConsumptionPointBarcodeLabelsAction extends AbstractMenuItemController {

	@Inject
	private RptConsumptionPointBarcodeLabelsForm form;

	public RptConsumptionPointBarcodeLabelsForm getForm() {
		return form;
	}

	public void setForm(RptConsumptionPointBarcodeLabelsForm form) {
		this.form = form;
	}

	public void printReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			printConsumptionPointBarcodeLabelsReport(form.getDepartmentPickListModel(), form.getDistributionPointPickListModel());
		} catch (Exception t) {
			WEBUtilities.handleException("Report Consumption Point Barcode Labels", t, facesContext);
		}
	}

	/**
	 * Static, so other callers can print the labels with their own pick lists.
	 */
	public static final void printConsumptionPointBarcodeLabelsReport(PickListModel<Department> departmentPickListModel, PickListModel<DistributionPoint> distributionPointPickListModel) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		ReportEngineNew ren = new ReportEngineNew("WebConsumptionPointBarcodeLabels.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		// Each pick list fills both its "all" flag and its explicit list, so the report can tell
		// "everything" apart from a specific selection.
		departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");

		WEBUtilities.debugReportPrinting(ren);
		// This report is printed through the overload that takes an extra argument, passed here as
		// 2.
		ReportUtils.printReport(ren, 2);
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("reportConsumptionPointBarcodeLabels.title");
	}

}
