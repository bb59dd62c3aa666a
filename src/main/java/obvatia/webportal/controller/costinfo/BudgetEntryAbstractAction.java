package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Iterator;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * JSF Managed Bean for the budget entry form, which lets the user enter and modify budget data
 *
 */
public abstract class BudgetEntryAbstractAction extends PatientsAbstractAction {

	public void saveBudget() {

		// In order to receive a instance of the Servlet Context we need to get the FacesContext of the current thread....
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();

		ServletContext ctx = (ServletContext) externalContext.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		ProxyAppServer proxyAppServer = (ProxyAppServer) ctx.getAttribute("KEY_PROXYAPPSERVER");

		HttpServletRequest req = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = req.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		try {

			// Form type 1 is the weekly model
			boolean useWeeklyModel = getForm().getFormType() == 1;
			int first = useWeeklyModel ? getForm().getFirstWeek() - 1 : 0;
			// Iterate through departments
			Iterator<BudgetPerYearCustomer> it = getForm().getBudgets().iterator();
			while (it.hasNext()) {
				BudgetPerYearCustomer pd = it.next();

				for (int i = 0; i < pd.getBudgetWeb().length; i++) {
					pd.getBudget()[first + i] = pd.getBudgetWeb()[i];
					pd.setUpdateFlags(first + i, true);
				}
			}
			proxyAppServer.getCustomerMgr().updateBudgets(getForm().getBudgets(), webUser.getID());


			String logDetail = getForm().getYear() + "";
			if (useWeeklyModel) {
				logDetail += " Q" + getForm().getQuarter();
			}

			Utils.logWebUserAction(WebEventType.SAVE_DATA, logDetail); // Logging the saved year (and quarter) with the web user action
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, context);
		}

	}

	public abstract AbstractBudgetEntryForm getForm();

}
