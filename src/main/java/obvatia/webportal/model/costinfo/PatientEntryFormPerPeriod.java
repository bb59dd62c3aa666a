/*
 * Patient entry per period view, which sets up AbstractPatientsPerPeriod with both the adjust and
 * days flags off.
 */
package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class PatientEntryFormPerPeriod extends AbstractPatientsPerPeriod {

    public PatientEntryFormPerPeriod() {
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
        return false;
    }
}
