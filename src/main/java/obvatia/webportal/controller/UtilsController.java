/*
 * Application-wide JSF helper bean used by pages and other controllers. It supplies date patterns
 * for the current locale, paging and filter settings for data tables, date-equality filters for
 * table columns, session-based flags and the locale for resource bundles. Static helpers work
 * without an instance: navigateFromPage redirects, and checkPageAccessibility compares a
 * controller's AbsMainPage value with the session's "accessiblePages" list. Methods that read the
 * current FacesContext need an active faces request.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.ProjectStage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.renderkit.DataRenderer;

@Named
@ApplicationScoped
@AbsUtillityController
public class UtilsController extends AbstractController {

	/**
	 * The locale comes from DateFormatConverter for the current context, and the pattern from the
	 * date format that WEBUtilities returns for that locale.
	 */
	public static String getDatePatternForCurrentLocale(){
		String pattern = WEBUtilities
				.getDateFormat(DateFormatConverter.getLocale(FacesContext
						.getCurrentInstance())).toPattern();
		return pattern;
	}
	
	public String getDatePattern(){
		return getDatePatternForCurrentLocale();
	}
	
	public String getDateTimePattern(){
		return WEBUtilities
				.getDateTimeFormat(DateFormatConverter.getLocale(FacesContext
						.getCurrentInstance())).toPattern();
	}
	
	public boolean isDemoLogin() {
		return Utils.isDemoLogin();
	}

	public boolean isAtLeastTwelveCustomers() {
		// Each call re-registers the paginator's "{RowsPerPageDropdown}" element with
		// ABSRowsPerPageDropdownRenderer, removing the existing one first so the custom renderer
		// replaces it.
		DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
		DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ArrayList<Customer> customers = (ArrayList<Customer>)session.getAttribute("customers");
		
		// True only for 13 or more customers; exactly 12, or a missing list, gives false.
		return(customers!=null && customers.size()>12 );		
	}
	public boolean isDevelopmentMode() {
		return isDevelopmentEnvironment();
	}
	
	public static boolean isDevelopmentEnvironment() {
		FacesContext fc = FacesContext.getCurrentInstance();
		// Both conditions must hold: the JSF project stage is Development and the servlet context
		// attribute "dbcode" equals the ABS customer code.
		return fc.isProjectStage(ProjectStage.Development) && CustomerCode.ABS.getCode().equals(((ServletContext)fc.getExternalContext().getContext()).getAttribute("dbcode" ));
	}
	
	public long getFilterDelay() {
		return 1000;
	}
	public String getFilterMatchMode() {
		return "contains";
	}
	public int getGridRows() {
		return 10;
	}
	public String getRowsPerPage() {
		return ServletInitParams.getInstance().getRowsPerPageForGrids();
	}
	public String getPaginatorTemplate() {
		return "{CurrentPageReport}  {FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink} {RowsPerPageDropdown}";
	}
	public String getBIIFrameStyle() {
		return     "border: 0;width:100%; height: "  + Constants.BI_CONTENT_HEIGHT + "px;";
	}
	
	public boolean filterTimestampColumnByDate(Object current, Object filterValue, Locale loc) {
		// A null filter value matches every row; a cell that is not a Timestamp never matches.
		if (filterValue == null) {
			return true;
		}
		Timestamp objDateTime = null;
		if (current instanceof Timestamp){
			objDateTime = (Timestamp)current;	
		} 
		if (objDateTime == null) {
			return false;
		}
		Date uDate = (Date)filterValue;
		// Both values become java.sql.Date and are compared with ABSUtil.compareSQLDates, and a
		// row matches when the result is 0; the locale argument is not used.
		java.sql.Date filterDate =new java.sql.Date(uDate.getTime());
		java.sql.Date objectDate = new java.sql.Date(objDateTime.getTime());
		return 0 == ABSUtil.compareSQLDates(filterDate, objectDate);				 
	}
	public boolean filterDateColumnByDate(Object current, Object filterValue, Locale loc) {
		if (filterValue == null) {
			return true;
		}
		java.sql.Date objDateTime = null;
		// Same rule as the timestamp filter, but the cell must already be a java.sql.Date.
		if (current instanceof java.sql.Date){
			objDateTime = (java.sql.Date)current;	
		} 
		if (objDateTime == null) {
			return false;
		}
		Date uDate = (Date)filterValue;
		java.sql.Date  filterDate =new java.sql.Date(uDate.getTime());
		java.sql.Date  objectDate =objDateTime;
		return 0 == ABSUtil.compareSQLDates(filterDate, objectDate);				 
	}
	
	public static void navigateFromPage(String webPage) {
		try {
			HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
			// The page is joined to the context path with ".xhtml" added, so "/login" under
			// context "/portal" redirects to "/portal/login.xhtml"; failures are logged, not
			// rethrown.
			FacesContext.getCurrentInstance().getExternalContext().redirect(request.getContextPath()+webPage+".xhtml");
		}catch(Exception e) {
			Logger.log("",e);
		}
	}
	
	public String getVersion() {
		String version = null;
		
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			ServletContext servletContext = (ServletContext) context.getContext();
			// Returns null when the attribute is absent or reading it fails.
			version =(String)servletContext.getAttribute("versionFull");
		}catch(Exception e) {
			Logger.log("",e);
		}
		return version;
	}
	
	public Locale getRequestLocale() {
		Locale requestLocale = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
	    Locale[] locales = Locale.getAvailableLocales();
	    // Scans the JVM's available locales for the request's language and returns the first one
	    // whose message bundle resolves to that language; if none does, the request locale itself
	    // is returned.
	    for (Locale l : locales) {
	    	// This if has no braces, so it governs the whole try block below it, and missing
	    	// bundles are skipped.
	    	if (l.getLanguage().equalsIgnoreCase(requestLocale.getLanguage()) )
	    	try {
	            ResourceBundle bundle = ResourceBundle.getBundle(FacesContext.getCurrentInstance()
	                    .getApplication().getMessageBundle(), l);
	            if(bundle != null && bundle.getLocale().getLanguage().equals(requestLocale.getLanguage())) {
	                return l;
	            }
		    } catch (MissingResourceException e) {
		    }
		}		
		return requestLocale;
	}
	
	public String getEmailPattern() {
		   // The trailing "?" makes the whole expression optional, so an empty value matches as
		   // well as a well-formed address.
		   return "(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$)?";
	}
	
	public static void checkPageAccessibility (Class<? extends AbstractController> clazz){
		 // The annotation is looked up on the class, then only on its direct superclass.
		 AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
		 if(mainPage == null){
			 mainPage = clazz.getSuperclass().getAnnotation(AbsMainPage.class);
		 }
		 
		 boolean isAccessible = false;
		 if(mainPage != null){
			 String page = mainPage.value();
			 ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
				HttpServletRequest request = (HttpServletRequest) context.getRequest();
				HttpSession session = request.getSession();
			 List<String> accessiblePages = (List<String>) session.getAttribute("accessiblePages");
			 if(accessiblePages != null){
				 for(String p: accessiblePages){
					if(p.equals(page)){
						isAccessible = true;
						break;
					}
				 }
			 }
				 
		 }
		
		 // Login and forced-password-change controllers, and their direct subclasses, are exempt;
		 // any other class whose page is not in the session list goes to
		 // WEBUtilities.handleException as a WebAccessibilityException.
		 if(!isAccessible && (clazz != LoginController.class &&  clazz.getSuperclass() != LoginController.class && clazz != ForceChangePasswordController.class && clazz.getSuperclass() != ForceChangePasswordController.class)){
			 WEBUtilities.handleException("",new WebAccessibilityException(),FacesContext.getCurrentInstance());
		 }
		 
	}
	
	public boolean isSystemSettingShowFabricOne(){
		return getSystemSettingShowFabric()==1;
	}
	
	public int getSystemSettingShowFabric(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// The session attribute must be set, because unboxing a null Integer throws
		// NullPointerException.
		return (Integer) session.getAttribute("systemSettingShowFabric");
	}
	
	public boolean isSystemSettingShowProductRemarkOne(){
		return getSystemSettingShowProductRemarkOne()==1;
	}
	
	public int getSystemSettingShowProductRemarkOne(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// Same requirement for "systemSettingShowProductRemark"; this returns the raw value, which
		// the boolean method above compares with 1.
		return (Integer) session.getAttribute("systemSettingShowProductRemark");
	}
}
