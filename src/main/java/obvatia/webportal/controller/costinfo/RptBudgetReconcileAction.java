/*
 * Backs the budget reconciliation page, reusing RptGenericBudgetAction with its own injected
 * ReportBudgetForm and translated title.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@AbsMainPage("/pages/costinfo/reportbudgetreconciliation")
public class RptBudgetReconcileAction extends RptGenericBudgetAction {

	@Inject
	protected ReportBudgetForm form;

	/**
	 * Chooses the form type from the "budgetcontrolrealloc" session flag, which must be present
	 * because it is unboxed. It then redirects to the page, passing the type in flash scope so it
	 * survives the redirect into the next request.
	 */
	public static String initDefault() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		boolean useBudgetControlReallocate = (Boolean) session.getAttribute("budgetcontrolrealloc");
		// Form type: 4 = reallocation, 5 = reconciliation
		if (useBudgetControlReallocate) {
			Faces.setFlashAttribute("formType", 4);
		} else {
			Faces.setFlashAttribute("formType", 5);
		}
		return MainServlet.navigateRedirect("/pages/costinfo/reportbudgetreconciliation");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("report.budgetreconciliation.title");
	}

	/**
	 * Overridden so the inherited generic budget logic works on this class's injected form.
	 */
	@Override
	public ReportBudgetForm getForm() {
		return form;
	}

	public void setForm(ReportBudgetForm form) {
		this.form = form;
	}

}
