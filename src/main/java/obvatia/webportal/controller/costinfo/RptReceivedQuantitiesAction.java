/*
 * Serves the received-quantities report page on top of the generic budget report action, adding an
 * injected form and a translated title; initDefault redirects to the page.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@AbsMainPage("/pages/costinfo/reportreceivedquantities")
public class RptReceivedQuantitiesAction extends RptGenericBudgetAction {
	@Inject
	protected ReportBudgetForm form;
	
	public static String initDefault() {
		// Flash scope keeps this value through the redirect below, so the next request can read
		// form type 2.
		Faces.setFlashAttribute("formType", 2);
		
		return MainServlet.navigateRedirect("/pages/costinfo/reportreceivedquantities");
	}
	
	@Override
	public String getPageTitle() {
		return Utils.translate("report.qtysrestocking.title");
	}
	
	@Override
	public ReportBudgetForm getForm() {
		return form;
	}
	
	public void setForm(ReportBudgetForm form) {
		this.form = form;
	}
}
