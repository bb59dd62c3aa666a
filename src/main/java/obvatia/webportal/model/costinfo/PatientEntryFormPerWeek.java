/*
 * Patient entry per week view, built on AbstractPatientsPerWeek, with adjust and days both
 * returning false.
 */
package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class PatientEntryFormPerWeek extends AbstractPatientsPerWeek {

    public PatientEntryFormPerWeek() {
        super();
    }

    @Override
    public boolean isAdjust() {
        return false;
    }

    @Override
    public boolean isDays() {
        return false;
    }
}
