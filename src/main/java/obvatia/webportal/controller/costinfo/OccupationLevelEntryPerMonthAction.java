/*
 * Backs the occupation level per month page, which works on one of two injected forms chosen by
 * level: 1 selects the department form, any other value the customer form. saveBudget and
 * retriveBudget dispatch on that level. Each save copies the web-entered quantity into every
 * Budget2 and fills new rows from its form. It then sends the whole list through updateBudget2 and
 * logs a SAVE_DATA event with the year and month. The level choices are built once in
 * postConstruct.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthDepartmentForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/occupationlevelentrypermonthform")
public class OccupationLevelEntryPerMonthAction extends PatientsAbstractAction {

	@Inject
	private OccupationLevelEntryPerMonthDepartmentForm occupationLevelEntryPerMonthDepartmentForm;

	@Inject
	private OccupationLevelEntryPerMonthCustomerForm occupationLevelEntryPerMonthCustomerForm;

	/**
	 * Starts at 1 so the page opens at department level; the values 1 and 2 match the SelectItem
	 * values built in initializeLevels.
	 */
	private int level = 1;
	private ArrayList<SelectItem> levels;

	@PostConstruct
	public void postConstruct() {
		initializeLevels();
	}

	public String resetScreen() {
		return MainServlet.navigateRedirect("/pages/costinfo/occupationlevelentrypermonthform");
	}

	public boolean isDepartmentLevel() {
		// Only exactly 1 counts as department level; 2 or any other value routes to the customer
		// form.
		return level == 1;
	}

	public void initializeLevels() {

		// A new list is built on each call, with labels translated at the time of the call.
		levels = new ArrayList<SelectItem>();
		levels.add(new SelectItem(1, Utils.translate("prompt.occupationLevelPeriodform.perDepartment")));
		levels.add(new SelectItem(2, Utils.translate("prompt.occupationLevelPeriodform.perCustomer")));

	}

	public void saveBudget() {
		if (isDepartmentLevel()) {
			saveBudgetDepartmentLevel();
		} else {
			saveBudgetCustomerLevel();
		}
	}

	public void retriveBudget() {
		if (isDepartmentLevel()) {
			// Loading is left to each form's own retrieveBudget; this bean only picks which form.
			occupationLevelEntryPerMonthDepartmentForm.retrieveBudget();
		} else {
			occupationLevelEntryPerMonthCustomerForm.retrieveBudget();
		}
	}

	public void saveBudgetDepartmentLevel() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		try {
			// A null budget list leaves without updating or logging anything.
			if (occupationLevelEntryPerMonthDepartmentForm.getBudgets() == null) {
				return;
			}
			Iterator<Budget2> it = occupationLevelEntryPerMonthDepartmentForm.getBudgets().iterator();
			Budget2 b;
			while (it.hasNext()) {
				b = it.next();

				// Every row, new or existing, has its quantity replaced by the web-entered value
				// before the update.
				b.setQuantity(b.getQuantityWeb());

				// Only rows flagged 'I' take month, year, budget unit and customer from the form;
				// other rows keep the values they already hold.
				if (b.getDbFlag() == 'I') {
					b.setMonth(occupationLevelEntryPerMonthDepartmentForm.getMonth());
					b.setYear(occupationLevelEntryPerMonthDepartmentForm.getYear());
					b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerMonthDepartmentForm.getBudgetUnitID()));
					b.setCustomer(occupationLevelEntryPerMonthDepartmentForm.getCustomer());
				}
			}
			proxyAppServer.getCustomerMgr().updateBudget2(occupationLevelEntryPerMonthDepartmentForm.getBudgets());
			// The logged detail is the year and month separated by one space.
			String str = "" + occupationLevelEntryPerMonthDepartmentForm.getYear() + " "
					+ occupationLevelEntryPerMonthDepartmentForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);

		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, facesContext);
		}
	}

	public void saveBudgetCustomerLevel() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		try {
			if (occupationLevelEntryPerMonthCustomerForm.getBudgets() == null) {
				return;
			}
			Iterator<Budget2> it = occupationLevelEntryPerMonthCustomerForm.getBudgets().iterator();
			Budget2 b;
			while (it.hasNext()) {
				b = it.next();

				b.setQuantity(b.getQuantityWeb());

				if (b.getDbFlag() == 'I') {
					b.setMonth(occupationLevelEntryPerMonthCustomerForm.getMonth());
					b.setYear(occupationLevelEntryPerMonthCustomerForm.getYear());
					b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerMonthCustomerForm.getBudgetUnitID()));
					b.setCustomer(occupationLevelEntryPerMonthCustomerForm.getCustomer());
					// Unlike the department-level save, new rows here have their department
					// cleared, so they are tied only to the customer.
					b.setDepartment(null);
				}
			}
			proxyAppServer.getCustomerMgr().updateBudget2(occupationLevelEntryPerMonthCustomerForm.getBudgets());
			String str = "" + occupationLevelEntryPerMonthCustomerForm.getYear() + " "
					+ occupationLevelEntryPerMonthCustomerForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, facesContext);
		}
	}

	public OccupationLevelEntryPerMonthDepartmentForm getOccupationLevelEntryPerMonthDepartmentForm() {
		return occupationLevelEntryPerMonthDepartmentForm;
	}

	public void setOccupationLevelEntryPerMonthDepartmentForm(
			OccupationLevelEntryPerMonthDepartmentForm occupationLevelEntryPerMonthDepartmentForm) {
		this.occupationLevelEntryPerMonthDepartmentForm = occupationLevelEntryPerMonthDepartmentForm;
	}

	public OccupationLevelEntryPerMonthCustomerForm getOccupationLevelEntryPerMonthCustomerForm() {
		return occupationLevelEntryPerMonthCustomerForm;
	}

	public void setOccupationLevelEntryPerMonthCustomerForm(
			OccupationLevelEntryPerMonthCustomerForm occupationLevelEntryPerMonthCustomerForm) {
		this.occupationLevelEntryPerMonthCustomerForm = occupationLevelEntryPerMonthCustomerForm;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public ArrayList<SelectItem> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<SelectItem> levels) {
		this.levels = levels;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.occupationLevelMonth.title");
	}

}
