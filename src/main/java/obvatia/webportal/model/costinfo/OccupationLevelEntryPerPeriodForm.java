/*
 * Holds the filter state and result rows behind the occupation-level-per-period view of Budget2
 * rows. Subclasses implement retrieveBudget, which fills the budgets, period and budget-unit lists
 * through the setters here. Month and year start from the current date at construction, so a
 * subclass that receives no other values queries the current month. The setters store what they
 * are given without checks.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;

/**
 * [drilldown] Occupation level per period
 */
public abstract class OccupationLevelEntryPerPeriodForm extends GenericForm<Budget2> {

    public static final int FILTER_BY_DEPARTMENT = 1;
    public static final int FILTER_BY_CUSTOMER = 2;
    private ArrayList<Budget2> budgets;
    private int month;
    private int year;
    /**
     * This is a primitive, so it stays 0 until a subclass picks a unit.
     */
    private long budgetUnitID;
    private ArrayList<String> columns;
    private ArrayList<SelectItem> periods;
    private int prevPeriod;
    private Customer customer;
    /**
     * Budget unit list
     */
    private ArrayList<SelectItem> budgetUnitList;

    public OccupationLevelEntryPerPeriodForm() {
        super();
        // Each default builds its own Date from the current time; flash values in a subclass can
        // replace either.
        month = ABSUtil.getMonthNumber(new Date(System.currentTimeMillis()));
        year = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    }

    // ======================== METHODS ==========================
    public abstract void retrieveBudget();

    public ArrayList<SelectItem> getBudgetUnitList() {
        return budgetUnitList;
    }

    public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
        this.budgetUnitList = budgetUnitList;
    }

    public long getBudgetUnitID() {
        return budgetUnitID;
    }

    /**
     * The customer subclass passes a Long here, which is unboxed, so it checks that value for null
     * before calling.
     */
    public void setBudgetUnitID(long budgetUnitID) {
        this.budgetUnitID = budgetUnitID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getPrevPeriod() {
        return prevPeriod;
    }

    public void setPrevPeriod(int prevPeriod) {
        this.prevPeriod = prevPeriod;
    }

    public ArrayList<SelectItem> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<SelectItem> periods) {
        this.periods = periods;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<String> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<String> columns) {
        this.columns = columns;
    }

    public ArrayList<Budget2> getBudgets() {
        return budgets;
    }

    public void setBudgets(ArrayList<Budget2> budgets) {
        this.budgets = budgets;
    }

    /**
     * Left empty because this form needs no search model.
     */
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportTitle() {
        // The export title is the same translated message key for every subclass.
        return Utils.translate("prompt.occupationLevelPeriod.title");
    }
}
