/*
 * Pairs a year with a month, ordered by year and then by month. equals and hashCode use the same
 * two fields, so sorting, equality and hashing agree.
 */
package obvatia.webportal.model;

import obvatia.webportal.util.Utils;

import java.io.Serializable;

public class YearMonthBean implements Serializable, Comparable<YearMonthBean> {

	private int year;
	private int month;

	public YearMonthBean(int year, int month) {
		this.year = year;
		this.month = month;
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

	@Override
	public String toString() {
		return (Utils.getMonthName(month) + ", " + year);
	}

	@Override
	public int compareTo(YearMonthBean o) {
		if (year < o.getYear()) {
			return -1;
		} else if (year > o.getYear()) {
			return 1;
		} else if (month < o.getMonth()) {
			return -1;
		} else if (month > o.getMonth()) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof YearMonthBean)) {
			return false;
		}
		YearMonthBean yearMonth = (YearMonthBean) o;
		return (year == yearMonth.getYear() && month == yearMonth.getMonth());
	}

	@Override
	public int hashCode() {
		// Year 1, month 2 gives 41 * (41 * 5 + 1) + 2 = 8448.
		int hash = 5;
		hash = 41 * hash + year;
		hash = 41 * hash + month;
		return hash;
	}

	public int getUniqueID() {
		// Year 12, month 5 gives 1205. Distinct pairs get distinct IDs only while the month stays
		// between 0 and 99.
		return (year * 100) + month;
	}

}
