/*
 * Loads a customer's budgets per period for one year and lays them out as a 13-column grid in a
 * view-scoped JSF bean built on AbstractBudgetEntryForm. init takes quarter and year from flash
 * scope and passes them to prepareBudgetAction. The spinner path calls it with nulls so the values
 * the base class already holds are reused. prepareBudgetAction reads the user, customer, locale
 * and ProxyAppServer from the session and servlet context, fetches rows from the customer manager,
 * widens 12-value rows to 13, and copies each row into its budgetWeb array for display. Failures
 * go to WEBUtilities.handleException instead of propagating.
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
import java.util.Iterator;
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

@Named
@ViewScoped
public class BudgetEntryPerPeriodForm  extends AbstractBudgetEntryForm{

	@PostConstruct
	@Override
	public void init(){
	    // The form type is set before loading; its meaning is kept in AbstractBudgetEntryForm.
	    setFormType(2);
		Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
		Integer yearI = (Integer) Faces.getFlashAttribute("year");
	    prepareBudgetAction(quarterI, yearI);
	}

	@Override
	public void prepareBudgetActionSpinner(){
		prepareBudgetAction(null, null);
	}
	
	@Override
	public void prepareBudgetAction(Integer quarterI, Integer yearI){
		// Clears the bound table's local state so the grid shows the freshly loaded rows rather
		// than values kept from the previous load.
		if(dataTable != null){
			dataTable.resetValue();
		}
		// The flash values are cleared once consumed so a later request does not apply them again.
		Faces.setFlashAttribute("quarter", null);
		Faces.setFlashAttribute("year", null);
		// A null argument keeps the bean's current quarter or year, which is what the spinner
		// reload relies on.
		if(quarterI != null){
			setQuarter(quarterI);
		}
		if(yearI != null){
			setYear(yearI);
		}
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context
				.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer)session.getAttribute("customer");
	    Locale locale = (Locale)session.getAttribute("customerLanguage");
		setPrintReportIcon(true);
		try {
			ArrayList<BudgetPerYearCustomer> budgets = proxyAppServer.getCustomerMgr().getAllMonthlyBudgetsPerYearCustomer(getYear(), customer.getID(), webUser.getID(),true);
			//pad to 13 periods
			for(int i=0; i < budgets.size(); i++){
				// Only 12-value rows are widened; for example, a row of 12 becomes 13 values with
				// budget[12] = 0, so every row can fill the 13th column.
				if(budgets.get(i).getBudget().length == 12){//add a 13th period
					int[] budget = new int[13];
					System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
					budgets.get(i).setBudget(budget);
					boolean[] updateFlags = new boolean[13];
					updateFlags[12] = true;
					// Only the old flags' length is copied, so index 12 keeps the true set just
					// above and the added period is marked for update.
					System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0, budgets.get(i).getUpdateFlags().length);
					budgets.get(i).setUpdateFlags(updateFlags);
					budgets.get(i).setUpdateFlags(12, true);
				}				
			}
			
			setBudgets(budgets);
			if (budgets == null) {
				// Caught below and reported through handleException like any other failure.
				throw new NoDataFoundException("", "");
			}
			DateFormatSymbols dfs =  new DateFormatSymbols(locale);
			String[] monthNames = dfs.getShortMonths();
			Iterator<BudgetPerYearCustomer> it = budgets.iterator();
			int first = 1;
			int last = 12;
			// Headers are the plain period numbers "1" to "13".
			setColumns(new ArrayList<String>(13));
			    first =  1;
			    last = 12;
			    for (int i=0; i<13; i++) {
			    	getColumns().add(String.valueOf(i+1));
			    }
			    while (it.hasNext()) {
			    	BudgetPerYearCustomer pd = (BudgetPerYearCustomer)it.next();
			    	// With first fixed at 1, start is 0, so budgetWeb cells 0 to 12 receive
			    	// getBudget(0) to getBudget(12).
			    	int start = first - 1;
			    	pd.setBudgetWeb(new Integer[13]);
			    	for (int i = 0; i <= 11; i++ ){  
			    		pd.getBudgetWeb()[i] = pd.getBudget(start + i);
			    	}
			    	pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
			    }
		} catch (Throwable t) {
			// Catching Throwable keeps any error, including runtime ones, from leaving the bean
			// and shows it through the faces context.
			WEBUtilities.handleException("Retrieve budget", t, facesContext);
		}
	}
	

	/**
	 * The export file name and translated title are used when the grid is exported.
	 */
	@Override
	public String getExportFilename() {
		return "BudgetEntryPerPeriod";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.budgetform.titleperiod");
	}
}
