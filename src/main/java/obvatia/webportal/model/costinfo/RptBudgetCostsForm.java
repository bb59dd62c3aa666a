/*
 * Holds the view-scoped settings for a budget cost report: year, a from/to period range, a
 * cost-center pick list, product type, layout and whether to show costs. A year change recomputes
 * the week count and resets the range. In the weekly model the range becomes the previous week
 * number through the year's last week. In the monthly model it first asks the customer manager
 * whether months exist for that year, then loads the month options or shows an error and disables
 * submit. A range change then checks that the end is not before the start, toggling
 * invalidSelection and submitBtnDisabled; customer and locale come from the session attributes
 * "customer" and "customerLanguage".
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptBudgetCostsForm extends AbstractBean {

	public static final int PRODUCT_TYPE_ALL = 1;
	public static final int PRODUCT_TYPE_BUDGET_RELEVANT_ONLY = 2;
	
	public static final int LAYOUT_TYPE_DETAILED = 1;
	public static final int LAYOUT_TYPE_SUMMARY = 2;
	
	@SaveProperty
	private int year;
	
	/**
	 * In the monthly model this holds a zero-based month index, matching the SelectItem values
	 * built in fillMonthList.
	 */
	private int fromNumber;		// fromNumber is either the month number or the weekNumber, depends on weeklyModel parameter
	private int toNumber;		// toNumber is either the month number or the weekNumber, depends on weeklyModel parameter
	
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	
	@SaveProperty
	private int productType;
	
	@SaveProperty
	private boolean showCosts;
	
	@SaveProperty
	private int layoutType;
	
	/**
	 * Rebuilt on every year change in the monthly model and cleared when the customer has no
	 * months for the year.
	 */
	private List<SelectItem> monthsList = new ArrayList<SelectItem>();
	
	/**
	 * Set by yearChanged when the customer manager reports no months for the selected year, and
	 * cleared when it reports some.
	 */
	private boolean monthsNotDefined;
	
	/**
	 * Recomputed on every year change in either model, so the getter always matches the current
	 * year; in the weekly model it becomes the default toNumber.
	 */
	private int maxWeeksInYear;
	/**
	 * Nothing here but its setter assigns it, so it must be set before yearChanged runs for the
	 * right branch to be taken.
	 */
	private boolean weeklyModel;
	
	private boolean submitBtnDisabled;
	
	private boolean invalidSelection;
	
	private List<SelectItem> productTypeList = new ArrayList<SelectItem>();
	private List<SelectItem> layoutTypeList = new ArrayList<SelectItem>();

	/**
	 * Reset to empty only in the monthly branch when months exist; the other paths overwrite it or
	 * leave the last message in place.
	 */
	private String errMsg = "";
	
	/**
	 * Only showCosts gets a default; year, productType and layoutType keep their field defaults of
	 * 0.
	 */
	@PostConstruct
	public void initializeDefaults() {
		
		this.setShowCosts( true);
}
	
	public void yearChanged (AjaxBehaviorEvent evt) {
	 
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
		
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		
		try {
			// Any exception from here on, including a missing session customer in the monthly
			// branch, goes to handleException, and fields assigned before the failure keep their
			// new values.
			maxWeeksInYear = ABSUtil.getWeeksInYear(this.year, locale);
			
			// weekly model
			if (weeklyModel) {
				
				// For example, if today falls in week 10 and the year has 52 weeks, the range
				// becomes 9 to 52.
				this.fromNumber = ABSUtil.getWeekNumber(new Date(System.currentTimeMillis()), locale) -1;
				this.toNumber = maxWeeksInYear;
				this.submitBtnDisabled = false;
				
			}
			// monthly model
			else {
				
				// When months are missing, fromNumber, toNumber and invalidSelection keep their
				// previous values; only the list, the flag, the message and the button change.
				if (ProxyAppServer.getInstance().getCustomerMgr().areCustomerMonthsDefined(customer.getID(), this.year)) {
					
					this.setInvalidSelection(false);
					this.submitBtnDisabled = false;
					this.errMsg = "";
					monthsNotDefined = false;
					// The start defaults to the locale month number minus 2, and 11 is the last
					// zero-based month index.
					this.fromNumber = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()), locale) -2;
					this.toNumber = 11;
					this.monthsList = fillMonthList(customer.getID(), this.year, locale);
				
				} else {
					
					monthsNotDefined= true;
					
					errMsg = Utils.translate("error.monthsnotdefined", new Object[] { String.valueOf(this.year) });
					// The message is queued under the client id "errMessageNotDefined" with the
					// year filled into the translated text.
					facesContext.addMessage("errMessageNotDefined", new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, null));
					
					monthsList.clear();
					this.submitBtnDisabled = true;
				}
			}
			
		} catch (Exception e) {
			WEBUtilities.handleException("RptBudgetCostsForm yearChanged", e, FacesContext.getCurrentInstance());
		}
		
	}

	/**
	 * Equal values pass, so 3 to 3 is a one-period range, while 5 to 2 disables submit and queues
	 * the week or month message, depending on weeklyModel.
	 */
	public void selectionChanged (AjaxBehaviorEvent evt) {
		
		if (toNumber < fromNumber) {
			this.setInvalidSelection(true);
			
			FacesContext facesContext = FacesContext.getCurrentInstance();
			if (weeklyModel) errMsg = Utils.translate("reportBudgetCosts.err.invalidWeekSelection");
			else errMsg = Utils.translate("reportBudgetCosts.err.invalidMonthSelection");

			facesContext.addMessage("errMessageInvalid", new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, null));
			
			this.submitBtnDisabled = true;
		} else {
			
			this.setInvalidSelection(false);
			this.submitBtnDisabled = false;
		}
		
	}
	
	/**
	 * Adds one item per CustomerMonth in the order the manager returns them, with the value month
	 * minus 1 and the locale's full month name as label; for example, month 3 becomes value 2
	 * labelled "March" in English. A null result gives an empty list, and an exception returns the
	 * items built so far.
	 */
	private List<SelectItem> fillMonthList (long customerId, int year, Locale locale) {
		
		List<SelectItem> monthList = new ArrayList<SelectItem>();
		
		try {
			ArrayList<CustomerMonth> months = ProxyAppServer.getInstance().getCustomerMgr().getMonthsPerYear(customerId, year);
			if (months == null) months = new ArrayList<CustomerMonth>();
			
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			String[] monthNames = dfs.getMonths();
			
		    for (Iterator iterator = months.iterator(); iterator.hasNext();) {
				CustomerMonth cm = (CustomerMonth) iterator.next();
				monthList.add(new SelectItem(cm.getMonth()-1, monthNames[cm.getMonth()-1]));
		    }
		    
		} catch (Exception e) {
			WEBUtilities.handleException("RptBudgetCostsForm fillMonthList", e, FacesContext.getCurrentInstance());
		}
		
		return monthList;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(
			PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public boolean isShowCosts() {
		return showCosts;
	}

	public void setShowCosts(boolean showCosts) {
		this.showCosts = showCosts;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setInvalidSelection(boolean invalidSelection) {
		this.invalidSelection = invalidSelection;
	}

	public boolean isInvalidSelection() {
		return invalidSelection;
	}

	public List<SelectItem> getMonthsList() {
		return monthsList;
	}

	public void setMonthsList(List<SelectItem> monthsList) {
		this.monthsList = monthsList;
	}

	public boolean isMonthsNotDefined() {
		return monthsNotDefined;
	}

	public void setMonthsNotDefined(boolean monthsNotDefined) {
		this.monthsNotDefined = monthsNotDefined;
	}

	public List<SelectItem> getProductTypeList() {
		return productTypeList;
	}

	public void setProductTypeList(List<SelectItem> productTypeList) {
		this.productTypeList = productTypeList;
	}

	public List<SelectItem> getLayoutTypeList() {
		return layoutTypeList;
	}

	public void setLayoutTypeList(List<SelectItem> layoutTypeList) {
		this.layoutTypeList = layoutTypeList;
	}

	public boolean isWeeklyModel() {
		return weeklyModel;
	}

	public void setWeeklyModel(boolean weeklyModel) {
		this.weeklyModel = weeklyModel;
	}

	public int getMaxWeeksInYear() {
		return maxWeeksInYear;
	}

	public void setMaxWeeksInYear(int maxWeeksInYear) {
		this.maxWeeksInYear = maxWeeksInYear;
	}

	public int getFromNumber() {
		return fromNumber;
	}

	public void setFromNumber(int fromNumber) {
		this.fromNumber = fromNumber;
	}

	public int getToNumber() {
		return toNumber;
	}

	public void setToNumber(int toNumber) {
		this.toNumber = toNumber;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
