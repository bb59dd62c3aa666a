package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * [Drilldown] Patients for a specific year (number of patients
 * per month)
 */
@Named
@ViewScoped
public class PatientEntryForm extends AbstractPatientsPerMonth {

    public PatientEntryForm() {
        super();
    }

    /**
     * Return false
     */
    @Override
    public boolean isAdjust() {
        return false;
    }

    /**
     * Return false
     */
    @Override
    public boolean isDays() {
        return false;
    }
}
