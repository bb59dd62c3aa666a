package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import org.omnifaces.util.Faces;

/**
 * Parent of the controllers of the patient days per period
 */
public abstract class PatientDaysPerPeriodAbstractAction extends PatientsAbstractAction {

	public abstract AbstractPatientsPerPeriod getForm();

	/** Opens the page again */
	public abstract void navigate();

	/** Shows the year (and quarter) chosen: the page opened again */
	public String show() {
		Faces.setFlashAttribute("year", getForm().getYear());
		return MainServlet.navigateRedirect(getCurrentPage());
	}

	public void savePatientDays() {
		getForm().savePatients();
		Utils.logWebUserAction(WebEventType.SAVE_DATA, String.valueOf(getForm().getYear()));
	}
}
