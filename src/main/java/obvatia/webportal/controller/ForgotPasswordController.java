/*
 * Handles a forgot-password form submission in a request-scoped JSF bean. forgotPasswordAction
 * reads the login and email from the injected ForgotPasswordBean and checks the email format. It
 * then asks the customer manager of the application-wide ProxyAppServer to process the request and
 * turns the integer result into a faces message. navigateToLogin redirects back to the login page.
 */
package obvatia.webportal.controller;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.ForgotPasswordBean;
import obvatia.webportal.util.Utils;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;

@Named
@RequestScoped
@AbsUtillityController
public class ForgotPasswordController extends AbstractController {


	@Inject
	private ForgotPasswordBean forgotPasswordBean;

	
	
	

	public ForgotPasswordController() {
		
	}
	public void forgotPasswordAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		String emailParam = forgotPasswordBean.getEmail().trim();
		// The login is trimmed and upper-cased before use, so " abc " is sent as "ABC"; the email
		// is only trimmed and keeps its case.
		String userName = forgotPasswordBean.getLogin().trim().toUpperCase();
		
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		// Only a message is added here and execution goes on; with no proxy, the call below throws
		// inside the try and ends in the sending-error message.
		if (proxyAppServer == null) {
			facesContext.addMessage("proxy", Utils.getMessageFromResourceFile("error.proxyappserver.missing"));
		}
		boolean emailCheck  = ABSUtil.isValidEmail(emailParam);
		// A malformed email stops before any server call and shows the same message that server
		// result 1 produces.
		if(!emailCheck) {
			Object[] obj = new Object[2];
			obj[0] = userName;
			obj[1] = emailParam;
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail",obj));
			return;
		}
		// Starts at 2 so that an exception from the server call is reported as a sending failure.
		int returnVal = 2;
		try {
			 returnVal = proxyAppServer.getCustomerMgr().forgotPassword(userName, emailParam);
		} catch (Exception ex) {
			ex.printStackTrace();
			returnVal = 2;
		}
		// Result 1 shows the invalid-email message with login and email as arguments, and 2 shows
		// the sending-error message; any other value counts as success and shows the email in the
		// confirmation.
		if (returnVal == 1) {
			Object[] obj = new Object[2];
			obj[0] = userName;
			obj[1] = emailParam;
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail",obj));
			return;
		}
		if (returnVal == 2) {
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.errorSendingMail"));
			return;
		}
		Object[] obj = new Object[1];
		obj[0] = emailParam;
		facesContext.addMessage("sent", Utils.getMessageFromResourceFile("error.forgotpassword.success2" ,obj));
	}

	public ForgotPasswordBean getForgotPasswordBean() {
		return forgotPasswordBean;
	}

	public void setForgotPasswordBean(ForgotPasswordBean forgotPasswordBean) {
		this.forgotPasswordBean = forgotPasswordBean;
	}

	public void navigateToLogin() {

		UtilsController.navigateFromPage("/login");

	}
	
	

	
}
