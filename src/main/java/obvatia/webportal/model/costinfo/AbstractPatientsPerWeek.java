/*
 * Sets the weekly layout: one quarter's weeks of a year. The quarter is taken from the flash like
 * the year, and otherwise defaults to the quarter of today's week.
 */
package obvatia.webportal.model.costinfo;

import obvatia.util.ABSUtil;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.omnifaces.util.Faces;

/**
 * [Drilldown] Patients or patient days of a quarter of a year per week (13 weeks; the last quarter with week 53 when shown)
 */
public abstract class AbstractPatientsPerWeek extends AbstractPatientsForm {

	/**
	 * Weeks 1 to 13 give quarter 1, weeks 14 to 26 give quarter 2, and so on; week 53 would give
	 * 5, which min caps at 4.
	 */
	private int quarter = Math.min(4, (Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) - 1) / 13 + 1);

	@Override
	protected void readFlash() {
		super.readFlash();
		Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
		if (quarterI != null) {
			setQuarter(quarterI);
		}
	}

	/** Whether week 53 of the year is shown */
	public boolean isShowWeek53(Locale locale) {
		return false;
	}

	@Override
	protected boolean isWeekly() {
		return true;
	}

	@Override
	protected int getYearLength(Locale locale) {
		return ABSUtil.getWeeksInYear(getYear(), locale);
	}

	@Override
	protected int getFirstIndex() {
		// Quarter 2 starts at index 13, which is week 14.
		return (quarter - 1) * 13;
	}

	@Override
	protected ArrayList<String> buildColumns(Locale locale) {
		ArrayList<String> columns = new ArrayList<String>();
		// Quarter 3 lists weeks 27 to 39. Quarter 4 lists weeks 40 to 52, and also 53 when
		// isShowWeek53 holds, which this class's own version never allows.
		int last = quarter * 13 + (quarter == 4 && isShowWeek53(locale) ? 1 : 0);
		for (int week = getFirstIndex() + 1; week <= last; week++) {
			columns.add(Utils.translate("prompt.budgetform.week") + " " + week);
		}
		return columns;
	}

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}
}
