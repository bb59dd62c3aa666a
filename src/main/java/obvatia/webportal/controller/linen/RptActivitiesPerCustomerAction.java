/*
 * Handles the activities-per-customer report page. It validates the form, then reads the locale,
 * user, customer and plant from the HTTP session. From these and the form's delivery date range it
 * fills the report engine's parameters, and it prints the report only when the preview check
 * allows it. Errors go to the shared exception handler, and the page always stays.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.RptActivitiesPerCustomerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value="/pages/linen/rptActivitiesPerCustomer")
public class RptActivitiesPerCustomerAction extends AbstractMenuItemController {
	
	@Inject
	private RptActivitiesPerCustomerForm form;

	public RptActivitiesPerCustomerForm getForm() {
		return form;
	}

	public void setForm(RptActivitiesPerCustomerForm form) {
		this.form = form;
	}
	
	/**
	 * Activities per Customer report submit action
	 * @return always null, the page stays
	 */
	public String reportActivitiesPerCustomerAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// When validation fails, the method returns before any session data or report is touched.
		if(!form.validateForm(facesContext))  {
			return null;
		}
		
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ext.getRequest();
		HttpSession session = req.getSession();
		Locale userLocale = ((Locale) session.getAttribute("customerlocale"));
			
		WEBUser webUser = ((WEBUser) session.getAttribute("webuser"));
		Customer customer = ((Customer) session.getAttribute("customer"));
		Plant plant = ((Plant)session.getAttribute("plant"));
		
		// Starts empty and is only handed to the preview check below.
		FacesMessage message = new FacesMessage();

		try {
			ReportEngineNew ren = new ReportEngineNew("WebActivitiesperCustomerNew.rpt");
			// Both dates become text with a four-digit year, a two-digit month and a two-digit
			// day. The same strings go to the report and to the preview check.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String fromDeliveryDate = sdf.format(form.getFromDeliveryDate());
			String toDeliveryDate = sdf.format(form.getToDeliveryDate());
			String webUserID = String.valueOf(webUser.getID());
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", ""+customer.getNumber());
			ren.setParameter("{?PARAM_FROMDELIVERYDATE}",fromDeliveryDate);
            ren.setParameter("{?PARAM_TODELIVERYDATE}",toDeliveryDate);
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PLANT}",plant.getName());		                                       
            // The HTTP session ID and the user ID are passed to the report as text.
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            ren.setParameter("{?PARAM_WEBUSERID}",webUserID);
            
            WEBUtilities.debugReportPrinting(ren);
            
            // The report is printed only when this check, given the formatted date range and the
            // user's locale, returns true.
            if (WEBUtilities.allowReportPreview(
    				facesContext, fromDeliveryDate, toDeliveryDate,
    				userLocale, message, ren)) {
    			ReportUtils.printReport(ren);
    		}
			
		} catch (Exception t) {
			// Any failure, including a missing session attribute, is handed to the shared handler,
			// and null is still returned.
			WEBUtilities.handleException("Report Activities per Customer", t, facesContext);
		}
		
		return null;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("report.ActivitiesPerCustomer.title");
	}
}
