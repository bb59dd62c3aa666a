package obvatia.webportal.model.costinfo;

import obvatia.util.ABSUtil;

import java.util.Locale;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * [Drilldown] Patient days for a specific year/month (number of patient days
 * per week)
 */
@Named
@ViewScoped
public class PatientDayEntryFormPerWeek extends AbstractPatientsPerWeek {

    public PatientDayEntryFormPerWeek() {
        super();
    }

    @Override
    public boolean isAdjust() {
        return false;
    }

    @Override
    public boolean isDays() {
        return true;
    }

    @Override
    public boolean isShowWeek53(Locale locale) {
        // The week 53 column appears only when the year has 53 weeks under the given locale's
        // rules.
        return 53 == ABSUtil.getWeeksInYear(getYear(), locale);
    }
}
