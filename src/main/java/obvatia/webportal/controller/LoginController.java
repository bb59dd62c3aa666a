/*
 * Handles web portal login, customer selection, logoff and customer change, keeping all per-user
 * state in HTTP session attributes. actionLogin checks the credentials through the application
 * server's web portal manager, loads menu groups and plant settings into the session, records a
 * WebUserSession, and then routes to a password change, customer selection or the dashboard. With
 * exactly one customer it calls selectCustomerAction at once. selectCustomerAction reads the
 * "customers", "webuser", "webUserSessionId" and "allWebMenuGroups" attributes that login writes,
 * so it must run after a successful login. tryToLogoffAction reports customers with unconfirmed
 * counts, and logoffAction clears and invalidates the session.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.LoginBean;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.application.ProjectStage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsUtillityController
public class LoginController extends AbstractController {
	/**
	 * Holds the login name and password typed on the form, the customer list set at login and the
	 * customer picked on the selection page.
	 */
	@Inject
	private LoginBean loginBean;
	
	/**
	 * Builds the menu model for the selected customer and supplies the list of accessible pages.
	 */
	@Inject
	private MenuBean menuBean;
	
	/**
	 * Dialog names returned by menuBean.buildMenuModel for the current customer, mirrored in the
	 * "visibleDialogs" session attribute; changeCustomer sets both to null.
	 */
	private ArrayList<String> visibleDialogs;
	/**
	 * Comma-separated customers with counted but unconfirmed orders, or null when there are none;
	 * tryToLogoffAction recomputes it on each call.
	 */
	private String customersStillToProcess;

	/**
	 * @return the loginBean
	 */
	public LoginBean getLoginBean() {
		return loginBean;
	}

	/**
	 * @param loginBean the loginBean to set
	 */
	public void setLoginBean(LoginBean loginBean) {
		this.loginBean = loginBean;
	}

	/**
	 * @return the menuBean
	 */
	public MenuBean getMenuBean() {
		return menuBean;
	}

	/**
	 * @param menuBean the menuBean to set
	 */
	public void setMenuBean(MenuBean menuBean) {
		this.menuBean = menuBean;
	}
	
	/**
	 * Method actionLogin.
	 * @return String
	 */
	public String actionLogin() {
		// Returns a navigation outcome; a validation or lookup failure adds a message under client
		// id "loginForm" and goes back to /login, as a redirect for an inactive user and as a
		// forward otherwise.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		String username = loginBean.getLoginName();
		String password = loginBean.getPassword();
		// The name is uppercased before the checks and lookups, so "abswebtest" and "AbsWebTest"
		// both reach the demo comparison as "ABSWEBTEST".
		username = (username == null) ? null : username.toUpperCase(); // Uppercase user name
		// Trimming is used only for the emptiness test, and the untrimmed values are passed on; a
		// name of only spaces gets the userName.required message.
		if (username != null && !username.trim().equals("")) {
			if (password != null && !password.trim().equals("")) {
				ServletContext servletContext = (ServletContext) context.getContext();
				FacesContext facesContext = FacesContext.getCurrentInstance();

				// force remove session attributes, in case of no session
				// invalidate occurred
				removeSessionAttributesAtLogOff(session);

				WEBUser webUser = null;
				ArrayList<Customer> customers = null;
				// Plant of the web server itself, read from the servlet context; it drives the
				// general system settings and the plant welcome message, while the web user's own
				// plant is loaded separately.
				Plant webServerPlant = (Plant) servletContext.getAttribute("web_server_plant");

				try {
					// Changed password via APIs will be converted to new format of password
					ProxyAppServer.getInstance().getWebPortalMgr().checkForConvertedPassword(username, password);
					// Demo access needs both the name ABSWEBTEST and a password equal to the
					// demoLoginPassword init parameter; when that parameter is absent,
					// String.equals(null) is false and the normal lookup runs.
					if ("ABSWEBTEST".equals(username) && password.equals(servletContext.getInitParameter("demoLoginPassword"))) {
						webUser = ProxyAppServer.getInstance().getWebPortalMgr().getWEBUserForABSWEBTEST();
						session.setAttribute("isdemologin", true);
					} else {
						webUser = ProxyAppServer.getInstance().getWebPortalMgr().getWEBUserByLoginInfo(username, password);
						session.setAttribute("isdemologin", false);
					}

					// load all dialogs for web user
					ArrayList<WebMenuGroup> webMenuGroups = ProxyAppServer.getInstance().getWebPortalMgr().getWebMenuDialogs(webUser.getID());
					// In the Development project stage every dialog is appended to the user's own
					// groups; List.addAll keeps duplicates.
					if (FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Development)) {
						// load all dialogs only in DEVELOPMENT-mode
						List<WebMenuGroup> webMenuGroupsDevelopment = ProxyAppServer.getInstance().getWebPortalMgr().getAllWebDialogsForDevelopemnt();
						if (webMenuGroupsDevelopment!=null) {
							webMenuGroups.addAll(webMenuGroupsDevelopment);
						}
					}
					// Read back by selectCustomerAction, which builds the menu from these groups
					// for the chosen customer.
					session.setAttribute("allWebMenuGroups", webMenuGroups);

					// load the system settings
					loadSystemSettings(session, webServerPlant);
					loadSystemSettingsForWebUserPlant(session, webUser.getPlant());

					// Inactive user: the message is queued and the browser is redirected to /login
					// with the settings and "isdemologin" left in the session.
					if (!webUser.isActive()) {
						FacesMessage message = Utils.getMessageFromResourceFile("error.login.invalid");
						facesContext.addMessage("loginForm", message);
						return MainServlet.navigateRedirect("/login");
					} else {
						// store log in time
						if(!Utils.isDemoLogin()){
							Timestamp timestamp = new Timestamp((new Date()).getTime());
							webUser.setLastinLogTimestamp(timestamp);
							ProxyAppServer.getInstance().getWebPortalMgr().webUserLoggedIn(webUser.getID());
						}
	
						// We force the demo user to have a read only
						// account!
						if(Utils.isDemoLogin()){
							webUser.setReadOnly(true);
							webUser.setLoginName("ABSWEBTEST");
							webUser.setChangePasswordNextLogin(false);
						}
	
						// collect all data for selected web user
						customers = ProxyAppServer.getInstance().getWebPortalMgr().getAllCustomersForWEBPortalUser(webUser.getID(), true);
						loginBean.setCustomers(customers);
						
	
						// Creates a server-side session record keyed by the HTTP session id, with
						// no customer yet; its generated id is stored so selectCustomerAction can
						// attach the customer through webUserCustomerSelected.
						WebUserSession wus = new WebUserSession();
						wus.setWebSessionID(session.getId());
						wus.setCustomer(null);
						wus.setWebUser(webUser);
						long webUserSessionId = ProxyAppServer.getInstance().getWebPortalMgr().genericCreate(wus);
						session.setAttribute("webUserSessionId", webUserSessionId);
	
						// Loads the full plant by id; selectCustomerAction later replaces this
						// "plant" attribute with the default business-unit plant of the chosen
						// customer.
						Plant webUserPlant = (Plant) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
						session.setAttribute("plant", webUserPlant);
						
						// showRepairPointer is TRUE only when getAutoFlag returns a flag for this
						// plant and the user is not read-only; the demo account, set read-only
						// above, always gets FALSE.
						Flag repairPointerFlag = ProxyAppServer.getInstance().getAutoFlag(3, webUserPlant.getID());
						if(repairPointerFlag==null || webUser.isReadOnly() ){
							session.setAttribute("showRepairPointer", Boolean.FALSE);
						}else{
							session.setAttribute("showRepairPointer", Boolean.TRUE);
						}
					}
				} catch (ExhaustedResultSetException erse) {
					Logger.log("", erse);
					FacesMessage message = 
						Utils.getMessageFromResourceFile("error.login.invalid");
					message.setSeverity(FacesMessage.SEVERITY_ERROR);
					facesContext.addMessage("loginForm", message);
					return MainServlet.navigate("/login");
				} catch (Exception ex) {
					Logger.log("", ex);
					FacesMessage message = 
						Utils.getMessageFromResourceFile("error.appserver.fatalerror");
					facesContext.addMessage("loginForm", message);
					return MainServlet.navigate("/login");
				}

				// Reached only when the try block completed without returning, so webUser is
				// non-null here.
				Logger.log(new StringBuilder().append("USER : ")
						.append(webUser.getLoginName()).append(", ID : ")
						.append(webUser.getID())
						.append(" has logged in successfully.").toString());

				// Written only after a successful login; selectCustomerAction, tryToLogoffAction
				// and logoffAction all read "webuser", and selectCustomerAction reads "customers".
				session.setAttribute("webuser", webUser);
				session.setAttribute("customers", customers);
				
				// The first two characters of the language code become the lowercased language and
				// everything from index 3 the uppercased country, e.g. "en_us" gives en_US. A code
				// shorter than three characters throws here, outside any try block.
				Locale locale = new Locale(webUser.getLanguage().getCode().substring(0, 2).toLowerCase(), webUser.getLanguage().getCode().substring(3).toUpperCase());
				Logger.log("locale=" + locale);

				ProxyAppServer.getInstance().setSystemSettingList();
				
				// welcome messages (web user specific + plant specific)
				String welcomeMessageWebUser = webUser.getWelcomeMessage();
				// A null message becomes a single space; the plant message from the web server
				// plant gets the same treatment.
				if (welcomeMessageWebUser == null) {
					welcomeMessageWebUser = " ";
				}
				String welcomeMessagePlant = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(webServerPlant, "MSG_INTERNET_LOGIN");
				if (welcomeMessagePlant == null) {
					welcomeMessagePlant = " ";
				}
				session.setAttribute("welcomeMessageWebUser", welcomeMessageWebUser);
				session.setAttribute("welcomeMessagePlant", welcomeMessagePlant);
				
				// delivery policy
				try {
					// Removed first so that a URL from an earlier login does not survive when no
					// delivery PDF exists.
					session.removeAttribute("deliverypolicy");

					// ServletContext.getResource returns null when the resource is absent.
					// Otherwise the path is rebuilt as an http URL on the request's host and port
					// after "host/" is cut from it; replaceFirst treats the server name as a
					// regular expression, so its dots match any character.
					URL url = servletContext.getResource("/config/Delivery.pdf");
					if (url != null) {
						String file = url.getFile();
						file = file.replaceFirst(request.getServerName() + '/', "");
						url = new URL("http", request.getServerName(), request.getServerPort(), file);
						session.setAttribute("deliverypolicy", url.toString());

						// Get specific policy
						URL url1 = servletContext.getResource("/config/Delivery_" + webUser.getLanguage().getCode().substring(0, 2).toLowerCase() + ".pdf");
						if (url1 != null) {
							file = url1.getFile();
							file = file.replaceFirst(request.getServerName() + '/', "");
							url1 = new URL("http", request.getServerName(), request.getServerPort(), file);
							session.setAttribute("deliverypolicy", url1.toString());
						}
					}
				} catch (Exception ex) {
					Logger.log("", ex);
				}

				// English is used when the user has no language; otherwise the language's own
				// Locale is stored.
				Locale customerLanguage = Locale.ENGLISH;
				if (webUser.getLanguage() != null){
					customerLanguage = webUser.getLanguage().getLocale();
				}
				session.setAttribute("customerLanguage", customerLanguage);
				
				Logger.log("************************************************");
				Logger.log("session " + session.getId());
				Logger.log("locale " + customerLanguage);
				Logger.log("date pattern " + UtilsController.getDatePatternForCurrentLocale());
				Logger.log("date " + ABSUtil.getCurrentDateTimeToString());
				Logger.log("************************************************");
				Utils.logWebUserAction(WebEventType.LOGON, null);

				String page=null;
				// force web user to change password when last login
				if (webUser.isChangePasswordNextLogin()) {
					Logger.log("Web user needs to change his/her password! Redirect to force change password web page.");
					page = "/forcechangepassword";
				} else {
					// automatically choose this customer if only 1 is found
					if (customers.size() == 1) {
						selectCustomerAction();
						page = session.getAttribute("customer") != null ? "/dashboard" : "/customerselection";
					} else {
						page = "/customerselection";
					}
				}
				return MainServlet.navigateRedirect(page);
			} else {
				FacesMessage message = 
					Utils.getMessageFromResourceFile("error.login.password.required");
				FacesContext.getCurrentInstance().addMessage("loginForm",
						message);
				return MainServlet.navigate("/login");
			}
		} else {
			FacesMessage message = Utils.getMessageFromResourceFile("error.login.userName.required");
			FacesContext.getCurrentInstance().addMessage("loginForm", message);
		}
		return MainServlet.navigate("/login");
	}
	
	/**
	 * Method selectCustomerAction.
	 */
	public void selectCustomerAction() {
		// Picks the customer (the only one in the session list, otherwise loginBean's selected
		// object), checks it belongs to this user, loads it and writes the customer-specific
		// session attributes. It ends with navigation to /dashboard, or removes "customer" and
		// goes to /customerselection on any error.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// automatically made empty again when new customer is selected
		if (session.getAttribute("SearchWearer") != null) {
			session.removeAttribute("SearchWearer");
		}
		if (session.getAttribute("SearchGarments") != null) {
			session.removeAttribute("SearchGarments");
		}
		if (session.getAttribute("SearchWorkOrder") != null) {
			session.removeAttribute("SearchWorkOrder");
		}
		if (session.getAttribute("WearerDetail") != null) {
			session.removeAttribute("WearerDetail");
		}


		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// The error flag gates every later step; once set, only the removal of "customer" and the
		// navigation to the selection page run.
		boolean error = false;
		long customerID = -1;
		// A Throwable here, for example from a null customer list or from no selected object on
		// the form, only sets the error flag.
		try {
			String customer;
			if (customers.size() == 1) {
				customer = String.valueOf(customers.get(0).getID());
			} else {
				customer = String.valueOf(loginBean.getSelectedObject().getID());
			}
			if (customer != null) {
				customerID = Long.parseLong(customer);
			}
		} catch (Throwable thr) {
			error = true;
		}

		if (!error && customerID == -1) {
			if (customers != null && customers.size() == 1) {
				customerID = customers.get(0).getID();
			} else {
				error = true;
			}
		}
		// Guards against a selected id outside this user's list: the id must equal the id of one
		// of the session's customers, and the loop stops at the first match.
		if (!error) {
			Customer customer;
			Iterator<Customer> it = customers.iterator();
			boolean found = false;
			while (it.hasNext() && !found) {
				customer = it.next();
				found = customer.getID() == customerID;
			}
			if (!found) {
				error = true;
			}
		}

		if (!error) {
			try {
				Customer customer;
				customer = ProxyAppServer.getInstance().getWebPortalMgr().loadCustomerForWebLogin(customerID);
				session.setAttribute("customer", customer);
				Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, customer.getNumber() + " " + customer.getName());
				// From here on "plant" is the customer's default business-unit plant, and every
				// module and setting lookup below uses it.
				Plant plant = customer.getDefaultBU().getPlant();
				session.setAttribute("plant", plant);

				// Same language and country split as in actionLogin, applied to the customer's
				// language code and stored as "customerlocale".
				Locale customerLocale = new Locale(customer.getLanguage()
						.getCode().substring(0, 2).toLowerCase(), customer.getLanguage()
						.getCode().substring(3).toUpperCase());
				Logger.log("customer locale=" + customerLocale);
				session.setAttribute("customerlocale", customerLocale);
				
				// The documents folder structure is created only when the servlet init parameters
				// enable it.
				if (ServletInitParams.getInstance().isAutoCreateCustomInformationFolders()) {
					ShowDocumentsAction.autoCreateDocumentsFolderStructure(
							 ServletInitParams.getInstance().getDocumentFilePath(),
							 customer.getNumber(),
							 webUser.isLaundryRepresent(), 
							 webUser.getLoginName());
				}
				
				// Retrieve the invoice appendixes belonging to the customer
				ArrayList<CustomerInvoiceAppendix> custInvoiceAppendixes = ProxyAppServer.getInstance().getWebPortalMgr().loadAllCustomerInvoiceAppendixes(customer.getID());
				session.setAttribute("CUSTOMER_INVOICE_APPENDIXES", custInvoiceAppendixes);

				ArrayList<Day> countDays = ProxyAppServer.getInstance().getWebPortalMgr().getAllCountDaysForCustomer(customer.getID());
				session.setAttribute("countordermodel", new CountOrderModel(countDays));

				// collect all departmentNumbers for selected web user and selected customer
				ArrayList<Department> departments = ProxyAppServer.getInstance().getWebPortalMgr().getAllDepartmentsPerWEBCustomer(webUser.getID(), customer.getID());
				session.setAttribute("departments", departments);
				session.setAttribute("allDepartments", !ProxyAppServer.getInstance().getCustomerMgr().hasWEBUserDepartments(webUser.getID(), customer.getID()));	//check if all departments are allowed

				// All three flags are reset to FALSE first so true values from a previously
				// selected customer do not persist when the branches below leave them unset.
				session.setAttribute("usepatientdaysweekly", Boolean.FALSE);
				session.setAttribute("usebudgetweekly", Boolean.FALSE);
				session.setAttribute("usemonthdefinition", Boolean.FALSE);

				// Budget control needs the BUDGETCONTROL module with a value other than REALLOCATE
				// and an invoice frequency id other than 200; a value of REALLOCATE turns it off
				// here.
				boolean useBudgetControl = ProxyAppServer.getInstance().hasModule(plant.getCode(), "BUDGETCONTROL");
				String budgetControlModuleValue = null;
				// check if the budgetcontrol reallocate module is enabled
				if (useBudgetControl) {
					budgetControlModuleValue = ProxyAppServer.getInstance().getModuleValue(plant.getCode(), "BUDGETCONTROL");
					if ("REALLOCATE".equals(budgetControlModuleValue)) {
						useBudgetControl = false;
					}
				}

				// overrule budgetcontrol for invoice frequency 200
				if (customer.getInvoiceFrequency().getID() == 200) {
					useBudgetControl = false;
				}
				
				session.setAttribute("budgetcontrol", useBudgetControl);

				// Overwrites the "budgetcontrolrealloc" value and the two report flags that login
				// wrote from the web server plant with values from the customer's plant.
				boolean useBudgetControlReallocate = ProxyAppServer.getInstance().hasModule(plant.getCode(), "BUDGETCONTROLREALLOCATE");
				session.setAttribute("budgetcontrolrealloc", useBudgetControlReallocate);

				boolean useWebWearerPricesReport = ProxyAppServer.getInstance().hasModule(plant.getCode(), "WEBWEARERPRICESREPORT");
				session.setAttribute("WEBWEARERPRICESREPORT", useWebWearerPricesReport);

				boolean useWebLinenAssistantWeekReport = ProxyAppServer.getInstance().hasModule(plant.getCode(), "WEBLINENASSISTANTWEEKREPORT");
				session.setAttribute("WEBLINENASSISTANTWEEKREPORT", useWebLinenAssistantWeekReport);
				
				// use REALLOCATEs for web if param = only REALLOCATE and not also BUDGETCONTROLREALLOCATE
				if(!useBudgetControlReallocate && "REALLOCATE".equals(budgetControlModuleValue)){
					useBudgetControlReallocate = true;
				}
				
				// With budget control, both weekly flags are true for an invoice frequency id
				// below 100, e.g. 50, and false for e.g. 150; month definition then stays FALSE.
				if (useBudgetControl) {
					session.setAttribute("usepatientdaysweekly", customer.getInvoiceFrequency().getID() < 100);
					session.setAttribute("usebudgetweekly", customer.getInvoiceFrequency().getID() < 100);
				} else {
					if (useBudgetControlReallocate) {
						session.setAttribute("usemonthdefinition", Boolean.TRUE);
					}
				}

				// Sorts by department number the same list object that was stored under
				// "departments" above.
				WEBUtilities.sortCollection(departments, "number");
				
				// set customerID in current session
				long sessionNumber = (Long) session.getAttribute("webUserSessionId");
				ProxyAppServer.getInstance().getCustomerMgr().webUserCustomerSelected(sessionNumber, customer.getID());

				// load the menu model 
				@SuppressWarnings("unchecked")
				ArrayList<WebMenuGroup> webMenuGroups = (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups");
				// The returned dialog names also decide which unconfirmed-order checks
				// tryToLogoffAction runs.
				visibleDialogs = menuBean.buildMenuModel(webMenuGroups, customer);
				session.setAttribute("visibleDialogs", visibleDialogs);
				session.setAttribute("accessiblePages", menuBean.getAccessiblePages());
				
				// if used and module WEARERGARMENTSBUDGET is available
				boolean useWearerGarmentBudget = false;
				// The wearer garments budget needs both the customer's own flag and the
				// WEARERGARMENTSBUDGET module on its plant.
				if (customer.isWearerGarmentsBudget()) {
					useWearerGarmentBudget = ProxyAppServer.getInstance().hasModule(plant.getCode(), "WEARERGARMENTSBUDGET");
				}
				session.setAttribute("wearerGarmentsBudget", useWearerGarmentBudget);

				// Unboxing into int throws when the setting returns null, which the catch below
				// turns into a failed selection.
				int systemSettingMinMaxQtyToDeliver = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "MINMAXQTYTODELIVER");
				session.setAttribute("MINMAXQTYTODELIVER", systemSettingMinMaxQtyToDeliver);

				int systemSettingWebMaxOrderWarning = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "WEBMAXORDERWARNING");
				session.setAttribute("WEBMAXORDERWARNING", systemSettingWebMaxOrderWarning);

				// Stays 0 unless budget control or reallocation is active for this customer.
				int ssWEBPRODUCTSMONTHLYUSAGE = 0;
				// monthly usage only needed if budgetcontrol or reallocate active
				if (useBudgetControl || useBudgetControlReallocate) {
					ssWEBPRODUCTSMONTHLYUSAGE = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "WEBPRODUCTSMONTHLYUSAGE");
				}
				session.setAttribute("webproductsmonthlyusage", ssWEBPRODUCTSMONTHLYUSAGE);

				// Login stores these two messages from the web server plant under the
				// "systemSetting" names; these copies come from the customer's plant under
				// different names.
				String LATEWEBORDERERRORMSG = (String) ProxyAppServer.getInstance().getSettingValue(plant, "LATEWEBORDERERRORMSG");
				String LATEWEBORDERWARNING = (String) ProxyAppServer.getInstance().getSettingValue(plant, "LATEWEBORDERWARNING");
				session.setAttribute("lateWebOrderErrorMsg", LATEWEBORDERERRORMSG);
				session.setAttribute("lateWebOrderWarning", LATEWEBORDERWARNING);
				
			} catch (Exception ex) {
				Logger.log("select Customer", ex);
				error = true;
			}
		}
		if (error) {
			session.removeAttribute("customer");
		}
		UtilsController.navigateFromPage(error ? "/customerselection" : "/dashboard");
	}
	
	/**
	 * 
	 * @param session HttpSession
	 * @param plantOfWebUser Plant
	 * @throws Exception
	 */
	private void loadSystemSettingsForWebUserPlant(HttpSession session, Plant plantOfWebUser) throws Exception {
		// plant specific email address of the web user's plant

		// WEBPORTALEMAIL
		String webPortalEmail = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(plantOfWebUser, "WEBPORTALEMAIL");
		// Stores the plant email only when it is non-blank and passes ABSUtil.isValidEmail;
		// setting the attribute to null has the same effect as removing it under the servlet API.
		if (webPortalEmail != null && webPortalEmail.trim().length() > 0 && ABSUtil.isValidEmail(webPortalEmail)) {
			session.setAttribute("WEBPORTALEMAIL", webPortalEmail);
		} else {
			session.setAttribute("WEBPORTALEMAIL", null);
		}

		// WEBSCANRESIDENTIAL
		boolean isWebScanResidential = ProxyAppServer.getInstance().hasModule(plantOfWebUser.getCode(), "WEBSCANRESIDENTIAL");
		session.setAttribute("WEBSCANRESIDENTIAL", isWebScanResidential);

		// WEARERFUNCTIONWEBPORTAL
		int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer)ProxyAppServer.getInstance().getSettingValue(plantOfWebUser, "WEARERFUNCTIONWEBPORTAL");
		session.setAttribute("WEARERFUNCTIONWEBPORTAL", systemSettingWEARERFUNCTIONWEBPORTAL);

		// BUDGETCONTROL
		boolean useBudgetControl = ProxyAppServer.getInstance().hasModule(plantOfWebUser.getCode(), "BUDGETCONTROL");
		session.setAttribute("useBudgetControl", useBudgetControl);

	}

	/**
	 * Stores a plant setting as a Boolean under the setting name itself; a missing value becomes
	 * FALSE so pages need no null check, while a non-Boolean value fails the cast.
	 */
	private void setBooleanAttribute(HttpSession session, Plant plant, String settingName) { 
		Boolean b = (Boolean)ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
		if (b==null) b=Boolean.FALSE;
		session.setAttribute(settingName, b);
	}

	private void loadSystemSettings(HttpSession session, Plant plant) throws Exception {
		
		// Loads the web server plant's module flags and settings at login, using hasModule for
		// modules, setBooleanAttribute for flags and getSettingValue with casts for numbers and
		// texts.
		boolean useBudgetControlReallocate = ProxyAppServer.getInstance().hasModule(plant.getCode(), "BUDGETCONTROLREALLOCATE");
		session.setAttribute("budgetcontrolrealloc", useBudgetControlReallocate);
		
		boolean useWebWearerPricesReport = ProxyAppServer.getInstance().hasModule(plant.getCode(), "WEBWEARERPRICESREPORT");
		session.setAttribute("WEBWEARERPRICESREPORT", useWebWearerPricesReport);
		
		boolean useWebLinenAssistantWeekReport = ProxyAppServer.getInstance().hasModule(plant.getCode(), "WEBLINENASSISTANTWEEKREPORT");
		session.setAttribute("WEBLINENASSISTANTWEEKREPORT", useWebLinenAssistantWeekReport);
		
		boolean useOneTimeCharge = ProxyAppServer.getInstance().hasModule(plant.getCode(), "ONETIMECHARGE");
		session.setAttribute("ONETIMECHARGE", useOneTimeCharge);

		setBooleanAttribute(session, plant, "SHOWGARMENTFREEOFCHARGE");
		setBooleanAttribute(session, plant, "SHOWGARMENTGRADE");
		setBooleanAttribute(session, plant, "SHOWGARMENTISSUEDATE");
		
		setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTSTAY");
		
		
		setBooleanAttribute(session, plant, "SHOWGARMENTWASHESISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTWASHESTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSEISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSETOTAL");
		setBooleanAttribute(session, plant, "SHOWWEBORDERTOTALS");
		setBooleanAttribute(session, plant, "SHOWARINFOONWEB");
		setBooleanAttribute(session, plant, "OVERRULESSTANDARDDELIVERY");
		
		setBooleanAttribute(session, plant, "DISPLAYSTREET2");
		setBooleanAttribute(session, plant, "BANKINSTITUTION");
		setBooleanAttribute(session, plant, "ALLOWCHANGEQTYDEFAULTINV");

		
		Integer systemSettingForChangesWeekRelatedtoMax = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "CHANGESWEEKRELATEDTOMAX");
		session.setAttribute("systemSettingForChangesWeekRelatedtoMax", systemSettingForChangesWeekRelatedtoMax);

		Integer systemSettingCHGMAXEDITABLEONWEB = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "CHGMAXEDITABLEONWEB");
		session.setAttribute("systemSettingCHGMAXEDITABLEONWEB", systemSettingCHGMAXEDITABLEONWEB);

		Integer systemSettingALLOWLATEWEBORDERS = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "ALLOWLATEWEBORDERS");
		session.setAttribute("systemSettingALLOWLATEWEBORDERS", systemSettingALLOWLATEWEBORDERS);

		Integer systemSettingShowFabric = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "SHOWFABRIC");
		session.setAttribute("systemSettingShowFabric", systemSettingShowFabric);
		Integer systemSettingShowProductRemark = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "SHOWPRODUCTREMARK");
		session.setAttribute("systemSettingShowProductRemark", systemSettingShowProductRemark);
		Integer systemSettingShowSupplierProductCode = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "SHOWSUPPLIERPRODUCTCODE");
		session.setAttribute("systemSettingShowSupplierProductCode", systemSettingShowSupplierProductCode);
		
		String LATEWEBORDERERRORMSG = (String) ProxyAppServer.getInstance().getSettingValue(plant, "LATEWEBORDERERRORMSG");
		String LATEWEBORDERWARNING = (String) ProxyAppServer.getInstance().getSettingValue(plant, "LATEWEBORDERWARNING");
		session.setAttribute("systemSettingLATEWEBORDERERRORMSG", LATEWEBORDERERRORMSG);
		session.setAttribute("systemSettingLATEWEBORDERWARNING", LATEWEBORDERWARNING);
		
		// getIntegerSettingValue takes no plant argument, unlike the plant-based lookups around
		// it.
		int systemSettingSHOWEXPECTEDFULFILLMENT = ProxyAppServer.getInstance().getIntegerSettingValue("SHOWEXPECTEDFULFILLMENT");
		session.setAttribute("SHOWEXPECTEDFULFILLMENT", systemSettingSHOWEXPECTEDFULFILLMENT);
		
		int systemSettingREPAIRFRONTBACKCOLOR = ProxyAppServer.getInstance().getIntegerSettingValue("REPAIRFRONTBACKCOLOR");
		session.setAttribute("REPAIRFRONTBACKCOLOR", systemSettingREPAIRFRONTBACKCOLOR);

		// Unboxing into int throws when the setting is null, which makes actionLogin show the
		// fatal error message.
		int systemSettingDELOBSOLETEINTERNETORDERS = (Integer) ProxyAppServer.getInstance().getSettingValue(plant, "DELOBSOLETEINTERNETORDERS");
		session.setAttribute("DELOBSOLETEINTERNETORDERS", systemSettingDELOBSOLETEINTERNETORDERS);

		// BI
		String BIPASSWORD = (String)ProxyAppServer.getInstance().getSettingValue(plant, "BIPASSWORD");
		session.setAttribute("BIPASSWORD", BIPASSWORD);
		String BIROOTPATH = (String)ProxyAppServer.getInstance().getSettingValue(plant, "BIROOTPATH");
		session.setAttribute("BIROOTPATH", BIROOTPATH);
		String BISERVERNAME = (String)ProxyAppServer.getInstance().getSettingValue(plant, "BISERVERNAME");
		session.setAttribute("BISERVERNAME", BISERVERNAME);
		String BIUSERNAME = (String)ProxyAppServer.getInstance().getSettingValue(plant, "BIUSERNAME");
		session.setAttribute("BIUSERNAME", BIUSERNAME);
		
		int BISERVERPORT = ProxyAppServer.getInstance().getIntegerSettingValue("BISERVERPORT");
		session.setAttribute("BISERVERPORT", BISERVERPORT);
		boolean BIVIASECUREHTTP = ProxyAppServer.getInstance().getBooleanSettingValue("BIVIASECUREHTTP");
		session.setAttribute("BIVIASECUREHTTP", BIVIASECUREHTTP);

	}
	
	
	/**
	 * Action listener variant of tryToLogoffAction().
	 * 
	 * @param evt
	 * @throws Exception
	 */
	public void tryToLogoffAction(ActionEvent evt) throws Exception {
		// Lets the same check run from an action listener; the event is ignored.
		tryToLogoffAction();
	}
	
	/**
	 * Collects the customers with counted but unconfirmed internet or web orders
	 * of the logged in web user into customersStillToProcess.
	 * 
	 * @throws Exception
	 */
	public void tryToLogoffAction() throws Exception {
		// Reset first, so the result reflects only this call; the proxy is taken from the
		// "KEY_PROXYAPPSERVER" servlet context attribute rather than ProxyAppServer.getInstance().
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		customersStillToProcess = null;

		ProxyAppServer proxyAppServer = null;
		if (servletContext.getAttribute("KEY_PROXYAPPSERVER") != null) {
			proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		}

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		@SuppressWarnings("unchecked")
		ArrayList<String> visibleDialogs = (ArrayList<String>) session.getAttribute("visibleDialogs");

		// Without a logged-in user nothing is checked and the result stays null.
		if (webUser != null) {
			ArrayList<String> unconfirmedInternetOrdersCustomers = null;
			ArrayList<String> unconfirmedWebOrdersCustomers = null;
			// A null dialog list, as before any customer is selected or after changeCustomer, runs
			// both checks.
			if (visibleDialogs == null || visibleDialogs.contains("WebStockCountOrder")) {
				// user could have made a counting without confirming it to create an internet order
				try {
					unconfirmedInternetOrdersCustomers = proxyAppServer
							.getStockCountingMgr().getCountedInternetOrderCustomersForLogOff(webUser.getID());
				} catch (Exception e) {
					UtilsController.navigateFromPage("/error/error");
				}
			}
			if (visibleDialogs == null || visibleDialogs.contains("WebOrderByDate")) {
				// user could have made a counting without confirming it to create a web order
				try {
					unconfirmedWebOrdersCustomers = proxyAppServer
							.getStockCountingMgr().getCountedWebOrderCustomersForLogOff(webUser.getID());
				} catch (Exception e) {
					UtilsController.navigateFromPage("/error/error");
				}
			}

			if ((unconfirmedInternetOrdersCustomers != null && unconfirmedInternetOrdersCustomers.size() > 0)
					|| (unconfirmedWebOrdersCustomers != null && unconfirmedWebOrdersCustomers.size() > 0)) {

				// merge lists
				Set<String> unique = new HashSet<String>();
				if (unconfirmedInternetOrdersCustomers != null	&& unconfirmedInternetOrdersCustomers.size() > 0) {
					unique.addAll(unconfirmedInternetOrdersCustomers);
				}
				if (unconfirmedWebOrdersCustomers != null	&& unconfirmedWebOrdersCustomers.size() > 0) {
					unique.addAll(unconfirmedWebOrdersCustomers);
				}

				Iterator<String> it = unique.iterator();
				StringBuffer customers = new StringBuffer("");
				String s;
				while (it.hasNext()) {
					s = it.next();
					customers.append(s + ", ");
				}
				// Cuts the trailing ", ": names A and B give "A, B, " and then "A, B". The
				// condition above guarantees at least one name, so the buffer is at least two
				// characters long.
				customersStillToProcess = customers.toString().substring(0, customers.length() - 2);

			}
		}
	}
	
	/**
	 * Method logoffAction.
	 * @return String
	 */
	public String logoffAction() {
		// Clears the customer, logs the logoff event, cleans up the server-side session record,
		// records the logoff for non-demo users, then invalidates the HTTP session and redirects
		// to /login with an info message.
		ProxyAppServer proxyAppServer = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		if (servletContext.getAttribute("KEY_PROXYAPPSERVER") != null) {
			proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		}

		session.removeAttribute("customer");
		session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");
		// Logged while "webuser" is still in the session.
		Utils.logWebUserAction(WebEventType.LOGOFF, null);
		try {
			session.removeAttribute("webUserSessionId");
			// A failed cleanup is only logged, so logoff always continues to invalidation.
			if (session.getId() != null) {
				proxyAppServer.getCustomerMgr().cleanUpWEBSession(session.getId(), true);
			}
		} catch (Exception ex) {
			Logger.log("", ex);

		}
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (webUser != null) { // Multiple calls of the invalidate method (e.g.
			// by pressing BACK in the logoff page) can
			// result in a webUser = null
			try {
				// Mirrors actionLogin, which also skips the logged-in record for the demo account.
				if(!Utils.isDemoLogin()){
					proxyAppServer.getCustomerMgr().webUserLoggedOff(webUser.getID());
				}
			} catch (Exception e) {
				Logger.log("", e);
			}
			Logger.log(new StringBuilder().append("USER : ")
					.append(webUser.getLoginName()).append(" (")
					.append(request.getRemoteHost()).append(") ")
					.append(" has logged out successfully. ")
					.append(session.getId()).toString());
		}
		// Removes the same attributes that actionLogin clears, before the whole session is
		// invalidated.
		removeSessionAttributesAtLogOff(session);

		session.invalidate();
		
		// The message goes to the FacesContext under "loggedoff", not to the invalidated session.
		FacesMessage message = Utils.getMessageFromResourceFile("error.login.loggoff");
		message.setSeverity(FacesMessage.SEVERITY_INFO);
		facesContext.addMessage("loggedoff", message);

		return MainServlet.navigateRedirect("/login");
	}
	
	private void removeSessionAttributesAtLogOff(HttpSession session) { 
		session.removeAttribute("webuser");
		session.removeAttribute("plant");
		session.removeAttribute("countordermodel");
		session.removeAttribute("lastWebUserDialogId");
		session.removeAttribute("isdemologin");
		session.removeAttribute("WEBSCANRESIDENTIAL");
	}
	
	/**
	 * Method changeCustomer.
	 * @return String
	 */
	public String changeCustomer() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// Dropping "customer" and resetting the dialog list makes the menu and tryToLogoffAction
		// treat the user as having no customer until a new one is selected.
		session.removeAttribute("customer");
		visibleDialogs = null; // Needed for new customer so that the menu
		// includes only 'available' dialogs for the new
		// customer
		session.setAttribute("visibleDialogs", visibleDialogs);

		return MainServlet.navigateRedirect("/customerselection");
	}

	/**
	 * Runs the full unconfirmed-order check on every call, so each read from a page triggers
	 * application server calls.
	 */
	public String getCustomersStillToProcess() throws Exception {
		tryToLogoffAction(); // first validate
		return customersStillToProcess;
	}

	public void setCustomersStillToProcess(String customersStillToProcess) {
		this.customersStillToProcess = customersStillToProcess;
	}

	@Override
	public String getPageTitle() {
		// Gives a translated title for the change-email and customer-selection pages, and null for
		// any other page.
		if (getCurrentPage().equals("/pages/changeemail")) {
			return Utils.translate("app.changeemail.changeEmailAddress");
		}
		if (getCurrentPage().equals("/customerselection")) {
			return Utils.translate("prompt.choosecustomer.title");
		}
		return null;
	}
}
