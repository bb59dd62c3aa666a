/*
 * Updates an email address from the change-email page, either the logged-in web user's own address
 * or the address of the wearer held in the session. Both change actions read the two form fields
 * straight from the servlet request and fetch the ProxyAppServer stored in the servlet context.
 * They take the current address from the session and run the same checks in a fixed order: the
 * proxy is present, both fields are valid, the fields match ignoring case, and the new address
 * differs from the old one. Only when every check passes do they call the customer manager; an
 * exception or a nonzero result counts as failure. On success they write the new address back into
 * the session object and set a success attribute on the request. The cancel action and WearerInit
 * only return navigation outcomes.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * This controller is responsible to process WEB user email change
 * </p>
 */
@Named
@ViewScoped
@AbsMainPage("/pages/changeemail")
public class ChangeEmailController extends AbstractMenuItemController {

	@Override
	public String getPageTitle() {
		// The title is looked up through Utils.translate by resource key rather than written as
		// text.
		return Utils.translate("app.changeemail.changeEmailAddress");
	}

	/**
	 * <p>
	 * Changes the specified WEB user's email address.
	 * </p>
	 *
	 * @return null
	 */
	@SuppressWarnings("unused")
	public String changeEmailAction() {

		// The request, servlet context and faces context all come from the current FacesContext,
		// so this method works only while a JSF request is being processed.
		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext
				.getRequest();
		ServletContext servletContext = (ServletContext) externalContext
				.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		String newEmailAddress = null;
		// The parameter names carry the form id prefix. Both fields must be present in the
		// request, since trim is called on them directly.
		newEmailAddress = httpServletRequest.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		String retypeEmailAddress = httpServletRequest
				.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;
		String oldEmailAddress = null;
		WEBUser webUser = null;

		// The proxy is shared across requests through a servlet context attribute. If it is
		// absent, the error is added as a global message (null client id) and nothing else runs.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");

		if (proxyAppServer == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage(null, message);
			return null;
		}

		HttpSession httpSession = httpServletRequest.getSession();
		// The old address is read only when a web user is in the session. The later comparison and
		// the manager call both use oldEmailAddress and webUser, so a logged-in user is expected
		// here.
		if (httpSession.getAttribute("webuser") != null) {
			webUser = (WEBUser) httpSession.getAttribute("webuser");
			oldEmailAddress = webUser.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}

		// Validate email address.
		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage("messages", message);
			return null;
		}

		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage("messages", message);
			return null;
		}

		// Check if new email and retype email are same.
		if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			context.addMessage("messages", message);
			return null;
		}

		// Update email address if it is different from the old one.
		if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			context.addMessage("messages", message);
			return null;
		}

		try {
			// The last argument is -1L where the wearer action passes the wearer's ID. A result of
			// 0 is taken as success and any other value is reported as a failure below.
			chkEmail = proxyAppServer.getCustomerMgr().changeEmailAddress(
					webUser.getID(), oldEmailAddress, newEmailAddress, -1L);

		} catch (Exception e) {
			// An exception and a nonzero result are logged with the same text but show different
			// message keys, changefail versus failedtochange.
			Logger.log("", e);
			e.printStackTrace();
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
			Logger.log("USER : " + webUser.getLoginName() + ","
					+ httpServletRequest.getRemoteHost()
					+ " has unable to change his e-mail address.");

			context.addMessage("messages", message);
			return null;
		}

		if (chkEmail != 0) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			Logger.log("USER : " + webUser.getLoginName() + ","
					+ httpServletRequest.getRemoteHost()
					+ " has unable to change his e-mail address.");

			context.addMessage("messages", message);
			return null;
		}

		// Every message in this method goes to the "messages" client id, while the wearer action
		// uses the global slot and "changed".
		FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
		context.addMessage("messages", message);

		Utils.logWebUserAction(WebEventType.SAVE_DATA,newEmailAddress);
		webUser = (WEBUser) httpSession.getAttribute("webuser");
		// The session user is updated in place and stored again, so later requests in this session
		// see the new address without another lookup.
		webUser.setEmailAddress(newEmailAddress);
		httpSession.setAttribute("webuser", webUser);
		
		// The "success" request attribute is set only on this path, after the manager call
		// returned 0.
		httpServletRequest.setAttribute("success", "success");
		Logger.log("USER : " + webUser.getLoginName() + ","
				+ httpServletRequest.getRemoteHost()
				+ " has successfully changed his e-mail address.");

		Customer customer = (Customer) httpSession.getAttribute("customer");
		
		// Returning null keeps the user on the current view, so the messages added above are
		// shown.
		return null;
	}

	/**
	 * <p>
	 * Changes the specified wearer's email address.
	 * </p>
	 *
	 * @return the redirect to the change email page on success, null otherwise
	 */
	public String wearersChangeEmailAction() {
		
		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext
				.getRequest();
		ServletContext servletContext = (ServletContext) externalContext
				.getContext();
		FacesContext context = FacesContext.getCurrentInstance();

		String newEmailAddress = null;
		newEmailAddress = httpServletRequest.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		String retypeEmailAddress = httpServletRequest
				.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;
		String oldEmailAddress = null;
		WEBUser webUser = null;
		Wearer wearer = null;

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");

		if (proxyAppServer == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			context.addMessage(null, message);
			return null;
		}

		HttpSession httpSession = httpServletRequest.getSession();
		// Both the wearer and the web user must be in the session. The wearer supplies the old
		// address and the ID passed last, and the web user supplies the ID and login name used in
		// the call and the logs.
		if (httpSession.getAttribute("wearer") != null &&
				httpSession.getAttribute("webuser") != null ) {
			wearer = (Wearer) httpSession.getAttribute("wearer");
			webUser = (WEBUser) httpSession.getAttribute("webuser");
			oldEmailAddress = wearer.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}

		// Validate email address.
		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}

		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			context.addMessage(null, message);
			return null;
		}

		// Check if new email and retype email are same.
		if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			context.addMessage(null, message);
			return null;
		}

		// Update email address if it is different from the old one.
		if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			context.addMessage(null, message);
			return null;
		}

		try {
			// The wearer's ID takes the place of the -1L used by the own-address change.
			chkEmail = proxyAppServer.getCustomerMgr().changeEmailAddress(
					webUser.getID(), oldEmailAddress, newEmailAddress, 
					wearer.getID());

		} catch (Exception e) {
			Logger.log("", e);
			e.printStackTrace();
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
			Logger.log("USER : " + webUser.getLoginName() + ","
					+ httpServletRequest.getRemoteHost()
					+ " has unable to change his e-mail address.");

			context.addMessage(null, message);
			return null;
		}

		if (chkEmail != 0) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			Logger.log("USER : " + webUser.getLoginName() + ","
					+ httpServletRequest.getRemoteHost()
					+ " has unable to change his e-mail address.");

			context.addMessage(null, message);
			return null;
		}

		FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
		// The success message goes to the "changed" client id, unlike the failures above, which
		// use the global slot.
		context.addMessage("changed", message);
		System.out.println("changed");
		Utils.logWebUserAction(WebEventType.SAVE_DATA,newEmailAddress);
		// Only the session wearer gets the new address; the web user's own address in the session
		// is left unchanged.
		wearer.setEmailAddress(newEmailAddress);
		httpSession.setAttribute("wearer", wearer);
		
		httpServletRequest.setAttribute("success", "success");
		Logger.log("USER : " + webUser.getLoginName() + ","
				+ httpServletRequest.getRemoteHost()
				+ " has successfully changed his e-mail address.");

		// Success redirects to the change-email page, while every failure path returns null and
		// stays on the current view.
		return MainServlet.navigateRedirect("/pages/changeemail");
	}

	/**
	 * <p>
	 * Cancels change email address action and navigates to the dashboard, or to the customer
	 * selection if no customer is selected.
	 * </p>
	 *
	 * @return the redirect outcome
	 */
	public String cancelAction() {

		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext
				.getRequest();

		HttpSession httpSession = httpServletRequest.getSession();

		// The customer in the session decides the target: a selected customer leads to the
		// dashboard, and no customer leads to customer selection.
		Customer customer = (Customer) httpSession.getAttribute("customer");

		if (customer != null) {
			return MainServlet.navigateRedirect("/dashboard");
		}

		return MainServlet.navigateRedirect("/customerselection");

	}

	public String WearerInit(){
		
		// Returns the fixed outcome "wearerchangeemailaddress" without reading the request or
		// session.
		return "wearerchangeemailaddress";
	}

}
