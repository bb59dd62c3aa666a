/*
 * Loads the year's monthly budgets per department and copies each into twelve editable web values.
 * init takes the year and quarter from the flash when present, while the spinner reload passes
 * nulls and so keeps the form's current values. Both paths clear those flash entries, reset the
 * grid and then ask the server for the budgets. Month titles follow the customer's language kept
 * in the session.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * The budgets per department of a year, per month
 */
@Named
@ViewScoped
public class BudgetEntryPerMonthForm extends AbstractBudgetEntryForm {

	@PostConstruct
	@Override
	public void init() {
		// Type 0 marks the monthly variant among the budget forms.
		setFormType(0);
		Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
		Integer yearI = (Integer) Faces.getFlashAttribute("year");
		prepareBudgetAction(quarterI, yearI);
	}

	@Override
	public void prepareBudgetActionSpinner() {
		prepareBudgetAction(null, null);
	}

	@Override
	public void prepareBudgetAction(Integer quarterI, Integer yearI) {
		// Clears state the grid kept from the previous load before the rows are replaced; the
		// check skips this while no grid is set.
		if (dataTable != null) {
			dataTable.resetValue();
		}
		// Empties both flash entries so they are not applied again by a later read in the same
		// flash scope.
		Faces.setFlashAttribute("quarter", null);
		Faces.setFlashAttribute("year", null);
		if (quarterI != null) {
			setQuarter(quarterI);
		}
		if (yearI != null) {
			setYear(yearI);
		}
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpSession session = ((HttpServletRequest) context.getRequest()).getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) ((ServletContext) context.getContext()).getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		setPrintReportIcon(true);
		try {
			ArrayList<BudgetPerYearCustomer> budgets = proxyAppServer.getCustomerMgr().getAllMonthlyBudgetsPerYearCustomer(getYear(), customer.getID(), webUser.getID(), false);
			setBudgets(budgets);
			// The budgets are stored before this check, so a null result leaves the form with null
			// budgets. The NoDataFoundException is then reported like any other failure.
			if (budgets == null) {
				throw new NoDataFoundException("", "");
			}
			String[] monthNames = new DateFormatSymbols(locale).getShortMonths();
			// getShortMonths returns thirteen entries, so subList keeps only the twelve months.
			setColumns(new ArrayList<String>(Arrays.asList(monthNames).subList(0, 12)));
			for (BudgetPerYearCustomer pd : budgets) {
				// Each row gets twelve Integer slots filled from getBudget(0) through
				// getBudget(11).
				pd.setBudgetWeb(new Integer[12]);
				for (int i = 0; i < 12; i++) {
					pd.getBudgetWeb()[i] = pd.getBudget(i);
				}
			}
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public String getExportFilename() {
		return "BudgetEntryPerMonth";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.budgetform.title");
	}
}
