package obvatia.bl.customer;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerMonth: the dates of a month of a customer's year. Only the members that the portal uses. */
public class CustomerMonth extends PersistentObject {
    private long customerID;
    private int year;
    private int month;
    private Date startDate;
    private Date endDate;

    public CustomerMonth() {
    }

    public CustomerMonth(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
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
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
