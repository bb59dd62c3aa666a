/*
 * Weekly form for adjusted patient days, shown a quarter at a time. It adds week 53 to the fourth
 * quarter's columns in years that have 53 weeks.
 */
package obvatia.webportal.model.costinfo;

import obvatia.util.ABSUtil;

import java.util.Locale;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * [Drilldown] Adjusted patient days of a year
 */
@Named
@ViewScoped
public class AdjPatientDayEntryFormPerWeek extends AbstractPatientsPerWeek {

    @Override
    public boolean isAdjust() {
        return true;
    }

    @Override
    public boolean isDays() {
        return true;
    }

    @Override
    public boolean isShowWeek53(Locale locale) {
        // Uses the same week count that getYearLength sends to the server.
        return 53 == ABSUtil.getWeeksInYear(getYear(), locale);
    }
}
