package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.BudgetEntryPerMonthForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * JSF Managed Bean for the budget entry form, which lets the user enter and modify budget data on monthly basis
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/budgetentry")
public class BudgetEntryAction extends BudgetEntryAbstractAction {

	@Inject
	private BudgetEntryPerMonthForm budgetEntryPerMonthForm;

	@Override
	public BudgetEntryPerMonthForm getForm() {
		return budgetEntryPerMonthForm;
	}

	public void navigate() {
		UtilsController.navigateFromPage("/pages/costinfo/budgetentry");

	}

	/*
	 * Method to redirect to the new form without having to keep the gui in memory
	 */
	public String resetScreen() {
		Faces.setFlashAttribute("quarter", getBudgetEntryPerMonthForm().getQuarter());
		Faces.setFlashAttribute("year", getBudgetEntryPerMonthForm().getYear());
		return MainServlet.navigateRedirect("/pages/costinfo/budgetentry");
	}

	/********* Getters and setter ***********************/

	public BudgetEntryPerMonthForm getBudgetEntryPerMonthForm() {
		return budgetEntryPerMonthForm;
	}

	public void setBudgetEntryPerMonthForm(BudgetEntryPerMonthForm budgetEntryPerMonthForm) {
		this.budgetEntryPerMonthForm = budgetEntryPerMonthForm;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.budgetform.title");
	}

}
