/*
 * Forwards a report request to a navigation target taken from the request. redirectReport reads
 * the "url" parameter, records a SUBMIT_REPORT event with it, and passes it as the outcome to the
 * JSF navigation handler. The bean is application scoped but uses only the FacesContext of the
 * current call.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.util.Utils;

import java.io.IOException;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.ConfigurableNavigationHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@ApplicationScoped
@AbsUtillityController
public class ReportController extends AbstractController {

	public void redirectReport() throws IOException {
		FacesContext fc = FacesContext.getCurrentInstance();
		ExternalContext context = fc.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		
	    ConfigurableNavigationHandler nav =
	            (ConfigurableNavigationHandler)fc.getApplication().getNavigationHandler();
		
		String url = request.getParameter("url");
		Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, url); 
	    nav.performNavigation(url);
		
	}
}
