package obvatia.webportal.model.costinfo;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * [Drilldown] Patient days for a specific year (number of patient days
 * per month)
 */
@Named
@ViewScoped
public class PatientDayEntryForm extends AbstractPatientsPerMonth {

    public PatientDayEntryForm() {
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
     * Return true
     */
    @Override
    public boolean isDays() {
        return true;
    }
    
    public boolean isThirteenColumns() {
        return getColumns() != null && getColumns().size() > 12;
    }
    
    public boolean isFourteenColumns() {
        return getColumns() != null && getColumns().size() > 13;
    }
}
