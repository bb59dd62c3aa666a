package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PatientsPerYearCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Parent of the patient forms: the patients, patient days or adjusted patient days per department of a year,
 * shown in columns (months, periods or weeks) from a first one
 */
public abstract class AbstractPatientsForm extends GenericForm<PatientsPerYearCustomer> {

	private int year = ABSUtil.getYearNumberOfWeek(new Date());
	private ArrayList<PatientsPerYearCustomer> patients;
	private ArrayList<String> patientColumns;

	/** Whether the adjusted patient days are entered */
	public abstract boolean isAdjust();

	/** Whether patient days (else patients) are entered */
	public abstract boolean isDays();

	/** Whether the values are kept per week (else per month or period) */
	protected abstract boolean isWeekly();

	/** The values the server keeps per year: 12 months, 13 periods or the weeks of the year */
	protected abstract int getYearLength(Locale locale);

	/** The index (from 0) of the first column in the year's values */
	protected abstract int getFirstIndex();

	/** The titles of the columns */
	protected abstract ArrayList<String> buildColumns(Locale locale);

	@PostConstruct
	public void init() {
		readFlash();
		retrievePatients();
	}

	/** Takes the year (and what else the page kept) given when the page was opened again */
	protected void readFlash() {
		Integer yearI = (Integer) Faces.getFlashAttribute("year");
		if (yearI != null) {
			setYear(yearI);
		}
	}

	private HttpSession getSession() {
		return ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getSession();
	}

	/** Loads the values of the year */
	public void retrievePatients() {
		HttpSession session = getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		try {
			ArrayList<PatientsPerYearCustomer> list = ProxyAppServer.getInstance().getCustomerMgr().getAllPatientsPerYearCustomer(getYear(),
					customer.getID(), webUser.getID(), isDays() ? (isAdjust() ? 2 : 1) : 0, isWeekly(), getYearLength(locale));
			setColumns(buildColumns(locale));
			for (PatientsPerYearCustomer p : list) {
				p.setValuesWeb(new Integer[getColumns().size()]);
				for (int i = 0; i < getColumns().size(); i++) {
					p.getValuesWeb()[i] = p.getValues()[getFirstIndex() + i];
				}
			}
			setPatients(list);
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve patient days", t, FacesContext.getCurrentInstance());
		}
	}

	/** Saves the values entered */
	public void savePatients() {
		WEBUser webUser = (WEBUser) getSession().getAttribute("webuser");
		try {
			for (PatientsPerYearCustomer p : getPatients()) {
				for (int i = 0; i < p.getValuesWeb().length; i++) {
					p.getValues()[getFirstIndex() + i] = p.getValuesWeb()[i] == null ? 0 : p.getValuesWeb()[i];
					p.getUpdateFlags()[getFirstIndex() + i] = true;
				}
			}
			ProxyAppServer.getInstance().getCustomerMgr().updatePatients(getPatients(), webUser.getID());
		} catch (Throwable t) {
			WEBUtilities.handleException("Save patient days", t, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return getClass().getSimpleName();
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.patientdaysform.titleadjust");
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<PatientsPerYearCustomer> getPatients() {
		return patients;
	}

	public void setPatients(ArrayList<PatientsPerYearCustomer> patients) {
		this.patients = patients;
	}

	public ArrayList<String> getColumns() {
		return patientColumns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.patientColumns = columns;
	}
}
