/*
 * Opens screens chosen from a PrimeFaces menu or from a dialog action string, and reports
 * session-based flags that decide which menus show. A menu click reaches processAction, which
 * takes the item's "dialogAction" parameter and hands it to processDialog. That method loads the
 * named class by reflection to get a navigation outcome. On success, menuActionListener stores the
 * chosen dialog's id, code and BI URL in the session and logs the selection. The visibility checks
 * read the "customer" and "customers" session attributes.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.DefaultMenuItem;

@Named
@SessionScoped
@AbsUtillityController
public class MenuController extends AbstractController {

	/**
	 * Turns the outcome into a view path by cutting at the first '?' and adding ".xhtml", so
	 * "/orders?faces-redirect=true" becomes "/orders.xhtml"; an outcome with no query, or one
	 * starting with '?', yields null.
	 */
	public String processDialogAction(String dialogAction) {
		String link = processDialog(dialogAction);
		if (link == null) {
			return null;
		}
		int queryStart = link.indexOf('?');
		if (queryStart > 0) {
			return link.substring(0, queryStart).concat(".xhtml");
		}
		return null;
	}
	
	public String processDialog(String dialogAction) {

		String page = null;
		// An empty action returns null without any class lookup.
		if (!"".equals(dialogAction)) {
			Logger.debug("\tMENU ACTION: trying to open screen for '" + dialogAction + "' bean");
			try {
				Class<?> clazz = Class.forName(dialogAction);
				try {
					// initDefault is invoked with a null target, so it has to be a static
					// no-argument method of the named class that returns the outcome string.
					Method method = clazz.getMethod("initDefault", (Class<?>[]) null);
					page = (String) method.invoke(null);
				} catch (IllegalAccessException | InvocationTargetException| NoSuchMethodException e) {
					// If that method is absent, inaccessible or throws, the outcome comes from
					// MainServlet.navigateRedirect for the class instead.
					page = MainServlet.navigateRedirect(clazz);
				}
			} catch (SecurityException | IllegalArgumentException | ClassNotFoundException | ABSAnnotationException e) {
				// Class-loading and annotation problems are logged, and the outcome stays null.
				Logger.log("\tPROBLEM: trying to open screen for '" + dialogAction + "' bean", e);	
			}
			// The menu selection is recorded only when an outcome was found.
			if (page != null) {
				menuActionListener();
			}
		}
		return page;
	}
	
	/**
	 * Events other than MenuActionEvent are logged and return null; the item must be a
	 * DefaultMenuItem with at least one "dialogAction" parameter, and only the first value is
	 * used.
	 */
	public String processAction(ActionEvent event) {
		MenuActionEvent menuActionEvent;
		if (event instanceof MenuActionEvent) {
			menuActionEvent = (MenuActionEvent) event;
		} else {
			menuActionEvent = null;
		}
		if (menuActionEvent == null) {
			Logger.debug("\tMENU ACTION: CANNOT invoke menu action!");
			return null;
		}
		DefaultMenuItem itm = (DefaultMenuItem) menuActionEvent.getMenuItem();
		Map<String, List<String>> itemParams = itm.getParams();
		List<String> params = itemParams.get("dialogAction");
		String dialogAction = params.get(0);
		return processDialog(dialogAction);
	}	
	public void menuActionListener() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		
		// Missing request parameters are stored as null and replace the previous session values.
		String dialogId =(context.getRequestParameterMap().get("webMenuDialogId"));
		String strDlgCode = (String)(context.getRequestParameterMap().get("webMenuDialogCode"));
		String biUrl = (String)(context.getRequestParameterMap().get("biUrl"));
		
		session.setAttribute("lastWebUserDialogId", dialogId);
		session.setAttribute("lastWebUserDialogCode",strDlgCode);
		session.setAttribute("lastBiUrl",biUrl);
		Logger.log(session.getId()+" menu item: id = "+dialogId+", code = "+strDlgCode);
		Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
	}
	
	public boolean isChangeCustomerMenuVisible() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ArrayList<Customer> customers = (ArrayList<Customer>)session.getAttribute("customers");
		
		// The customer-switch menu needs more than one customer in the session list; a missing
		// list hides it.
		return(customers!=null && customers.size()>1 );		
	}
	public boolean isMenuVisible() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		
		return customer!=null;		
	}
}
