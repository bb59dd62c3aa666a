/*
 * Backs the page for adjusting patient days per week, mirroring the per-period variant. An
 * injected per-week entry form is returned through the superclass's abstract form type. The page
 * path and a translated title come from this class. The view-scoped bean keeps the form's entered
 * data while the user stays on that view.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerWeek;
import obvatia.webportal.model.costinfo.AdjPatientDayEntryFormPerWeek;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * JSF Managed Bean for the form used for adjustment of patient days per week,
 * which lets the user enter and modify patient data per week
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/adjpatientdaysperweek")
public class AdjPatientDaysPerWeekAction extends PatientDaysPerWeekAbstractAction {

	@Inject
	private AdjPatientDayEntryFormPerWeek adjPatientDayEntryFormPerWeek;

	public AdjPatientDayEntryFormPerWeek getAdjPatientDayEntryFormPerWeek() {
		return adjPatientDayEntryFormPerWeek;
	}

	public void setAdjPatientDayEntryFormPerWeek(AdjPatientDayEntryFormPerWeek adjPatientDayEntryFormPerWeek) {
		this.adjPatientDayEntryFormPerWeek = adjPatientDayEntryFormPerWeek;
	}

	/**
	 * Exposes the weekly adjustment form as the abstract per-week type the superclass declares.
	 */
	@Override
	public AbstractPatientsPerWeek getForm() {
		return this.adjPatientDayEntryFormPerWeek;
	}

	@Override
	public void navigate() {
		// Repeats the class annotation's path, so both must change together.
		UtilsController.navigateFromPage("/pages/costinfo/adjpatientdaysperweek");

	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.patientdaysform.titleweekadjust");
	}

}
