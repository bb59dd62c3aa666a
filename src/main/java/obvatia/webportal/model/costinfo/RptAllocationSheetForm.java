/*
 * Backs a JSF view-scoped form that collects print settings for an allocation sheet report: copy
 * mode, copy options, sort order, page breaks, daily or weekly type, and a start/end date range.
 * It also holds pick lists of stock count schedules, departments and distribution points.
 * postConstruct reads the customer, web user and departments from the HTTP session, loads the pick
 * lists, and builds every SelectItem list in an order where later lists depend on earlier state.
 * After that, Ajax handlers and setters change print, reportType and minDateIdx, and the init and
 * refresh methods rebuild the dependent lists. The is*Disabled methods derive the view's enabled
 * state from the same fields.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class RptAllocationSheetForm extends AbstractBean implements IRptAllocationSheetForm {
	/**
	 * Copy mode matching the printList values: 1 offers printOneCopyList and 2 offers
	 * printMultipleCopiesList. Values of zero or below are reset to 1 by initPrint.
	 */
	@SaveProperty
	private int print						    	= 1;
	/**
	 * String form of print == 1, as "true" or "false". setPrint, setPrintBoolOne and
	 * setPrintBoolTwo keep it in step with print.
	 */
	@SaveProperty
	private String printBool1				    	= String.valueOf(print == 1);
	/**
	 * Chosen value from printOneCopyList, one of 1 to 3. initOneCopy resets values of zero or
	 * below to 2.
	 */
	@SaveProperty
	private int oneCopyOption					    = 2;
	/**
	 * Chosen value from printMultipleCopiesList, 1 or 2. Option 2 enables the date range and the
	 * submit check, and option 1 enables noOfCopies.
	 */
	@SaveProperty
	private int multipleCopiesOption			    = 1;
	@SaveProperty
	private int noOfCopies						    = 2;
	@SaveProperty
	private boolean collate						    = true;
	@SaveProperty
	private int sortBy							    = 1;
	@SaveProperty
	private int pageBreak					    	= 1;
	@SaveProperty
	private int reportType						    = 2;//weekly(2) or daily(1)
	/**
	 * Each pick list model is replaced with a fresh instance by its init method before it is
	 * filled.
	 */
	private PickListModel<StockCountSchedule> stockCountSchedulePickListModel  = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
	/**
	 * Option lists for the view's selects. They are rebuilt from scratch by their init methods, so
	 * old entries never linger after a mode change.
	 */
	private List<SelectItem> printList		    	= new ArrayList<>();
	private List<SelectItem> printOneCopyList		= new ArrayList<>();
	private List<SelectItem> printMultipleCopiesList= new ArrayList<>();
	private List<SelectItem> sortByList				= new ArrayList<>();
	private List<SelectItem> pageBreakList			= new ArrayList<>();
	private List<SelectItem> minDatesList			= new ArrayList<>();
	private List<SelectItem> maxDatesList			= new ArrayList<>();
	private List<SelectItem> reportTypeList			= new ArrayList<>();//weekly or daily

	/**
	 * minDates holds the candidate start dates with no placeholder entry. In weekly mode,
	 * minDatesList value i maps to minDates.get(i).
	 */
	private ArrayList<Date> minDates				= new ArrayList<>();
	private ArrayList<Date> maxDates 				= new ArrayList<>();

	/**
	 * minDateIdx and maxDateIdx are -1 while the placeholder "please select" entry is chosen;
	 * initMinDatesList and refreshMaxDateList reset them to -1.
	 */
	private int minDateIdx;
	private int maxDateIdx;
	
    /**
     * Builds all view state once per view. The session must hold "customer" and "webuser", because
     * their getID results are read without a null check; "departments" is passed straight to the
     * department pick list.
     */
    @PostConstruct
    public void postConstruct(){
    	ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    	HttpServletRequest request = (HttpServletRequest) context.getRequest();
    	HttpSession session = request.getSession();

    	Customer customer = (Customer) session.getAttribute("customer");
    	WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    	// noOfCopies and collate are set again to their field defaults before the lists are built.
    	noOfCopies = 2;
    	collate = true;
    	
    	initPrint();
    	initOneCopy();
    	initMultipleCopies();
    	initSortBy();
    	initPageBreak();
    	// The calls run in this order: the copy-option lists read reportType, which is still its
    	// field default at that point. initMinDatesList then sets minDateIdx to -1, so the
    	// refreshMaxDateList call at the end leaves only the placeholder in maxDatesList.
    	initStockCountSchedules(customer.getID());
    	initDepartments(session);
    	initDistributionPoints(customer.getID(), webUser.getID());
    	initMinDatesList();
    	initReportTypeList();
    	refreshMaxDateList();
    }

    /**
     * Switches to multiple-copies mode, updates the string flag, and rebuilds the option list for
     * that mode.
     */
    public void setPrintBoolTwo(){
    	this.print = 2;
		this.printBool1 = String.valueOf(false);
		initCopies();
    }
    
    public void setPrintBoolOne(){
    	this.print = 1;
		this.printBool1 = String.valueOf(true);
		initCopies();
    }

	public String getPrintBoolOne(){
		return this.printBool1;
	}

	/**
	 * Negation of printBool1, so the two radio flags are always opposite. Any string other than
	 * "true" in printBool1 reads as false and makes this return "true".
	 */
	public String getPrintBoolTwo(){
		return String.valueOf(!Boolean.valueOf(this.printBool1));
	}
	
    /**
     * Loads the customer's stock count schedules from the application server. If the call throws,
     * the exception goes to WEBUtilities.handleException, scsm stays null, and initialize is still
     * called with null.
     */
    private void initStockCountSchedules(long customerId){
    	this.stockCountSchedulePickListModel = new PickListModel<>();
    	ArrayList<StockCountSchedule> scsm = null;
		try {
			scsm = ProxyAppServer.getInstance().getStockCountingMgr().getAllStockCountSchedulePerCustomerForWeb(customerId);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("RptAllocationSheetForm.initStockCountSchedules", e, Faces.getContext());			
		}
    	this.stockCountSchedulePickListModel.initialize(scsm);
    }

	/**
	 * Takes the department list from the "departments" session attribute as an unchecked cast;
	 * there is no server call here.
	 */
	private void initDepartments(HttpSession session) {
		this.departmentPickListModel = new PickListModel<>();
		@SuppressWarnings("unchecked")
		ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
		this.departmentPickListModel.initialize(departments);
	}
	
    /**
     * Loads the active distribution points for the customer and web user. If the server call
     * throws, the exception is only logged and the model is initialised with the empty list
     * created above.
     */
    private void initDistributionPoints(long customerID, long webuserID){
		this.distributionPointPickListModel = new PickListModel<>();

		ArrayList<DistributionPoint> distribPoints = new ArrayList<>();
		
		try {
			distribPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllActiveDistrPointsForCust(customerID, webuserID);
		} catch (ServerArchipelException e) {
			Logger.log("", e);
		}
		
		this.distributionPointPickListModel.initialize(distribPoints);
	}
    
    /**
     * Each init method first repairs its selected value if it is zero or below, and then builds
     * the option list. Here the list is the fixed pair 1 = one copy and 2 = multiple copies.
     */
    private void initPrint() {
		if (this.print <= 0) {
			this.print = 1;
		}
		this.printList = new ArrayList<>();
		this.printList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy")));
		this.printList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies")));
	}
    
    /**
     * Chooses labels by reportType. With 2 the options are blank, this week and next week; with
     * any other value they are the daily blank, today and next date labels. Values 1 to 3 stay the
     * same in both cases.
     */
    private void initOneCopy() {
		if (this.oneCopyOption <= 0) {
			this.oneCopyOption = 2;
		}
		printOneCopyList = new ArrayList<>();
		if(this.reportType == 2){
			printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
		}else{
			printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
		}
    }


    /**
     * Ajax handler for a change of report type. It rebuilds only the list for the current print
     * mode, using the same branches as initCopies, where reportType 1 is daily and anything else
     * weekly. It then rebuilds the start dates, which resets minDateIdx to -1.
     */
    public void initOneCopy(AjaxBehaviorEvent e) {
    	if(this.print == 1){
    		printOneCopyList = new ArrayList<>();
    		if(this.reportType == 1){
	        	printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
    		}else{
        	printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
        	}
    	}else{
    		printMultipleCopiesList = new ArrayList<>();
    		if(this.reportType == 1){
        	printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
    		}else{
    		printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
			}
    	}
    	// Start dates differ between daily and weekly, so they are regenerated after the report
    	// type changes.
    	this.initMinDatesList();

    }
    
    /**
     * Rebuilds the option list for the current print mode only; the other mode's list keeps its
     * previous content.
     */
    public void initCopies() {
    	if(this.print == 1){
    		printOneCopyList = new ArrayList<>();
    		if(this.reportType == 1){
	        	printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.dailyblankDates")));
				printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.dailytoday")));
				printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.dailynextDate")));
    		}else{
        	printOneCopyList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.oneCopy.blankDates")));
			printOneCopyList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.oneCopy.thisWeek")));
			printOneCopyList.add(new SelectItem(3, Utils.translate("reportReallocationSheet.print.oneCopy.nextWeek")));
        	}
    	}else{
    		printMultipleCopiesList = new ArrayList<>();
    		if(this.reportType == 1){
        	printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
    		}else{
    		printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
			}
    	}

    }

	/**
	 * In weekly mode (reportType 2) the options are blank dates and weeks; otherwise they are the
	 * blank date and days labels. Values 1 and 2 are the same in both modes.
	 */
	private void initMultipleCopies() {
		if (multipleCopiesOption <= 0) {
			this.multipleCopiesOption = 1;
		}
		printMultipleCopiesList = new ArrayList<>();
    	if(this.reportType == 2){
			printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDates")));
			printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.weeks")));
    	}else{
    	printMultipleCopiesList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.blankDate")));
		printMultipleCopiesList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.days")));
    	}
	}

	/**
	 * Fixed pair: 1 sorts by week then department, and 2 sorts by department then week.
	 */
	private void initSortBy() {
		if (sortBy <= 0) {
			this.sortBy = 1;
		}
    	sortByList = new ArrayList<>();
    	sortByList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.print.multipleCopies.sortBy.weekDepartment")));
    	sortByList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.print.multipleCopies.sortBy.departmentWeek")));
	}

	/**
	 * Fixed pair: 1 breaks pages per consumption point, and 2 per department.
	 */
	private void initPageBreak() {
		if (pageBreak <= 0) {
			this.pageBreak = 1;
		}
		pageBreakList = new ArrayList<>();
    	pageBreakList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.pageBreak.consPoint")));
    	pageBreakList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.pageBreak.department")));
	}

    
    /**
     * A reportType of zero or below falls back to 2, weekly.
     */
    private void initReportTypeList() {
		if (reportType <= 0) {
			reportType = 2;
		}
    	reportTypeList = new ArrayList<>();
    	reportTypeList.add(new SelectItem(1, Utils.translate("reportReallocationSheet.reporttype.daily")));
    	reportTypeList.add(new SelectItem(2, Utils.translate("reportReallocationSheet.reporttype.weekly")));
	}
    
    /**
     * Rebuilds the start date options from the current time and resets the selection. minDatesList
     * always starts with the -1 placeholder, followed by entries whose values index into minDates.
     */
    private void initMinDatesList(){
    	
    	minDateIdx = -1;
    	minDatesList = new ArrayList<>();
    	minDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
    
    	SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
    	minDates = new ArrayList<>();
    	if(this.reportType == 2){
		// Weekly mode: the first day of the current week plus the next three weeks, four dates
		// with values 0 to 3. For example, if the week starts on the 3rd, the entries are the 3rd,
		// 10th, 17th and 24th.
		Date date = ABSUtil.getDateABSFirstDayOfWeek(new Date(System.currentTimeMillis()));
		minDatesList.add(new SelectItem(0, DateFormatConverter.getValueAsString(date, sdf)));
		minDates.add(date);
    
		for(int i=0; i<3; i++){//the next 3 weeks after the current one
			date = ABSUtil.getDatePlusDays(date, 7);
			minDates.add(date);
			minDatesList.add(new SelectItem(i+1, DateFormatConverter.getValueAsString(date, sdf)));
		}
    	}else{
    		// Daily mode starts at today and adds remainingDays consecutive days, with list values
    		// 0 to remainingDays - 1.
    		Date date = new Date(System.currentTimeMillis());
            int dayNo=ABSUtil.getJAVADayOfWeek(date);
            // Number of daily entries, taken from ABSUtil's day-of-week value. For example, dayNo
            // 3 gives (8-3)+8 = 13 days, today through today+12.
            int remainingDays = (8-dayNo)+8;

    		 for(int i =0; i<remainingDays;i++) {
    	        	minDates.add(date);
    	        	minDatesList.add(new SelectItem(i, DateFormatConverter.getValueAsString(date, sdf)));
    	        	date=ABSUtil.getDatePlusDays(date, 1);
    	        }             

    	}

	}
    
    /**
     * Ajax entry point that only delegates to the private rebuild.
     */
    public void initMinDatesList(AjaxBehaviorEvent e) {
    	this.initMinDatesList();
    }
    
    /**
     * Looks up a date by list value. It passes minDateIdx directly, so it relies on list values
     * matching positions in minDates.
     */
    public Date findMinDate(int idx){
    	return findDate(idx, minDates);
    }
    
    public Date findMaxDate(int idx){
    	return findDate(idx, maxDates);
    }
    
    /**
     * Returns null for a null or empty list, or when idx is at or past the end, instead of
     * throwing.
     */
    public Date findDate(int idx, ArrayList<Date> dates){
    	if(dates == null || dates.isEmpty() || dates.size() <= idx){
    		return null;
    	}
    	Date d = dates.get(idx);
    	return d;
    }
    
	/**
	 * Rebuilds the end date options from the chosen start date and resets maxDateIdx to -1. It
	 * must run after minDates and minDateIdx are set, because it reads both.
	 */
	public void refreshMaxDateList() {
		//initialise
    	maxDateIdx = -1;
    	maxDatesList = new ArrayList<>();
    	maxDatesList.add(new SelectItem(-1, Utils.translate("option.pleaseSelect")));
    	
    	// While the start is the placeholder, the end list keeps only its placeholder entry, and
    	// maxDates is not replaced.
    	if(minDateIdx < 0){//nothing is selected
    		return;
    	}
    	
    	//get the last date from the existing list
    	Date lastDateFromMinDates = minDates.get(minDates.size()-1);
    	
    	maxDates = new ArrayList<>();
    	SimpleDateFormat sdf = WEBUtilities.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance()));
    	Date date = this.findMinDate(minDateIdx);
    	if(this.reportType == 2){
    	// Weekly mode: thirteen dates, each one 7 days after the previous, beginning one week
    	// after the chosen start. For a start on the 3rd, the dates are the 10th, 17th and so on
    	// to 13 weeks later, with values 0 to 12.
    	for(int j=0; j<13; j++) {//we can select max 13 weeks later
    		date = ABSUtil.getDatePlusDays(date, 7);
    		maxDates.add(date);
    		maxDatesList.add(new SelectItem(j, DateFormatConverter.getValueAsString(date, sdf)));
    	}
    	}else{
    		 // Daily mode counts the days again from the chosen start date's weekday, using the
    		 // same (8-dayNo)+8 formula as initMinDatesList.
    		 int dayNo=ABSUtil.getJAVADayOfWeek(date);
             int remainingDays = (8-dayNo)+8;

             for(int i=0; i<remainingDays;i++) {

          		// A date is kept only if it is on or before the last start date (compareSQLDates
          		// returns -1 or 0). The SelectItem value is the loop counter i, not the position
          		// in maxDates. For example, with start dates today to today+12 and the start at
          		// index 5, days 5 to 12 are offered with values 0 to 7.
          		Date currentDate= new Date(date.getTime());
         		//only offer dates up to the last date of the min dates list
         		if( ABSUtil.compareSQLDates(currentDate, (lastDateFromMinDates))==-1 || 
         				ABSUtil.compareSQLDates(currentDate, (lastDateFromMinDates))==0 )	{
         		
         		    	maxDates.add(date);
         		    	maxDatesList.add(new SelectItem(i, DateFormatConverter.getValueAsString(date, sdf)));
         		}
         		date=ABSUtil.getDatePlusDays(date, 1);
             }   			
    		
    	}
        // Stores the list again through the setter; the field already refers to this same list.
        this.setMaxDatesList(maxDatesList);
    }

	//visible only when there is more than one schedule to choose from
	public boolean isStockCountScheduleSelectionVisible(){
		// The schedule selector is shown only when the pick list's source side has more than one
		// entry; null counts as nothing to show.
		List<AbsSelectItem> data = this.stockCountSchedulePickListModel.getDualListModel().getSource();
		return data != null && data.size() > 1;
	}
	
	public boolean isOneCopyDisabled(){
		return this.print == 2;
	}
	
	public boolean isMultipleCopiesDisabled(){
		return this.print == 1;
	}
	
	/**
	 * The copy count is editable only in multiple-copies mode with option 1.
	 */
	public boolean isNoOfCopiesDisabled(){
		return this.print == 1 || this.multipleCopiesOption == 2;
	}
	
	/**
	 * The date range is editable only in multiple-copies mode with option 2, the same case that
	 * isSubmitButtonDisabled checks.
	 */
	public boolean isDateSelectionDisabled(){
		return this.print == 1 || this.multipleCopiesOption == 1;
	}
	
	public boolean isSubmitButtonDisabled(){
		// Submit is blocked only for multiple copies with option 2 when either the start or the
		// end is still the -1 placeholder. In every other mode it is allowed.
		boolean b = this.print == 2 && this.multipleCopiesOption == 2 && (this.minDateIdx < 0 || this.maxDateIdx < 0);
		return b;
	}
	

	public PickListModel<StockCountSchedule> getStockCountSchedulePickListModel() {
		return stockCountSchedulePickListModel;
	}

	public void setStockCountSchedulePickListModel(
			PickListModel<StockCountSchedule> stockCountSchedulePickListModel) {
		this.stockCountSchedulePickListModel = stockCountSchedulePickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(
			PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public int getPrint() {
		return print;
	}

	/**
	 * Keeps printBool1 in step with the numeric mode. Unlike setPrintBoolOne and setPrintBoolTwo,
	 * it does not rebuild the option lists.
	 */
	public void setPrint(int print) {
		this.printBool1 = String.valueOf(print == 1);
		this.print = print;
	}

	public String getPrintBool1() {
		return printBool1;
	}

	public void setPrintBool1(String printBool1) {
		this.printBool1 = printBool1;
	}

	/**
	 * Same negation as getPrintBoolTwo, exposed under a second property name.
	 */
	public String getPrintBool2() {
		return String.valueOf(!Boolean.valueOf(this.printBool1));
	}

	/**
	 * Stores the negation into printBool1, so setting this to "true" makes printBool1 "false". The
	 * print field is not changed.
	 */
	public void setPrintBool2(String printBool2) {
		this.printBool1 = String.valueOf(!Boolean.valueOf(printBool2));
	}

	public int getOneCopyOption() {
		return oneCopyOption;
	}

	public void setOneCopyOption(int oneCopyOption) {
		this.oneCopyOption = oneCopyOption;
	}

	public int getMultipleCopiesOption() {
		return multipleCopiesOption;
	}

	public void setMultipleCopiesOption(int multipleCopiesOption) {
		this.multipleCopiesOption = multipleCopiesOption;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}

	public boolean isCollate() {
		return collate;
	}

	public void setCollate(boolean collate) {
		this.collate = collate;
	}

	/**
	 * Setting minDateIdx directly does not rebuild the end list; refreshMaxDateList must be called
	 * for the end list to follow.
	 */
	public int getMinDateIdx() {
		return minDateIdx;
	}

	public void setMinDateIdx(int minDateIdx) {
		this.minDateIdx = minDateIdx;
	}

	public int getMaxDateIdx() {
		return maxDateIdx;
	}

	public void setMaxDateIdx(int maxDateIdx) {
		this.maxDateIdx = maxDateIdx;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public int getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(int pageBreak) {
		this.pageBreak = pageBreak;
	}

	public List<SelectItem> getPrintList() {
		return printList;
	}

	public void setPrintList(List<SelectItem> printList) {
		this.printList = printList;
	}

	public List<SelectItem> getPrintOneCopyList() {
		return printOneCopyList;
	}

	public void setPrintOneCopyList(List<SelectItem> printOneCopyList) {
		this.printOneCopyList = printOneCopyList;
	}

	public List<SelectItem> getPrintMultipleCopiesList() {
		return printMultipleCopiesList;
	}

	public void setPrintMultipleCopiesList(List<SelectItem> printMultipleCopiesList) {
		this.printMultipleCopiesList = printMultipleCopiesList;
	}

	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	public List<SelectItem> getPageBreakList() {
		return pageBreakList;
	}

	public void setPageBreakList(List<SelectItem> pageBreakList) {
		this.pageBreakList = pageBreakList;
	}

	public List<SelectItem> getMinDatesList() {
		return minDatesList;
	}

	public void setMinDatesList(List<SelectItem> minDatesList) {
		this.minDatesList = minDatesList;
	}

	public List<SelectItem> getMaxDatesList() {
		return maxDatesList;
	}

	public void setMaxDatesList(List<SelectItem> maxDatesList) {
		this.maxDatesList = maxDatesList;
	}

	public ArrayList<Date> getMinDates() {
		return minDates;
	}

	public void setMinDates(ArrayList<Date> minDates) {
		this.minDates = minDates;
	}

	public ArrayList<Date> getMaxDates() {
		return maxDates;
	}

	public void setMaxDates(ArrayList<Date> maxDates) {
		this.maxDates = maxDates;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(
			PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		// Changing the type here does not rebuild any list; initOneCopy(AjaxBehaviorEvent) or
		// initCopies plus initMinDatesList do that.
		this.reportType = reportType;
	}

	public List<SelectItem> getReportTypeList() {
		return reportTypeList;
	}

	public void setReportTypeList(List<SelectItem> reportTypeList) {
		this.reportTypeList = reportTypeList;
	}

    

}
