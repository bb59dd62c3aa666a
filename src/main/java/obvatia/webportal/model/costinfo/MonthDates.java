/*
 * Holds one month of a month definition as a serializable bean: its number, its name, and its
 * start and end dates, read and written through plain accessors that do no checks between the
 * fields.
 */
package obvatia.webportal.model.costinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * A month of the month definition page: its number, name, start and end date
 */
public class MonthDates implements Serializable {

	private int month;
	private String monthName;
	/**
	 * These are mutable java.util.Date objects, and the getters hand out the held instances
	 * themselves.
	 */
	private Date startDate;
	private Date endDate;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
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
