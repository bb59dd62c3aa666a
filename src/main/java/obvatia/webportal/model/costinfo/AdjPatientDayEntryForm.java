/*
 * Monthly form for adjusted patient days; with both flags true, the server request uses kind 2.
 */
package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * [Drilldown] Adjusted patient days of a year
 */
@Named
@ViewScoped
public class AdjPatientDayEntryForm extends AbstractPatientsPerMonth {

    @Override
    public boolean isAdjust() {
        return true;
    }

    @Override
    public boolean isDays() {
        return true;
    }
}
