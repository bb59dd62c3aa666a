/*
 * Patient-day entry per period view, which sets up AbstractPatientsPerPeriod with adjust off and
 * days on.
 */
package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class PatientDayEntryFormPerPeriod extends AbstractPatientsPerPeriod {

    public PatientDayEntryFormPerPeriod() {
        super();
    }

    /**
     * Return false
     */
    @Override
    public boolean isAdjust() {
        return false;
    }

    @Override
    public boolean isDays() {
        return true;
    }
}
