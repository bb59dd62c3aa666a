/*
 * Backs the page for adjusting patient days per period. It holds an injected per-period entry
 * form, exposes it under the superclass's abstract form type, navigates to its own page and
 * supplies a translated title. Being view scoped, the bean and its form keep their state across
 * requests on the same view.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.AbstractPatientsPerPeriod;
import obvatia.webportal.model.costinfo.AdjPatientDayEntryFormPerPeriod;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * JSF Managed Bean for the form used for adjustment of patient days per period, which lets the user enter and modify patient data
 *
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/adjpatientdaysperperiod")
public class AdjPatientDaysEntryPerPeriodAction extends PatientDaysPerPeriodAbstractAction {

	@Inject
	private AdjPatientDayEntryFormPerPeriod adjPatientDayEntryFormPerPeriod;

	public AdjPatientDayEntryFormPerPeriod getAdjPatientDayEntryFormPerPeriod() {
		return adjPatientDayEntryFormPerPeriod;
	}

	public void setAdjPatientDayEntryFormPerPeriod(AdjPatientDayEntryFormPerPeriod adjPatientDayEntryFormPerPeriod) {
		this.adjPatientDayEntryFormPerPeriod = adjPatientDayEntryFormPerPeriod;
	}

	/**
	 * Returns the injected adjustment form as the abstract per-period type the superclass
	 * declares.
	 */
	@Override
	public AbstractPatientsPerPeriod getForm() {
		return this.adjPatientDayEntryFormPerPeriod;
	}

	@Override
	public void navigate() {
		// Uses the same path as the class annotation, so a page move must change both.
		UtilsController.navigateFromPage("/pages/costinfo/adjpatientdaysperperiod");

	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.patientdaysform.titlePeriodAdjust");
	}

}
