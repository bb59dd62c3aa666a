/*
 * Backs a budget report form: it holds a year/month or year/week range, a date range, a level and
 * show choice, and pick lists of departments, activities, product groups and products. init runs
 * after construction and on reload. It seeds empty fields from today's date, reads flags from the
 * HTTP session, fills the month lists through refresh and loads the pick lists from the session or
 * the app server proxy. When a year changes, check validates the range and sets submitBtnDisabled,
 * then refresh rebuilds that side's month list or clamps its week. formType decides which extra
 * options appear and, together with the session's weekly flag, whether weeks replace months.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * One instance lives per JSF view, so the fields below keep the user's choices between Ajax
 * requests on the same page.
 */
@Named
@ViewScoped
public class ReportBudgetForm extends AbstractBean implements IReportBudgetForm{
	
	// SaveProperty(s)
		@SaveProperty
		private int maxWeeksInFromYear;
		@SaveProperty
		private int maxWeeksInToYear;
		@SaveProperty
		private int level;
		@SaveProperty
		private int show;
		@SaveProperty
		private int fromMonth;
		@SaveProperty
		private int fromYear;
		@SaveProperty
		private int toMonth;
		@SaveProperty
		private int toYear;
		/**
		 * Week number used instead of months when formType is 5 and the session's weekly budget
		 * flag is set.
		 */
		@SaveProperty
		private int fromWeek;
		@SaveProperty
		private int toWeek;
		
	// SaveProperty(s)
		@SaveProperty
		private boolean budgetRelevantProducts = false;
		@SaveProperty
		private boolean pageBreakOnSelectedLevel = false;
		
	// Form helpers
		private boolean departmentPickListDisabled = false;
		private boolean showLevelDisabled = false;
		/**
		 * check and onDateChanged reset this to false first and set it back to true on any failed
		 * rule.
		 */
		private boolean submitBtnDisabled = false;
		
	/**
	 * Copied from the session attribute budgetcontrolrealloc in init.
	 */
	@SaveProperty
	private boolean useBudgetControlReallocate = false;
		
	/**
	 * True when either the budgetcontrol or the budgetcontrolrealloc session flag reads as true.
	 */
	@SaveProperty
	private boolean budgetReallocate = false;
		
	/**
	 * Form variant: 1 adds level 2 and the show list, 2 skips the month list fill in init, and 5
	 * with the weekly session flag switches to week ranges.
	 */
	private int formType;
	
	/**
	 * Both dates are checked by validateForm; init defaults them to the current time.
	 */
	private Date fromDate;
	private Date toDate;
		
	// Pick lists
		protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>(); 
		protected PickListModel<Activity> activityPickListModel = new PickListModel<Activity>();
		protected PickListModel<Product> productPickListModel = new PickListModel<Product>();
		protected PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<ProductGroup>();
		
	// Data collections
		private List<SelectItem> levelList = new ArrayList<SelectItem>();
		private List<SelectItem> showList = new ArrayList<SelectItem>();
		/**
		 * Holds the customer's defined months for fromYear, filled by refresh(true); toMonthList
		 * is filled the same way by refresh(false).
		 */
		private List<SelectItem> fromMonthList = new ArrayList<SelectItem>();
		private List<SelectItem> toMonthList = new ArrayList<SelectItem>();
		/**
		 * This field is overwritten from the session on every isWeeklyBudget call; check and
		 * refresh read the session flag into locals instead.
		 */
		@SaveProperty
		private boolean weeklyBudget;
		
	/**
	 * Runs once after construction and again through reload. Defaults are applied only to fields
	 * still at 0, null or below, so values already set survive a rerun.
	 */
	@PostConstruct
	private void init() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// The customer locale drives the week and month numbering of ABSUtil and the month names
		// in refresh.
		Locale locale = (Locale) session.getAttribute("customerLanguage");

		// The attribute must be present, because the cast Boolean is unboxed for the boolean
		// setter; this call sits outside the try block below.
		setUseBudgetControlReallocate((Boolean)session.getAttribute("budgetcontrolrealloc"));
		
		// formType is replaced from the flash scope only when Utils.getToSetFlashAttribute returns
		// a value for that key; otherwise the current value stays.
		if (Utils.getToSetFlashAttribute("formType") != null)
			formType = (int) Faces.getFlashAttribute("formType");	
		
		// first time loading page, show actual date:
		if (getFromYear() <= 0)
			setFromYear(ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale));

		// The range starts as a single year.
		if (getToYear() <= 0)
			setToYear(getFromYear());

		// Defaults to the previous month, so current month 5 gives 4.
		if (getFromMonth() <= 0)
			setFromMonth(ABSUtil.getMonthNumber(new java.sql.Date(System.currentTimeMillis()), locale) - 1);

		// In January the subtraction gives 0, so this wraps to December of the previous year and
		// moves both years back.
		if (getFromMonth() == 0) {
			setFromMonth(12);
			setFromYear(ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale) - 1);
			setToYear(getFromYear());
		}
		
		// Defaults to the previous week in the customer's locale.
		if (getFromWeek() <= 0)
			setFromWeek(ABSUtil.getWeekNumber(new java.sql.Date(System.currentTimeMillis()), locale) - 1);

		// In week 1 the subtraction gives 0, so this wraps to week 52 of the previous year. Both
		// wraps recompute the year from today instead of decrementing fromYear, so a January date
		// in week 1 moves the year back only once.
		if (getFromWeek() == 0) {
			setFromWeek(52);
			setFromYear(ABSUtil.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale) - 1);
			setToYear(getFromYear());
		}

		// The week range starts as a single week.
		if (getToWeek() <= 0)
			setToWeek(getFromWeek());

		if (getLevel() <= 0)
			setLevel(1);

		if (getShow() <= 0)
			setShow(1);

		// When fromDate was null, toDate becomes the same Date instance as fromDate, not a copy.
		if (getFromDate() == null) {
			setFromDate(new Date(System.currentTimeMillis()));
		}

		if (getToDate() == null) {
			setToDate(getFromDate());
		}
		
		// Any exception from the steps below, including a missing session attribute, is reported
		// through WEBUtilities.handleException, and the remaining steps are skipped.
		try {
			setSubmitBtnDisabled(false);
			
			//budgetReallocate
			boolean usesBudgetReallocate = Boolean.valueOf(session.getAttribute("budgetcontrol").toString()) || Boolean.valueOf(session.getAttribute("budgetcontrolrealloc").toString());
			setBudgetReallocate(usesBudgetReallocate);
			
			// Form type 2 does not use the month lists. Otherwise the from side is refreshed
			// first, then the to side, which also clamps weeks in weekly mode.
			if (formType != 2) {
				refresh(true);
				refresh(false);
			}
			// initProducts reads budgetRelevantProducts, so its current value decides which
			// products load.
			initDepartments(session);
			initActivities(session);
			initProductGroups(session);
			initProducts(session);
			initLevel();

			// Only form type 1 offers the show choice; for other types showList keeps its previous
			// contents.
			if (this.formType == 1) {
				initShow();
			}

			// Reset on every init, including a reload.
			setPageBreakOnSelectedLevel(false);
			
		} catch (Exception t) {
			WEBUtilities.handleException("Display select monthly usage form", t, facesContext);
		}
	}
	
	/**
	 * Sets the variant and reruns init; init may still replace formType from the flash scope.
	 */
	public void reload(int formType) {
		this.formType = formType;
		init();
	}

	/**
	 * Ajax handler for the from-year select; it validates the range and rebuilds the from side.
	 */
	public void onChangedFromYear(AjaxBehaviorEvent evt) {
		check(true);
	}

	/**
	 * Ajax handler for the to-year select; it validates the range and rebuilds the to side.
	 */
	public void onChangedToYear(AjaxBehaviorEvent evt) {
		check(false);
	}

	/**
	 * Applies the rules in order: the years must not be reversed; within one year the weeks or
	 * months must not be reversed; and, in month mode, months must be defined for every year in
	 * the range.
	 */
	public void check(boolean from) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		// The session attribute usebudgetweekly must be present, because it is unboxed here.
		boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");

		setSubmitBtnDisabled(false);
		// For example, from 2024 to 2023 disables submit and adds the message. The later checks
		// are skipped, but refresh still runs.
		if (getFromYear() > getToYear()) {
			setSubmitBtnDisabled(true);
			facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
		}

		if (!isSubmitBtnDisabled()) {

			// form type 5 with weekly budget works on weeks instead of months
			if (formType == 5 && weeklyBudget) {
				// Weeks are compared only within one year, so week 50 of 2023 to week 2 of 2024
				// passes.
				if (getFromYear() == getToYear())
					if (getFromWeek() > getToWeek()) {
						setSubmitBtnDisabled(true);
						facesContext
								.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
						// This early return skips the closing refresh, so the lists are not
						// rebuilt on this error.
						return;
					}
			} else {
				if (getFromYear() == getToYear())
					if (getFromMonth() > getToMonth()) {
						setSubmitBtnDisabled(true);
						facesContext
								.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
						// This early return likewise skips the closing refresh.
						return;
					}
				
				try {
					// The loop checks each year from fromYear to toYear inclusive and stops at the
					// first year with no defined months; that year is passed as the message
					// argument.
					for (int i = getFromYear(); i <= getToYear(); i++) {
						if (!proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), i)) {
							Object[] obj = new Object[1];

							obj[0] = String.valueOf(i);
							facesContext
									.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
							setSubmitBtnDisabled(true);
							break;
						}
					}
						
				} catch (Exception e) {
					// A failing manager call is reported, and the submit state stays as set so
					// far.
					WEBUtilities.handleException("Error retrieving months!", e, facesContext);
				}
			}
		}
		// Only the side whose year changed is rebuilt.
		refresh(from);
	}

	/**
	 * In weekly mode, stores the week count of the chosen year and clamps that side's week to it.
	 * Otherwise, rebuilds that side's month list from the customer's defined months.
	 */
	public void refresh(boolean from) {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");

		// The from flag picks both the year and the target fields, so one method serves both
		// selects.
		int year = from ? getFromYear() : getToYear();

		if (formType == 5 && weeklyBudget) {
			if (from) {
				// For a year with 52 weeks, a fromWeek of 53 becomes 52.
				setMaxWeeksInFromYear(ABSUtil.getWeeksInYear(year, locale));
				if (getFromWeek() > getMaxWeeksInFromYear())
					setFromWeek(getMaxWeeksInFromYear());
			} else {
				setMaxWeeksInToYear(ABSUtil.getWeeksInYear(year, locale));
				if (getToWeek() > getMaxWeeksInToYear())
					setToWeek(getMaxWeeksInToYear());
			}

		} else {
		
			try {
				List<SelectItem> list;
	
				// list refers to the bound field itself, so clear and add change what the page
				// shows.
				if (from)
					list = fromMonthList;
				else
					list = toMonthList;
	
				// When no months are defined for the year, the list is emptied, but fromMonth and
				// toMonth keep their values.
				if (proxyAppServer.getCustomerMgr().areCustomerMonthsDefined(customer.getID(), year)) {
					ArrayList<CustomerMonth> months = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), year);
	
					// A null result is treated as an empty year, which clears the list.
					if (months == null)
						months = new ArrayList<CustomerMonth>();
	
					DateFormatSymbols dfs = new DateFormatSymbols(locale);
					String[] monthNames = dfs.getMonths();
					Iterator<CustomerMonth> it = months.iterator();
					CustomerMonth cm;
					list.clear();
					while (it.hasNext()) {
						cm = it.next();
						// The value is the month number and the label comes from
						// DateFormatSymbols, whose array starts at January, hence the minus one:
						// month 3 gives monthNames[2].
						list.add(new SelectItem(Integer.valueOf(cm.getMonth()), monthNames[cm.getMonth() - 1]));
					}
				} else {
					list.clear();
				}
				
			} catch (Exception e) {
				// The list was cleared before the loop, so an exception mid-loop leaves it partly
				// filled.
				WEBUtilities.handleException("Error retrieving months!", e, facesContext);
			}
		}
	}
	
	/**
	 * Recomputes the submit state from scratch on each date change.
	 */
	public void onDateChanged(){
	 	FacesContext facesContext = FacesContext.getCurrentInstance();
	 	setSubmitBtnDisabled(false);
	 	
	 	if(!validateForm(facesContext)){ 
	 		setSubmitBtnDisabled(true);
		}
	 }
	
	/**
	 * Runs all checks rather than stopping at the first failure, so several messages can appear
	 * together. Equal dates pass, because only a positive comparison counts as an error.
	 */
	public boolean validateForm(FacesContext facescontext) {
		
		boolean allDatesAreValidatedOK = true;

		if(getFromDate() == null){
			facescontext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		
		if(getToDate() == null){
			facescontext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		
		if (getFromDate() != null && getToDate() != null) {

			// Both values are converted because ABSUtil.compareSQLDates takes java.sql.Date
			// arguments.
			java.sql.Date d1 = new java.sql.Date(getFromDate().getTime());
			java.sql.Date d2 = new java.sql.Date(getToDate().getTime());

			if (ABSUtil.compareSQLDates(d1, d2) > 0) {
				facescontext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
				allDatesAreValidatedOK = false;
			}
		}
		
		return allDatesAreValidatedOK;
	}

	/**
	 * Clears both restrictions first, so switching away from show 2 re-enables the department pick
	 * list and the level select.
	 */
	public void onChangeShowType(ActionEvent evt) {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		setShowLevelDisabled(false);
		setDepartmentPickListDisabled(false);

		// For show 2 under the database code CustomerCode.ANG, the report is limited to level 1
		// with no department selection.
		if ((getShow() == 2) && (((String)session.getServletContext().getAttribute("dbcode")).equals(CustomerCode.ANG.getCode()))) {
			departmentPickListModel.resetSelection();
			setDepartmentPickListDisabled(true);
			setLevel(1);
			setShowLevelDisabled(true);
		}
	}
	
	/**
	 * Uses the department list cached in the session as is; no server call and no sorting.
	 */
	protected void initDepartments(HttpSession session) {

		@SuppressWarnings("unchecked")
		ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
		departmentPickListModel.initialize(departments);
	}

	/**
	 * Loads active activities in the web user's language; a null result becomes an empty list
	 * before initialization.
	 */
	protected void initActivities(HttpSession session) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Activity> activities = proxyAppServer.getCustomerMgr().getAllActiveActivitiesPerCustomer(customer.getID(), webUser.getLanguage().getID());

		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		activityPickListModel.initialize(activities, "code");
	}
	
	/**
	 * Loads active product groups in the web user's language and sorts them by the code property
	 * before they reach the pick list.
	 */
	protected void initProductGroups(HttpSession session) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<ProductGroup> productGroups = proxyAppServer.getContractMgr().getAllActiveProductGroupsPerCustomer(customer.getID(), webUser.getLanguage().getID());

		if (productGroups == null)
			productGroups = new ArrayList<ProductGroup>();

		WEBUtilities.sortCollection(productGroups, "code");
		productGroupPickListModel.initialize(productGroups);
	}

	/**
	 * The budgetRelevantProducts flag filters the server query, and the resulting list is sorted
	 * by code like the product groups.
	 */
	protected void initProducts(HttpSession session) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Product> products = proxyAppServer.getContractMgr().getAllActiveProductsPerCustomer(customer.getID(), webUser.getLanguage().getID(),
                getBudgetRelevantProducts());

		if (products == null)
			products = new ArrayList<Product>();

		WEBUtilities.sortCollection(products, "code");
		productPickListModel.initialize(products);
	
		// The pick list starts with the budget default text whenever the filter is on.
		if (getBudgetRelevantProducts()) {
			productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
		}
		
		// keep the budget selection text in sync when the picklist changes
		productPickListModel.addPropertyChangeListener(new ProductsPropertyChangeListener());
	}
	
	/**
	 * Ajax handler for the budget products checkbox. It reloads the product list with the current
	 * filter, which replaces the previous pick list contents.
	 */
	public void refreshProductsBudgetRelevant(AjaxBehaviorEvent e) {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		try {
			ArrayList<Product> products;
			products = proxyAppServer.getContractMgr().getAllActiveProductsPerCustomer(customer.getID(), webUser.getLanguage().getID(),
                    getBudgetRelevantProducts());
			
			WEBUtilities.sortCollection(products, "code");
			productPickListModel.initialize(products);
			
			if (getBudgetRelevantProducts()) {
				// The third test holds only when the source list is empty: a target of 5 and a
				// source of 0 gives 5 == 5, while a target of 5 and a source of 2 gives 5 vs 7.
				if(productPickListModel.getDualListModel().getTarget() == null ||
				   productPickListModel.getDualListModel().getTarget().size() == 0 ||
				   productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size() + productPickListModel.getDualListModel().getSource().size() ){
					productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
				}
			}
		} catch (Exception t) {
			Logger.log("",t);
			// On failure the error is logged and the pick list is initialized with null.
			productPickListModel.initialize(null);
		}
	}

	/**
	 * Level values 1, 3 and 4 are always offered and 2 only for form type 1, so the numbers stay
	 * stable across variants.
	 */
	protected void initLevel() {

		if (getLevel() <= 0) {
			setLevel(1);
		}

		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(Integer.valueOf(1), Utils.translate("app.reportdeliveredproducts.label.customer")));
		
		if (formType == 1)
			levelList.add(new SelectItem(Integer.valueOf(2), Utils.translate("app.reportdeliveredproducts.label.costcenter")));
		
		levelList.add(new SelectItem(Integer.valueOf(3), Utils.translate("app.reportdeliveredproducts.label.department")));
		levelList.add(new SelectItem(Integer.valueOf(4), Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
	}

	/**
	 * The show list offers value 1 and value 2, with translated labels.
	 */
	protected void initShow() {

		if (getShow() <= 0) {
			setShow(1);
		}

		showList = new ArrayList<SelectItem>();
		showList.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.costreports.patientdaysnormal")));
		showList.add(new SelectItem(Integer.valueOf(2), Utils.translate("prompt.costreports.patientdaysadjusted")));
	}
	
	/**
	 * Reads the outer form's budgetRelevantProducts and productPickListModel, so it always acts on
	 * the current model field.
	 */
	private class ProductsPropertyChangeListener implements PropertyChangeListener{

		/**
		 * Called when a dual list value has changed (an item is moved to the target or back to the source list).
		 * If the 'Budget products' checkbox is checked and the target is empty or the source is empty,
		 * the selection text of the product picklist is set to the budget products default text.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
					
			if(evt == null){
				return;
			}
				
			// Only events named valueChanged are handled; any other property events from the model
			// are ignored.
			if(!"valueChanged".equals(evt.getPropertyName())){
				return;
			}
				
			// Same test as in refreshProductsBudgetRelevant: no target, an empty target, or an
			// empty source restores the default text.
			if (getBudgetRelevantProducts()) {
				if(productPickListModel.getDualListModel().getTarget() == null ||
				   productPickListModel.getDualListModel().getTarget().size() == 0 ||
				   productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size() + productPickListModel.getDualListModel().getSource().size() ){
					productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
				}
			}
		}
	}

	
	// Data members getters/setters **********************************************
	public int getMaxWeeksInFromYear() {
		return maxWeeksInFromYear;
	}

	public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
		this.maxWeeksInFromYear = maxWeeksInFromYear;
	}

	public int getMaxWeeksInToYear() {
		return maxWeeksInToYear;
	}

	public void setMaxWeeksInToYear(int maxWeeksInToYear) {
		this.maxWeeksInToYear = maxWeeksInToYear;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getFromMonth() {
		return fromMonth;
	}

	public void setFromMonth(int fromMonth) {
		this.fromMonth = fromMonth;
	}

	public int getFromYear() {
		return fromYear;
	}

	public void setFromYear(int fromYear) {
		this.fromYear = fromYear;
	}

	public int getToMonth() {
		return toMonth;
	}

	public void setToMonth(int toMonth) {
		this.toMonth = toMonth;
	}

	public int getToYear() {
		return toYear;
	}

	public void setToYear(int toYear) {
		this.toYear = toYear;
	}

	public int getFromWeek() {
		return fromWeek;
	}

	public void setFromWeek(int fromWeek) {
		this.fromWeek = fromWeek;
	}

	public int getToWeek() {
		return toWeek;
	}

	public void setToWeek(int toWeek) {
		this.toWeek = toWeek;
	}

	public boolean getBudgetRelevantProducts() {
		return budgetRelevantProducts;
	}

	public void setBudgetRelevantProducts(boolean budgetRelevantProducts) {
		this.budgetRelevantProducts = budgetRelevantProducts;
	}

	public boolean isPageBreakOnSelectedLevel() {
		return pageBreakOnSelectedLevel;
	}

	public void setPageBreakOnSelectedLevel(boolean pageBreakOnSelectedLevel) {
		this.pageBreakOnSelectedLevel = pageBreakOnSelectedLevel;
	}

	public boolean isDepartmentPickListDisabled() {
		return departmentPickListDisabled;
	}

	public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
		this.departmentPickListDisabled = departmentPickListDisabled;
	}

	public boolean isShowLevelDisabled() {
		return showLevelDisabled;
	}

	public void setShowLevelDisabled(boolean showLevelDisabled) {
		this.showLevelDisabled = showLevelDisabled;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<Activity> getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
		this.activityPickListModel = activityPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<ProductGroup> getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	public List<SelectItem> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}

	public List<SelectItem> getShowList() {
		return showList;
	}

	public void setShowList(List<SelectItem> showList) {
		this.showList = showList;
	}

	public List<SelectItem> getFromMonthList() {
		return fromMonthList;
	}

	public void setFromMonthList(List<SelectItem> fromMonthList) {
		this.fromMonthList = fromMonthList;
	}

	public List<SelectItem> getToMonthList() {
		return toMonthList;
	}

	public void setToMonthList(List<SelectItem> toMonthList) {
		this.toMonthList = toMonthList;
	}

	public int getFormType() {
		return formType;
	}

	/**
	 * Changes the variant without rebuilding the level, show or month lists; reload does that.
	 */
	public void setFormType(int type) {
		this.formType = type;
	}

	/**
	 * Rereads the session attribute on every call, so a value passed to setWeeklyBudget is
	 * replaced on the next read.
	 */
	public boolean isWeeklyBudget(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");
		return weeklyBudget;
	}

	public void setWeeklyBudget(boolean weeklyBudget) {
		this.weeklyBudget = weeklyBudget;
	}

	public boolean isUseBudgetControlReallocate() {
		return useBudgetControlReallocate;
	}

	public void setUseBudgetControlReallocate(boolean useBudgetControlReallocate) {
		this.useBudgetControlReallocate = useBudgetControlReallocate;
	}

	public boolean isBudgetReallocate() {
		return budgetReallocate;
	}

	public void setBudgetReallocate(boolean budgetReallocate) {
		this.budgetReallocate = budgetReallocate;
	}
	

}
