/*
 * Loads a customer's weekly budgets for one year and shows the weeks between the base class's
 * first and last week as grid columns in a view-scoped JSF bean. init passes flash quarter and
 * year into prepareBudgetAction, and the spinner path reloads with nulls so the current values
 * stay. Rows are requested for weeks 1 through the number of weeks ABSUtil reports for the year.
 * Each row is then copied into a 13- or 14-cell budgetWeb array, with one cell per displayed week.
 * Errors are passed to WEBUtilities.handleException.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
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
public class BudgetEntryPerWeekForm  extends AbstractBudgetEntryForm{
	
	@PostConstruct
	@Override
	public void init(){
	    // Form type 1 is handed to the base class before the first load.
	    setFormType(1);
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
		// The table's local state is reset so values from the previous year or quarter are not
		// shown.
		if(dataTable != null){
			dataTable.resetValue();
		}
		Faces.setFlashAttribute("quarter", null);
		Faces.setFlashAttribute("year", null);
		// A null argument keeps the quarter or year the bean already holds.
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
			ArrayList<BudgetPerYearCustomer> budgets = null;
				// The upper bound comes from ABSUtil.getWeeksInYear, so a year with 53 weeks also
				// returns week 53.
				budgets = proxyAppServer.getCustomerMgr().getAllWeeklyBudgetsPerYearCustomer(getYear(), customer.getID(), 1, ABSUtil.getWeeksInYear(getYear(), locale), webUser.getID());
				//for week 53 added in last column
				setBudgets(budgets);
			if (budgets == null) {
				throw new NoDataFoundException("", "");
			}
			DateFormatSymbols dfs =  new DateFormatSymbols(locale);
			Iterator<BudgetPerYearCustomer> it = budgets.iterator();
			int first = 1;
			int last = 12;
				// The week range comes from the base class and decides both the headers and which
				// budget values are copied.
				first =  getFirstWeek();
				last = getLastWeek();
				// A span above 12 means 14 or more weeks; for example, first 40 and last 53 give
				// 13, so a 14th column is made. First 1 and last 13 give 12, so there are 13
				// columns.
				if((last - first) > 12){//add 1 column for 53rd week
					setColumns(new ArrayList<String>(14));
				}else{
					setColumns(new ArrayList<String>(13));
				}
				// One "Week n" header is added per week in the range; the list capacity above is
				// only a sizing hint.
				for(int j = first; j <= last; j++) {
					getColumns().add(Utils.translate("prompt.budgetform.week") + " " + j);
				}
			    while (it.hasNext()) {
			    	BudgetPerYearCustomer pd = (BudgetPerYearCustomer)it.next();
			    	// Converts the first week to a zero-based offset; for first 40, start is 39,
			    	// so cells 0 to 13 read getBudget(39) to getBudget(52).
			    	int start = first - 1;
			    	if((last - first) > 12){//add 1 column for a 14th week
			    		pd.setBudgetWeb(new Integer[14]);
			    	}else{
			    		pd.setBudgetWeb(new Integer[13]);
			    	}
			    	for (int i = 0; i <= 11; i++ ){  
			    		pd.getBudgetWeb()[i] = pd.getBudget(start + i);
			    	}
			    	pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
			    	// The 14th cell is filled only for the wide range, matching the 14-cell array
			    	// made above.
			    	if((last - first) > 12){//fill the 14th week column
			    		pd.getBudgetWeb()[13] = pd.getBudget(start + 13);
			    	}
			    }

		} catch (Throwable t) {
			// Any Throwable ends the load and is shown through the faces context.
			WEBUtilities.handleException("Retrieve budget", t, facesContext);
		}
	}
	

	@Override
	public String getExportFilename() {
		return "BudgetEntryPerWeek";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.budgetform.titleweek");
	}

}
