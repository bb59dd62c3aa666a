/*
 * View-scoped JSF bean for the weekly budget entry page. It hands its injected per-week form to
 * the shared budget-entry base class through getForm. resetScreen reloads the page by redirect,
 * carrying the form's quarter and year across it.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.BudgetEntryPerWeekForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/budgetentryperweek")
public class BudgetEntryPerWeekAction extends BudgetEntryAbstractAction {

	@Inject
	private BudgetEntryPerWeekForm budgetEntryPerWeekForm;

	@Override
	public BudgetEntryPerWeekForm getForm() {
		return budgetEntryPerWeekForm;
	}

	public void navigate() {
		UtilsController.navigateFromPage("/pages/costinfo/budgetentryperweek");
	}

	/**
	 * Reloads the page, keeping the selected quarter and year
	 */
	public String resetScreen() {
		// Flash attributes outlive the redirect below, so the selected quarter and year are still
		// readable in the request that follows it; request attributes would be lost.
		Faces.setFlashAttribute("quarter", getBudgetEntryPerWeekForm().getQuarter());
		Faces.setFlashAttribute("year", getBudgetEntryPerWeekForm().getYear());
		return MainServlet.navigateRedirect("/pages/costinfo/budgetentryperweek");
	}

	public BudgetEntryPerWeekForm getBudgetEntryPerWeekForm() {
		return budgetEntryPerWeekForm;
	}

	public void setBudgetEntryPerWeekForm(BudgetEntryPerWeekForm budgetEntryPerWeekForm) {
		this.budgetEntryPerWeekForm = budgetEntryPerWeekForm;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.budgetform.titleweek");
	}
}
