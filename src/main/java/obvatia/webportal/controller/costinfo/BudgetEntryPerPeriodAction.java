package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.BudgetEntryPerPeriodForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * JSF Managed Bean for the budget entry form, which lets the user enter and modify budget data per period
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/budgetentryperperiod")
public class BudgetEntryPerPeriodAction extends BudgetEntryAbstractAction {

	@Inject
	private BudgetEntryPerPeriodForm budgetEntryPerPeriodForm;

	@Override
	public BudgetEntryPerPeriodForm getForm() {
		return budgetEntryPerPeriodForm;
	}

	public void navigate() {
		UtilsController.navigateFromPage("/pages/costinfo/budgetentryperperiod");

	}

	/*
	 * Method to redirect to the new form without having to keep the gui in memory
	 */
	public String resetScreen() {
		Faces.setFlashAttribute("quarter", getBudgetEntryPerPeriodForm().getQuarter());
		Faces.setFlashAttribute("year", getBudgetEntryPerPeriodForm().getYear());
		return MainServlet.navigateRedirect("/pages/costinfo/budgetentryperperiod");
	}

	/********* Getters and setter ***********************/

	public BudgetEntryPerPeriodForm getBudgetEntryPerPeriodForm() {
		return budgetEntryPerPeriodForm;
	}

	public void setBudgetEntryPerPeriodForm(BudgetEntryPerPeriodForm budgetEntryPerPeriodForm) {
		this.budgetEntryPerPeriodForm = budgetEntryPerPeriodForm;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.budgetform.titleperiod");
	}

}
