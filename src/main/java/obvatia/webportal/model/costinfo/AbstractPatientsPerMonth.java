/*
 * Sets the monthly layout for the patient forms: twelve values per year, all shown from index 0,
 * with columns titled by the locale's short month names.
 */
package obvatia.webportal.model.costinfo;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * [Drilldown] Patients or patient days of a year per month
 */
public abstract class AbstractPatientsPerMonth extends AbstractPatientsForm {

	@Override
	protected boolean isWeekly() {
		return false;
	}

	@Override
	protected int getYearLength(Locale locale) {
		return 12;
	}

	@Override
	protected int getFirstIndex() {
		return 0;
	}

	@Override
	protected ArrayList<String> buildColumns(Locale locale) {
		// getShortMonths has a thirteenth entry, so only the first twelve are kept.
		return new ArrayList<String>(Arrays.asList(new DateFormatSymbols(locale).getShortMonths()).subList(0, 12));
	}
}
