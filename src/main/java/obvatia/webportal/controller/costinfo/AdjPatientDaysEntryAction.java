/*
 * Backs the adjusted patient-days entry page: it injects the adjustment form and hands it out
 * through getForm, while the page path and title key set which screen it serves.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerMonth;
import obvatia.webportal.model.costinfo.AdjPatientDayEntryForm;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * JSF Managed Bean for the form used for adjustment of patient days , which lets the user enter and modify patient data for the year
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/adjpatientdaysentry")
public class AdjPatientDaysEntryAction extends PatientDaysEntryAbstractAction {

	@Inject
	private AdjPatientDayEntryForm adjPatientDayEntryForm;

	public AdjPatientDayEntryForm getAdjPatientDayEntryForm() {
		return adjPatientDayEntryForm;
	}

	public void setAdjPatientDayEntryForm(AdjPatientDayEntryForm adjPatientDayEntryForm) {
		this.adjPatientDayEntryForm = adjPatientDayEntryForm;
	}

	/**
	 * The injected form is returned under its AbstractPatientsPerMonth type, so callers of getForm
	 * work on the adjustment form rather than another entry form.
	 */
	@Override
	public AbstractPatientsPerMonth getForm() {
		return this.adjPatientDayEntryForm;
	}

	@Override
	public void navigate() {
		UtilsController.navigateFromPage("/pages/costinfo/adjpatientdaysentry");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.patientdaysform.titleadjust");
	}

}
