/*
 * Sets the period layout for the patient forms: thirteen values per year, all shown from index 0,
 * with columns titled by plain numbers.
 */
package obvatia.webportal.model.costinfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * [Drilldown] Patients or patient days of a year per period (13 periods)
 */
public abstract class AbstractPatientsPerPeriod extends AbstractPatientsForm {

	@Override
	protected boolean isWeekly() {
		return false;
	}

	@Override
	protected int getYearLength(Locale locale) {
		return 13;
	}

	@Override
	protected int getFirstIndex() {
		return 0;
	}

	@Override
	protected ArrayList<String> buildColumns(Locale locale) {
		ArrayList<String> columns = new ArrayList<String>();
		// Titles run from "1" to "13", matching the year length of 13 so every value gets a
		// column.
		for (int i = 1; i <= 13; i++) {
			columns.add(String.valueOf(i));
		}
		return columns;
	}
}
