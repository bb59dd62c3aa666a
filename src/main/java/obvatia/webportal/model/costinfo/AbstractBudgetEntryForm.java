package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Parent of the budget entry forms: the budgets per department of a year, per month (form type 0),
 * per week of a quarter (form type 1) or per period (form type 2)
 */
public abstract class AbstractBudgetEntryForm extends GenericForm<BudgetPerYearCustomer> {

	private int formType;
	private int year;
	private int quarter;
	private ArrayList<BudgetPerYearCustomer> budgets;
	private ArrayList<String> budgetColumns;

	public AbstractBudgetEntryForm() {
		super();
		Calendar c = Calendar.getInstance();
		c.setMinimalDaysInFirstWeek(4);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		year = ABSUtil.getYearNumberOfWeek(new Date());
		quarter = Math.min(4, (c.get(Calendar.WEEK_OF_YEAR) - 1) / 13 + 1);
	}

	public abstract void init();

	/** Reloads the budgets after the year or quarter changed */
	public abstract void prepareBudgetActionSpinner();

	/** Loads the budgets of the year (and quarter) given, or of the form's when null */
	public abstract void prepareBudgetAction(Integer quarterI, Integer yearI);

	/** The first week of the quarter */
	public int getFirstWeek() {
		return (quarter - 1) * 13 + 1;
	}

	/** The last week of the quarter; the last quarter ends with the year's last week (52 or 53) */
	public int getLastWeek() {
		return quarter == 4 ? ABSUtil.getWeeksInYear(year, null) : quarter * 13;
	}

	@Override
	public void initSearchModel() {
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public ArrayList<BudgetPerYearCustomer> getBudgets() {
		return budgets;
	}

	public void setBudgets(ArrayList<BudgetPerYearCustomer> budgets) {
		this.budgets = budgets;
	}

	public ArrayList<String> getColumns() {
		return budgetColumns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.budgetColumns = columns;
	}
}
