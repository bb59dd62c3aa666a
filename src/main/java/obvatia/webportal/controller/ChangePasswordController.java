/*
 * Handles the password change form by reading the old, new and retyped passwords from the injected
 * form bean, checking them against the password held in the session, and asking the application
 * server proxy from the servlet context to store the new one. The session attribute
 * KEY_ISWEARERPORTAL picks the path: when set, the wearer's decrypted password is compared and the
 * web user's validatePassword rules run before changeWearerPassword; otherwise the customer
 * manager's changePassword is called. On success the reloaded web user goes back into the session
 * and the login controller logs the user off. A failed check adds a FacesMessage and returns null,
 * so the same view stays.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ChangePasswordBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This controller is responsible to process WEB user password change
 * </p>
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changepassword")
public class ChangePasswordController extends AbstractMenuItemController {

	/**
	 * Filled by CDI; its three password fields are read once at the start of changePasswordAction.
	 */
	@Inject
	private ChangePasswordBean form;

	/**
	 * Used only after a successful change, so the user is logged off and must sign in again with
	 * the new password.
	 */
	@Inject
	private LoginController loginController;
	
	/**
	 * Replaces the null title of AbstractController with a translated caption.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("app.changepassword.changePassword");
	}

	public ChangePasswordBean getForm() {
		return form;
	}

	public void setForm(ChangePasswordBean form) {
		this.form = form;
	}

	public LoginController getLoginController() {
		return loginController;
	}

	public void setLoginController(LoginController loginController) {
		this.loginController = loginController;
	}

	/**
	 * <p>
	 * Changes the specified WEB user's password.
	 * </p>
	 *
	 * @return the logoff outcome on success, null otherwise
	 */
	public String changePasswordAction() {

		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext
				.getRequest();
		ServletContext servletContext = (ServletContext) externalContext
				.getContext();
		FacesContext context = FacesContext.getCurrentInstance();
		
		String oldPassword = form.getOldPassword();
		String newPassword = form.getNewPassword();
		String retypePassword = form.getRetypePassword();
		String chkPassword = null;
		String userName = null;
		
		// The proxy is looked up on every call; without it nothing can be checked, so a message is
		// added under the id "proxy" and null keeps the user on the page.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");

		if (proxyAppServer == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage("proxy", message);
			return null;
		}

		HttpSession httpSession = httpServletRequest.getSession();
		WEBUser webUser = (WEBUser) httpSession.getAttribute("webuser");
		Wearer wearer = (Wearer)httpSession.getAttribute("wearer");
		// On the wearer portal the stored wearer password is decrypted and the e-mail address is
		// the name used in log lines; otherwise the web user's password and login name are used. A
		// decryption failure is only logged.
		if (httpSession.getAttribute("webuser") != null) {
			if(httpSession.getAttribute("KEY_ISWEARERPORTAL")!=null){
				try {
					chkPassword = ABSCripto.decryptPassword(wearer.getPassword());
				} catch (Exception e) {
					Logger.log("Error getting Wearer Password", e);
				}
				userName = wearer.getEmailAddress();
			}else{
				chkPassword = webUser.getPassword();
				userName = webUser.getLoginName();
			}
		}

		// All three comparisons ignore case, so "Secret1" matches a stored "secret1".
		if (!chkPassword.equalsIgnoreCase(oldPassword)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
			context.addMessage("verify", message);
			return null;
		}

		// Check if the old and new passwords are the same.
		if(oldPassword.equalsIgnoreCase(newPassword)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.samepassword");
			context.addMessage("verify", message);
			return null;
		}
		
		if (!newPassword.equalsIgnoreCase(retypePassword)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.notmatch");
			context.addMessage("newnotmatch", message);
			return null;
		}

		// Stays -1 unless a manager call returns 0, so an exception in the block below is reported
		// as a failed change.
		int checkPass = -1;
		
		//getting password complexity rules from SystemSetting
		int passwordComplexity = 0;
		int minPwdLength = 0; 
		try {
			// Each setting is read on its own; if a read fails it is logged and the value stays 0.
			passwordComplexity = (Integer)proxyAppServer.getSettingValue(webUser.getPlant(), "PASSWORDCOMPLEXITY");
		} catch (Exception e) {
			Logger.log("Error getting SystemSetting PASSWORDCOMPLEXITY", e);
		}
		try {
			minPwdLength = (Integer)proxyAppServer.getSettingValue(webUser.getPlant(), "MINPASSWLENGTH");
		} catch (Exception e) {
			Logger.log("Error getting SystemSetting MINPASSWLENGTH", e);
		}
		//validating the password and change the password
		try {
			if(httpSession.getAttribute("KEY_ISWEARERPORTAL")==null){
				checkPass = proxyAppServer.getCustomerMgr().changePassword(
						webUser.getID(), oldPassword, newPassword, false);
			}else{
				checkPass = webUser.validatePassword(oldPassword, newPassword, 
					passwordComplexity, minPwdLength, webUser.getLoginName(), wearer != null);
				// checkPass is set back to -1 before the store, so if changeWearerPassword throws,
				// the result still counts as a failure; 0 is restored only after it returns.
				if(checkPass==0) {
					checkPass = -1;
					proxyAppServer.getCustomerMgr().changeWearerPassword(
							(Long)httpSession.getAttribute("wearer_id"), newPassword);
					checkPass = 0;
				}
			}
			// The web user is reloaded and put back in the session so later requests see the
			// stored state.
			webUser = (WEBUser) proxyAppServer.getWebPortalMgr().genericLoad(
					webUser.getID(), WEBUser.class);
			httpSession.setAttribute("webuser", webUser);
		} catch (Exception ex) {
			Logger.log("Change password error:", ex);
		}
		
		if (checkPass != 0) {			
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.changefail");
			// The message depends on the complexity setting, not on the result code: 1 gives a
			// message with the minimum length as its parameter, such as 8; 2 joins three
			// translated texts with spaces; any other value, including 0 after a failed read,
			// keeps the generic failure message.
			switch (passwordComplexity) {
			case 1:
				message = Utils.getMessageFromResourceFile("error.changepassword.complexity1", new Object[] {minPwdLength});
				break;
			case 2:
				message = new FacesMessage( 
							Utils.translate("error.changepassword.complexity20") + " " +
							Utils.translate("error.changepassword.complexity21") + " " +
							Utils.translate("error.changepassword.complexity22") 
					);
				break;
			default:
				break;
			}
			context.addMessage("notchanged", message);
			Logger.log("USER : " + userName + ","
					+ httpServletRequest.getRemoteHost()
					+ " is unable to update the login password.");
			return null;
		}

		// The audit entry names the wearer only when both e-mail and full name are present;
		// otherwise a fixed text is logged.
		if(wearer!=null && wearer.getEmailAddress()!= null && wearer.getFullName()!=null)
			Utils.logWebUserAction(WebEventType.SAVE_DATA,wearer.getEmailAddress()+" - "+wearer.getWearerNumber()+" - "+wearer.getFullName());
		else Utils.logWebUserAction(WebEventType.SAVE_DATA, "No wearer found!");

		FacesMessage message = Utils.getMessageFromResourceFile("message.changepassword.success");
		context.addMessage("changed", message);
		httpServletRequest.setAttribute("success", "success");

		Logger.log("USER : " + userName + ","
				+ httpServletRequest.getRemoteHost()
				+ " has updated his login password successfully.");

		// The outcome of the logoff becomes this action's navigation result.
		return loginController.logoffAction();
	}


	/**
	 * <p>
	 * Removes the customer, the user object and the session id from the session
	 * and redirects to the login page.
	 * </p>
	 *
	 */
	public String redirectAfterPasswordChanged() {
		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext
				.getRequest();

		// Setting an attribute to null removes it from the session, so the user must log in again
		// at the redirect target.
		HttpSession httpSession = httpServletRequest.getSession();
		httpSession.setAttribute("customer", null);
		httpSession.setAttribute("webUserSessionId", null);
		httpSession.setAttribute("webuser", null);

		return MainServlet.navigateRedirect("/login");
	}
	
	/**
	 * <p>
	 * Cancels change password action and navigates to the customer selection.
	 * </p>
	 *
	 * @return the redirect outcome
	 */
	public String cancelAction() {
		// Leaves the form without validating or changing anything.
		return MainServlet.navigateRedirect("/customerselection");
	}


}
