/*
 * Loads occupation budgets for the session customer, for a chosen month, year and budget unit,
 * building on OccupationLevelEntryPerMonthForm. retrieveBudget runs at construction and on later
 * reloads. It applies flash overrides for month, year and budget unit, builds twelve month columns
 * from short month names, and fills the budget unit list with units that have a description in the
 * customer's language. It selects the first unit only on the initial load and then fetches the
 * budget rows from the customer manager. Any Throwable in these steps is reported through
 * WEBUtilities.handleException.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class OccupationLevelEntryPerMonthCustomerForm extends OccupationLevelEntryPerMonthForm {

	@PostConstruct
	public void init(){
		// Loads data at construction, because retrieveBudget also serves as the reload action.
		retrieveBudget();
	}
	
	@Override
	public void retrieveBudget(){
		// dataTable is null until the view binds it, so this flag tells the first load apart from
		// later reloads.
		boolean firstRetrieve = true;
		if(dataTable != null){
			firstRetrieve = false;
			dataTable.resetValue();
		}
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ProxyAppServer proxyAppServer =  (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer)session.getAttribute("customer");
		Locale locale = (Locale)session.getAttribute("customerLanguage");

		try {
			//get parameters
			Integer monthI = (Integer)Faces.getFlashAttribute("month");
			Integer yearI = (Integer)Faces.getFlashAttribute("year");
			Integer levelI = (Integer)Faces.getFlashAttribute("level");
			Long budgetUnitI = (Long)Faces.getFlashAttribute("budgetunit");
			if(monthI != null){
				setMonth(monthI);
			}
			if(yearI != null){
				setYear(yearI);
			}
			ArrayList<Budget2> budgets = null;
			DateFormatSymbols dfs =  new DateFormatSymbols(locale);
			String monthNames[] = dfs.getShortMonths();
			// Each column carries the month number as its value and the short name as its label;
			// for example, i = 0 gives SelectItem(1, "Jan") for an English locale.
			setColumns(new  ArrayList<SelectItem>(12));
			for (int i=0;i<12;i++) {
				getColumns().add(new SelectItem(i+1,  monthNames[i]));
			}
			SelectionCriteria sc = new SelectionCriteria();
			// Limits the budget units to those linked to the session customer.
			sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
			ArrayList<BudgetUnit> budgetUnit =  ProxyAppServer.getInstance().getGarmentMgr().getAllBudgetUnitsForCombo( sc );
			ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
			Iterator<BudgetUnit> it2 = budgetUnit.iterator();
			BudgetUnit bu = null;
			while(it2.hasNext()){
				bu = it2.next();
				// Units with no description in the customer's language are left out of the
				// selection list.
				if(bu.getDescription(customer.getLanguage()) != null){
					budgetUnitList.add(new SelectItem(bu.getID(),  bu.getDescription(customer.getLanguage()).getDescription()));
				}
			}
			setBudgetUnitList(budgetUnitList);
			// Defaulting to the first unit only on the first load means a reload keeps the unit
			// the user picked.
			if(firstRetrieve){
				if(getBudgetUnitList() != null && getBudgetUnitList().size() > 0){
					setBudgetUnitID((Long)getBudgetUnitList().get(0).getValue());
				}
			}
			// A budget unit passed through flash overrides both the default and the previous
			// choice.
			if(budgetUnitI != null){
				setBudgetUnitID(budgetUnitI);
			}
			setCustomer(customer);
			// The query uses the month, year and budget unit settled above, so their order of
			// assignment matters.
			budgets = proxyAppServer.getCustomerMgr().getAllBudgetsPerYearCustomers(getYear(), customer.getID(), getMonth(), webUser.getID(), getBudgetUnitID(), false, false);
			setBudgets(budgets);
			// A null result is turned into NoDataFoundException and reported by the catch below.
			if (budgets == null) {
				throw new NoDataFoundException("", "");
			}
			
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, facesContext);
		}
	}
	
	/**
	 * Export file name used by the base form.
	 */
	@Override
	public String getExportFilename() {
		return "OccupationLevelEntryPerMonthCL";
	}

}
