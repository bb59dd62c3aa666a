/*
 * Holds the settings of the blank order report page: sheet type, ordering method, show level, page
 * break, selected day and departments. At construction it reads the web user, customer, plant and
 * departments from the session and the application server proxy from the servlet context. It fills
 * the department pick list and loads two day lists from the server: every known day, used only for
 * labels, and the customer's count days, which become the selectable items. It also picks a
 * default day and builds the ordering method choices. Some flags are derived rather than stored:
 * day selection follows sheetType and the page break option follows showLevel.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ReportBlankOrderForm extends AbstractBean implements IReportBlankOrderForm {
	
	/**
	* Sheet type: 1 = for one week, 2 = for one day
	*/
	@SaveProperty
	private int sheetType = 2;
	
	/**
	* Ordering method: 1 = both, 2 = order, 3 = stock
	*/
	@SaveProperty
	private int orderingMethod = 1;
	
	/**
	 * Only show level 1 enables the page break per consumption point option.
	 */
	@SaveProperty
	private int showLevel = 1;
	
	@SaveProperty
	private boolean pageBreakPerConsPoint = true;
	
	/**
	* Selected day
	*/
	private Integer dayNumber;
	
	/**
	* True if the day selection should be disabled
	*/
	private boolean daySelectionDisabled = false;
	
	/**
	* List of days
	*/
	private List<SelectItem> days = new ArrayList<SelectItem>();
	
	/**
	* List of ordering methods
	*/
	private List<SelectItem> orderingMethods = new ArrayList<SelectItem>();
	
	/**
	 * list of all count days of the customer
	 */
	private ArrayList<Day> allDays = new ArrayList<Day>();
	
	/**
	 *   the whole collection of DB days
	 */
	private ArrayList<Day> dbDays = new ArrayList<Day>();	
	
	/**
	 * Filled once during construction from the session's department list.
	 */
	protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();

	@PostConstruct 
	public void prepareBlankOrderAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest(); 
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext(); 
		// The proxy is taken from a servlet context attribute here, not from
		// ProxyAppServer.getInstance().
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		try {
			// Initialize the list of departments from the session
			ArrayList<Department> allDepartments = (ArrayList<Department>)session.getAttribute("departments");
			// A missing session list gives an empty pick list instead of an error.
			if (allDepartments == null)
				allDepartments = new ArrayList<Department>();
			
			initializeDepartmentPickListModel(allDepartments);
			
			// get all available days
			ArrayList<Day> dbDays = proxyAppServer.getCustomerMgr().getAllDaysFullInfo();
			if (dbDays == null) {
				dbDays = new ArrayList<Day>();
			}
			setDbDays(dbDays);
			
			// get all days for this customer
			ArrayList<Day> allDays = proxyAppServer.getWebPortalMgr().getAllCountDaysForCustomer(customer.getID());
			if (allDays == null) {
				allDays = new ArrayList<Day>();
			}
			setAllDays(allDays);
			
			// Initialize the list of days
			ArrayList<SelectItem> daysSel = new ArrayList<SelectItem>();
			Iterator<Day> it = getAllDays().iterator();
			Day d;
			// -1 marks that no default has been taken yet; the first day in the list sets it.
			int dayNumber = -1;
			while (it.hasNext()) {
				d = it.next();
				if (dayNumber < 0)
					dayNumber = d.getDayNumber();
				// The lookup runs against dbDays, not the customer's list, because only the full
				// records carry the descriptions.
				String dayDesc = getDayDesc (dbDays, d.getDayNumber(), webUser, plant); 
				daysSel.add(new SelectItem(Integer.valueOf(d.getDayNumber()), dayDesc));
			}
			setDays(daysSel);
	
			// Set the default selected day
			if (dayNumber > 0)
			{
				// Example: count days 3, 5 and 7 make day 3 the default. With no count days,
				// dayNumber stays -1, so day 1 is selected and the stored disabled flag is set to
				// true.
				setDayNumber(dayNumber);
				setDaySelectionDisabled(false);
			}
			else
			{
				setDayNumber(1);
				setDaySelectionDisabled(true);
			}
			
			// Ordering methods list
			setOrderingMethod(1);
			// Values 1 to 3 are paired with their translated labels in that order.
			ArrayList<SelectItem> allMethods = new ArrayList<SelectItem>();
			allMethods.add(new SelectItem(Integer.valueOf(1),Utils.translate("report.BlankOrder.cmbOrderingMethodBoth")));
			allMethods.add(new SelectItem(Integer.valueOf(2),Utils.translate("report.BlankOrder.cmbOrderingMethodOrder")));
			allMethods.add(new SelectItem(Integer.valueOf(3),Utils.translate("report.BlankOrder.cmbOrderingMethodStock")));
			setOrderingMethods(allMethods);
			
			// Page break per consumption point
			setPageBreakPerConsPoint(true);
			
		} catch (Exception e) {
			Logger.log("", e);
		}
	}
	
	/**
	* Initializes the model of department picklist.
	*/
	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		departmentPickListModel.initialize(depts);
	}

	public ArrayList<Day> getAllDays() {
		return allDays;
	}

	public void setAllDays(ArrayList<Day> allDays) {
		this.allDays = allDays;
	}
	
	public ArrayList<Day> getDbDays() {
		return dbDays;
	}

	public void setDbDays(ArrayList<Day> dbDays) {
		this.dbDays = dbDays;
	}
	
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(
			PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}
	
	public int getShowLevel() {
		return showLevel;
	}
	
	/**
	 * Let the page compare sheetType with named values instead of bare 1 and 2.
	 */
	public int getSHEET_FOR_ONE_DAY() {
		return 2;
	}

	public int getSHEET_FOR_ONE_WEEK() {
		return 1;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}

	public Integer getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}

	public boolean isDaySelectionDisabled() {
		// Derived from sheetType, not read from the stored flag: day selection is enabled only for
		// the one-day sheet (2).
		return sheetType != 2;
	}

	public void setDaySelectionDisabled(boolean daySelectionDisabled) {
		this.daySelectionDisabled = daySelectionDisabled;
	}

	public int getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}
	
	public List<SelectItem> getOrderingMethods() {
		return orderingMethods;
	}

	public void setOrderingMethods(List<SelectItem> orderingMethods) {
		this.orderingMethods = orderingMethods;
	}
	
	public List<SelectItem> getDays() {
		return days;
	}

	public void setDays(List<SelectItem> days) {
		this.days = days;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	public boolean isPageBreakPerConsPointEnabled() {
		return showLevel == 1;
	}
	
	/**
	 * Returns the label of the first day whose number equals dayNr. It tries the web user's
	 * language first, then the plant's language, and finally the description of the day's code in
	 * the plant language. Appending "" turns a null description text into the string "null". It
	 * returns "-" when no day matches, for example dayNr 9 against days 1 to 7.
	 */
	public String getDayDesc (ArrayList<Day> allDays, int dayNr, WEBUser webUser, Plant plant) {
		Iterator<Day> it = allDays.iterator();
		Day ddd;
		boolean found = false;
		while (it.hasNext() && !found) {
			ddd = it.next();
			if (ddd.getDayNumber() == dayNr) {
				found = true;
				if (ddd.getDescription(webUser.getLanguage()) == null)
				{
					if (ddd.getDescription(plant.getLanguage()) == null)
					{
						return ddd.getCode(plant.getLanguage()).getDescription() + "";
					}
					else
					{
						return ddd.getDescription(plant.getLanguage()).getDescription() + "";
					}
				}	
				else
					return ddd.getDescription(webUser.getLanguage()).getDescription() + "";
			}
		}
		return "-";
	}
	
	
}
