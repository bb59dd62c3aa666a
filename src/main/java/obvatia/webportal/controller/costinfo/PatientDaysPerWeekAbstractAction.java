package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import org.omnifaces.util.Faces;

/**
 * Parent of the controllers of the patient days per week
 */
public abstract class PatientDaysPerWeekAbstractAction extends PatientsAbstractAction {

	public abstract AbstractPatientsPerWeek getForm();

	/** Opens the page again */
	public abstract void navigate();

	/** Shows the year (and quarter) chosen: the page opened again */
	public String show() {
		Faces.setFlashAttribute("year", getForm().getYear());
		Faces.setFlashAttribute("quarter", getForm().getQuarter());
		return MainServlet.navigateRedirect(getCurrentPage());
	}

	public void savePatientDays() {
		getForm().savePatients();
		Utils.logWebUserAction(WebEventType.SAVE_DATA, String.valueOf(getForm().getYear()));
	}
}
