package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

/** Stand-in for the ABS core library's Budget2: the occupation level (quantity of a budget unit) of a customer or one of its departments in a month or period of a year. Only the members that the portal uses. */
public class Budget2 extends PersistentObject {
    private Customer customer;
    private Department department;
    private BudgetUnit budgetUnit;
    private int year;
    private int month;
    private boolean period;
    private int quantity;
    private Integer quantityWeb;
    private char dbFlag;

    public Budget2() {
    }

    public Budget2(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
    public BudgetUnit getBudgetUnit() {
        return budgetUnit;
    }

    public void setBudgetUnit(BudgetUnit budgetUnit) {
        this.budgetUnit = budgetUnit;
    }
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
    public boolean isPeriod() {
        return period;
    }

    public void setPeriod(boolean period) {
        this.period = period;
    }
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public Integer getQuantityWeb() {
        return quantityWeb;
    }

    public void setQuantityWeb(Integer quantityWeb) {
        this.quantityWeb = quantityWeb;
    }
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
