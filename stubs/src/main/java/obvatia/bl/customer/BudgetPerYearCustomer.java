package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's BudgetPerYearCustomer: the budget of a department of a customer for a year, per month (period) or per week. Only the members that the portal uses. */
public class BudgetPerYearCustomer extends PersistentObject {
    private long customerID;
    private Department department;
    private int year;
    private boolean weekly;
    private int[] budget;
    private Integer[] budgetWeb;
    private boolean[] updateFlags;

    public BudgetPerYearCustomer() {
    }

    public BudgetPerYearCustomer(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
    public boolean isWeekly() {
        return weekly;
    }

    public void setWeekly(boolean weekly) {
        this.weekly = weekly;
    }
    public int[] getBudget() {
        return budget;
    }

    public void setBudget(int[] budget) {
        this.budget = budget;
    }
    public Integer[] getBudgetWeb() {
        return budgetWeb;
    }

    public void setBudgetWeb(Integer[] budgetWeb) {
        this.budgetWeb = budgetWeb;
    }
    public boolean[] getUpdateFlags() {
        return updateFlags;
    }

    public void setUpdateFlags(boolean[] updateFlags) {
        this.updateFlags = updateFlags;
    }

    /** The budget of a month (period) or week, counted from 0; 0 beyond the kept ones. */
    public int getBudget(int index) {
        return budget != null && index < budget.length ? budget[index] : 0;
    }

    /** Marks a month (period) or week, counted from 0, as changed. */
    public void setUpdateFlags(int index, boolean flag) {
        updateFlags[index] = flag;
    }
}
