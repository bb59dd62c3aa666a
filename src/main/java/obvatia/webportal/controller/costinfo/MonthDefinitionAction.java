/*
 * Backs the month definition page. saveMonthDefinition copies start and end dates from the form's
 * month-date info into each CustomerMonth of the session customer, then sends the whole list to
 * the customer manager in one update. The start and end dates are checked before that call, so one
 * month whose start lies after its end stops the save completely. init reads an "initialPage"
 * flash value when the bean is built; that value decides whether the back button shows and where
 * navigateToPreviousPage goes.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.MonthDates;
import obvatia.webportal.model.costinfo.MonthDefinitionForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Managed bean for the month definition page.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/monthdefinition")
public class MonthDefinitionAction extends AbstractMenuItemController {

	@Inject
	private MonthDefinitionForm form;
	/**
	 * Page the user came from, taken from the flash in init; it stays null when none was passed,
	 * which hides the back button.
	 */
	private String initialPage;

	public MonthDefinitionForm getForm() {
		return form;
	}

	public void setForm(MonthDefinitionForm form) {
		this.form = form;
	}

	/**
	 * Display MonthDefinition form
	 */
	public String openForm() {
		return MainServlet.navigateRedirect("/pages/costinfo/monthdefinition");
	}

	@PostConstruct
	public void init() {
		initialPage = (String) Faces.getFlashAttribute("initialPage");
		// Removed right after reading so the value does not linger in the flash, while the field
		// keeps it for the life of this view.
		Faces.removeFlashAttribute("initialPage");
	}

	/**
	 * Save MonthDefinition table
	 */
	public String saveMonthDefinition() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			// A null or empty list sends nothing to the server; the page is simply shown again.
			if (form.getCustomerMonthList() != null && form.getCustomerMonthList().size() > 0) {

				Iterator<CustomerMonth> it = form.getCustomerMonthList().iterator();
				while (it.hasNext()) {
					CustomerMonth cm = it.next();
					// A month with no matching MonthDates entry keeps its current dates and is
					// still sent in the update below.
					MonthDates md = retrieveMonthDates(cm.getMonth());
					if (md != null) {
						// The form's dates are turned into java.sql.Date values through their
						// millisecond time, as the CustomerMonth setters take.
						cm.setStartDate(new java.sql.Date((md.getStartDate()).getTime()));
						cm.setEndDate(new java.sql.Date((md.getEndDate()).getTime()));

						// Checked month by month as dates are copied; returning here skips
						// updateMonthsPerYear, so even months already adjusted in memory are not
						// saved. For example, a start on day 20 and an end on day 5 of the same
						// month compare above 0 and show the error under "saveMonthDefinition".
						if (ABSUtil.compareSQLDates(cm.getStartDate(), cm.getEndDate()) > 0) {
							FacesContext.getCurrentInstance().addMessage("saveMonthDefinition",
									Utils.getMessageFromResourceFile("error.monthdefinition.dates"));
							return MainServlet.navigate("/pages/costinfo/monthdefinition");
						}
					}
				}

				proxyAppServer.getCustomerMgr().updateMonthsPerYear(customer.getID(), form.getCustomerMonthList());
			}
		} catch (ServerArchipelException e) {
			// Server errors are reported through handleException, and control falls through to
			// show the same page again.
			WEBUtilities.handleException("Error saving month definition!", e, facesContext);
		}

		return MainServlet.navigate("/pages/costinfo/monthdefinition");
	}

	/**
	 * Get the start and end dates for the month as selected
	 *
	 * @param month
	 *            the month number
	 * @return the dates of the month, or null if none are found
	 */
	private MonthDates retrieveMonthDates(int month) {
		ArrayList<MonthDates> data = form.getMonthDateInfo();
		if (data == null || data.isEmpty()) {
			return null;
		} else {
			MonthDates md = null;
			Iterator<MonthDates> it = data.iterator();
			// The loop stops at the first entry with the requested month, so if two entries share
			// a month number the later one is ignored.
			while (md == null && it.hasNext()) {
				MonthDates m = it.next();
				if (m.getMonth() == month) {
					md = m;
				}
			}

			return md;
		}
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.monthdefinition.title");
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage(initialPage);
	}

	@Override
	public boolean isBackButtonVisible() {
		return initialPage != null;
	}

	public String getInitialPage() {
		return initialPage;
	}

	public void setInitialPage(String initialPage) {
		this.initialPage = initialPage;
	}

}
