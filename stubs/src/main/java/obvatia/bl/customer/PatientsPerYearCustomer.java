package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's PatientsPerYearCustomer: the patients (type 0), patient days (1) or adjusted patient days (2) of a department of a customer for a year, per month (period) or per week. Only the members that the portal uses. */
public class PatientsPerYearCustomer extends PersistentObject {
    private long customerID;
    private Department department;
    private int year;
    private boolean weekly;
    private int type;
    private int[] values;
    private Integer[] valuesWeb;
    private boolean[] updateFlags;

    public PatientsPerYearCustomer() {
    }

    public PatientsPerYearCustomer(long id) {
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
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
    public Integer[] getValuesWeb() {
        return valuesWeb;
    }

    public void setValuesWeb(Integer[] valuesWeb) {
        this.valuesWeb = valuesWeb;
    }
    public boolean[] getUpdateFlags() {
        return updateFlags;
    }

    public void setUpdateFlags(boolean[] updateFlags) {
        this.updateFlags = updateFlags;
    }
}
