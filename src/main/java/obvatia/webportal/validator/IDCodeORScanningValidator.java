package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Locale;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Checks a scanned OR pack ID code against the ID code configurations (ranges) of the customer's plant, as
 * IDCodeResidentialValidator does for residential labels.
 */
public class IDCodeORScanningValidator extends IDCodeValidatorAbstract {
	private static final String CONFIGURATION_KEY = "IDCODE_ORSCANNING_CONFIGURATIONS";
	private static final String FORMAT_KEY = "IDCODE_ORSCANNING_FORMAT";

	/** Whether the ID code matches a configuration of the business unit; else a message for the scan. */
	@SuppressWarnings("unchecked")
	public static boolean validate(FacesContext facesContext, String componentClientID, String IDCode, long buID) {
		HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(true);
		if (session.getAttribute(CONFIGURATION_KEY) == null) {
			getUniqueIdConfigurations();
		}
		ArrayList<UniqueIdConfiguration> configurations = (ArrayList<UniqueIdConfiguration>) session.getAttribute(CONFIGURATION_KEY);
		int format = (Integer) session.getAttribute(FORMAT_KEY);
		if (IDCode != null && configurations != null) {
			for (UniqueIdConfiguration uiConf : configurations) {
				if ((buID == -1 || uiConf.getBusinessUnit().getID() == buID) && doesMatchConfiguration(uiConf, IDCode, format)) {
					return true;
				}
			}
		}
		Locale locale = facesContext.getViewRoot().getLocale();
		facesContext.addMessage("scanMessage", new FacesMessage(FacesMessage.SEVERITY_FATAL,
				Utils.getMessageResourceString(facesContext.getApplication().getMessageBundle(), "error.assignLabels.idcode1", null, locale), null));
		return false;
	}

	/** Keeps the ID code configurations of the plant of the customer's default business unit in the session. */
	public static void getUniqueIdConfigurations() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(true);
		Customer customer = (Customer) session.getAttribute("customer");
		ArrayList<UniqueIdConfiguration> list = null;
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("bu_plantID", 1, customer.getDefaultBU().getPlant().getID(), 9);
			list = ProxyAppServer.getInstance().getConfigurationMgr().getAllUniqueIdConfigurations(sc);
		} catch (Exception e) {
			Logger.log("", e);
		}
		session.setAttribute(CONFIGURATION_KEY, list);
		int format = 1;
		if (list != null) {
			for (UniqueIdConfiguration uiConf : list) {
				format = Math.max(format, uiConf.getFormat());
			}
		}
		session.setAttribute(FORMAT_KEY, format);
	}
}
