package obvatia.webportal.util;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebPortalEvent;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.YearMonthBean;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.MethodExpressionActionListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

public class Utils {

	public static final int VIEW_RPT_USE_WEBUSER_SETTING = 1;
	public static final int VIEW_RPT_USE_PDF = 2;
	public static final int VIEW_RPT_USE_VIEWER = 3;
	public static final int VIEW_OPTION_EXPORT_TO_CSV = 4;
	public static final int VIEW_OPTION_EXPORT_TO_XLS = 5;

	public static boolean isDemoLogin() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest httpRequest = (HttpServletRequest) context.getRequest();
		HttpSession session = httpRequest.getSession();

		return (session.getAttribute("isdemologin") != null && session.getAttribute("isdemologin").equals(true));
	}

	public static void logWebUserAction(WebEventType webEventType, String details) {
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest httpRequest = (HttpServletRequest) context.getRequest();
			HttpSession session = httpRequest.getSession();

			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");

			if (webUser == null || isDemoLogin()) {
				return;
			}

			// Leg den prueften SessionInfo auf das WPE
			Long sn = (Long) session.getAttribute("webUserSessionId");
			if (sn == null) {
				return;
			}
			long sessionNumber = sn;

			String dialogIdString = (String) session.getAttribute("lastWebUserDialogId");

			long webUserDlgId = -1;
			try {
				webUserDlgId = Long.parseLong(dialogIdString);
			} catch (Exception e) {

			}

			WebPortalEvent wpe = new WebPortalEvent();
			if (customer == null) {
				wpe.setCustomer(null);
			} else {
				wpe.setCustomer(new Customer(customer.getID()));
			}
			wpe.setDetails(details);
			wpe.setEventDate(new java.sql.Date(System.currentTimeMillis()));
			wpe.setPlant(webUser.getPlant());
			wpe.setSessionNumber(sessionNumber);
			wpe.setWebEventType(webEventType);

			if (webUserDlgId > 0) {
				WebMenuDialog webMenuDialog = new WebMenuDialog(webUserDlgId);
				wpe.setWebMenuDialog(webMenuDialog);
			} else {
				wpe.setWebMenuDialog(null);
			}

			wpe.setWebUser(webUser);

			long id = ProxyAppServer.getInstance().getWebPortalMgr().createWebPortalEvent(wpe);
			wpe.setID(id);
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	//
	// ================================================================
	// =================== Translation/message bundle support =========
	// ================================================================
	//

	/**
	 * Returns the current {@link ClassLoader} The one from the current thread
	 * is supposed to work in all usecases, but it happens that it gets lost, in
	 * which case the classLoader of the class defined in defaultObject is
	 * returned.
	 *
	 * @param defaultObject
	 *            the class, use the classLoader of
	 * @return the current classloader
	 */
	protected static ClassLoader getCurrentClassLoader(Object defaultObject) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		if (loader == null) {
			loader = defaultObject.getClass().getClassLoader();
		}

		return loader;
	}

	/**
	 * Utility method to get the translation for the specified key of the
	 * message/resource bundle associated to the current locale
	 */
	public static String translate(String key) {
		return translate(key, null);
	}

	public static String translate(String key, Object[] params) {
		return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, params,
				FacesContext.getCurrentInstance().getViewRoot().getLocale());
	}

	/**
	 * Utility method to get the String message from specified resource bundle
	 *
	 * @param bundleName
	 *            The full-qualified path and bundle name
	 * @param key
	 *            The resource key to be retrieved from the resource bundle
	 * @param params
	 *            The parameters of the message used for placeholder if any. May
	 *            be null.
	 * @param locale
	 *            The current active locale
	 * @return The message of the resource
	 */
	public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
		String text = null;

		// Use the ClassLoader of the current Thread
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, getCurrentClassLoader(params));

		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			text = "?? key " + key + " not found for bundle/locale " + bundleName + "/" + locale + " ??";
		}

		if (params != null) {
			MessageFormat mf = new MessageFormat(text, locale);
			text = mf.format(params, new StringBuffer(), null).toString();
		}

		return text;
	}

	/**
	 * Utility method to create a {@link FacesMessage} of SEVERITY_ERROR with
	 * specified resource key and parameters
	 */
	public static FacesMessage createErrorFacesMessage(String key, Object[] params) {
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, "", Utils.getMessageResourceString(FacesContext.getCurrentInstance()
				.getApplication().getMessageBundle(), key, params, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}

	/**
	 * Utility method to add a global error message
	 *
	 * @param messageKey
	 *            The resource key of the message
	 */
	public static void addGlobalErrorMessage(String messageKey) {

		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalWarningMessage(String messageKey) {

		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_WARN);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalWarningMessage(String messageKey, Object[] params) {

		FacesMessage message = getMessageFromResourceFile(messageKey, params);
		message.setSeverity(FacesMessage.SEVERITY_WARN);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	public static void addGlobalInfoMessage(String messageKey) {

		FacesMessage message = getMessageFromResourceFile(messageKey);
		message.setSeverity(FacesMessage.SEVERITY_INFO);
		FacesContext.getCurrentInstance().addMessage(null, message);
	}

	/**
	 * Utility method to get a {@link FacesMessage} from specified resource key
	 */
	public static FacesMessage getMessageFromResourceFile(String key) {

		return getMessageFromResourceFile(key, null);
	}

	/**
	 * Utility method to get a {@link FacesMessage} from specified resource key
	 * and parameters
	 */
	public static FacesMessage getMessageFromResourceFile(String key, Object[] params) {

		return new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), key, params,
				FacesContext.getCurrentInstance().getViewRoot().getLocale()));
	}

	/**
	 * Utility method to programmatically create a method expression with no
	 * expected return type and no parameters.
	 *
	 * @param actionExpression
	 *            Expression to be called e.g. #{myFacesBean.myCustomAction}
	 * @return MethodExpression created
	 */
	public static MethodExpression createAction(String actionExpression) {

		return createAction(actionExpression, null);
	}

	/**
	 * Utility method to programmatically create a method expression with no
	 * parameters.
	 *
	 * @param actionExpression
	 *            Expression to be called e.g. #{myFacesBean.myCustomAction}
	 * @param returnType
	 *            The expected type of the return value.
	 * @return MethodExpression created
	 */
	public static MethodExpression createAction(String actionExpression, Class<?> returnType) {

		FacesContext context = FacesContext.getCurrentInstance();
		ExpressionFactory ef = context.getApplication().getExpressionFactory();
		return ef.createMethodExpression(context.getELContext(), actionExpression, returnType, new Class<?>[] {});
	}

	/**
	 * Utility method to programmatically create a action listener method
	 * expression. Use this utility function when you want to add a listener to a
	 * component dynamically.
	 *
	 * @param actionListenerExpression
	 *            Expression to be called e.g.
	 *            #{myFacesBean.myCustomActionListener}
	 * @return MethodExpressionActionListener created
	 */
	public static MethodExpressionActionListener createActionListener(String actionListenerExpression) {

		FacesContext context = FacesContext.getCurrentInstance();
		ExpressionFactory ef = context.getApplication().getExpressionFactory();
		return new MethodExpressionActionListener(ef.createMethodExpression(context.getELContext(), actionListenerExpression, null, new Class[] {
				ActionEvent.class }));
	}

	// =========================================================
	// Module for Privatevar Reader
	// =========================================================
	// Use to read private Fields from given Class
	public static String readPrivateVar(WEBUser secretClass, String fieldname) throws Exception {
		Field field = secretClass.getClass().getDeclaredField(fieldname);
		field.setAccessible(true);
		return field.get(secretClass).toString();
	}

	// Use to read private Fields from given Class
	public static String readPrivateVar(Customer secretClass, String fieldname) throws Exception {
		Field field = secretClass.getClass().getDeclaredField(fieldname);
		field.setAccessible(true);
		return field.get(secretClass).toString();
	}

	// Use to capitalize the first letter of a given String
	// returns the String with a capitalized first letter
	public static String capitalize(String word) {
		String firstLetter = word.substring(0, 1);
		String remainder = word.substring(1);
		return firstLetter.toUpperCase() + remainder;
	}

	/**
	 * Gets the flash attribute with the given name and sets it value again,
	 * so it stays available for the next request.
	 * @param name Name of the flash variable.
	 * @return Value of the flash attribute after it is stored again.
	 */
	public static final <T> T getToSetFlashAttribute(String name) {
		T value = Faces.getFlashAttribute(name);
		if (value != null) {
			Faces.setFlashAttribute(name, value);
		}
		return value;
	}

	/**
	 * Returns the current WebUser.
	 * @return the WebUser stored in the session, or null
	 */
	public static WEBUser getCurrentWebUser() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest httpRequest = (HttpServletRequest) context.getRequest();
		HttpSession session = httpRequest.getSession();

		return (WEBUser) session.getAttribute("webuser");
	}

	/**
	 * Run Getter for the given field
	 *
	 * @param fieldClass class Object
	 * @param field field Object
	 * @param o Object
	 * @return value of field or null
	 */
	public static Object runGetter(Class<?> fieldClass, Field field, Object o) {
		try {
			Method[] methods = fieldClass.getMethods();
			for (Method m : methods) {
				if (isGetterMethod(m, field)) {
					return m.invoke(o);
				}
			}
			return null;
		} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
			WEBUtilities.handleException("Problem running getter " + field.getName(), ex, Faces.getContext());
		}
		return null;
	}

	// Check if the tested Method is a getter - methodName is get/is followed by
	// the name of the field, or the name of the field itself (ignoring case),
	// returns the field's type and takes no parameters
	private static boolean isGetterMethod(final Method m, final Field field) {
		return (m.getName().equalsIgnoreCase("get" + field.getName()) || m.getName().equalsIgnoreCase("is" + field.getName())
				|| m.getName().equalsIgnoreCase(field.getName()))
				&& m.getReturnType().equals(field.getType()) && m.getParameterCount() == 0;
	}

	/**
	 * Returns the month name of the given int number.
	 * @param month month number, 1 to 12
	 * @return the month name in the language of the current WebUser
	 */
	public static String getMonthName(int month) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest httpRequest = (HttpServletRequest) context.getRequest();
		HttpSession session = httpRequest.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		DateFormatSymbols symbols = new DateFormatSymbols(webUser.getLanguage().getLocale());
		String monthNames[] = symbols.getMonths();
		return monthNames[month - 1];
	}

	/**
	 * Gives you a List of the previous 24 months starting from date.
	 * @param date the first month of the list
	 * @return the year/month pairs, newest first
	 */
	public static List<YearMonthBean> getPrevious24Months(Date date) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest httpRequest = (HttpServletRequest) context.getRequest();
		HttpSession session = httpRequest.getSession();

		Locale locale = (Locale) session.getAttribute("customerLanguage");

		Date fromDate = date;
		List<YearMonthBean> yearMonthList = new ArrayList<>();
		for (int i = 1; i <= 24; i++) {
			yearMonthList.add(new YearMonthBean(ABSUtil.getYearNumber(fromDate), ABSUtil.getMonthNumber(fromDate, locale)));
			fromDate = ABSUtil.getDatePlusMonths(fromDate, -1);
		}

		return yearMonthList;
	}
}
