/*
 * Converts between request text and date objects for JSF, using the formatter WEBUtilities
 * supplies for the locale held in the session attribute "customerLanguage". Parsing yields null
 * for null or blank input and throws ConverterException for non-blank text that fails to parse.
 * Formatting yields an empty string for null and, when the component sets
 * displayMaxDateAsNull="true", for dates equal to ABSUtil's max date. Subclasses reuse the static
 * helpers with their own formatter.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSUtil;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DateFormatConverter implements Converter {

   @Override
   public Object getAsObject(final FacesContext context, final UIComponent comp, final String value) {
      return getValueAsObject(value, WEBUtilities.getDateFormat(getLocale(context)));
   }
    
   @Override
   public String getAsString(final FacesContext context, final UIComponent comp, final Object value) {
      return getValueAsString(value, WEBUtilities.getDateFormat(getLocale(context)), comp);
   }
	
	public static Object getValueAsObject(final String value, final SimpleDateFormat dateFormat) {
	   Date result = null;
	   try {
		   result = dateFormat.parse(value);
	   } catch (Exception ex) {			
		   // Only non-blank text is an error: "abc" throws, while null, "" or "   " fall through
		   // and return null.
		   if (null != value && value.trim().length() > 0) {
			   throw new ConverterException();
		   }
	   }
	   return result;
	}
	
	/**
	 * Passing no component leaves displayNull false, so the max date is always formatted here.
	 */
	public static String getValueAsString(final Object value, final SimpleDateFormat dateFormat) {
	   return getValueAsString(value, dateFormat, null);
   }
	
	/**
	 * Uses SimpleDateFormat to transform dates to string. If attribute  displayMaxDateAsNull="true", 
	 *   then return empty string for dates equal to the ABS max date.
	 */
	public static String getValueAsString(final Object value, final SimpleDateFormat dateFormat, final UIComponent comp) {
		if (null==value) return "";
		boolean displayNull = false;
    	if (null!=comp) {
    		final String attributeValue = (String)comp.getAttributes().get("displayMaxDateAsNull");
    		displayNull = ("true".equals(attributeValue));
    	} 
    	if (displayNull) {
         java.sql.Date sqlDate = null;
         // Timestamp and java.sql.Date extend java.util.Date, so this first test already matches
         // them; the later tests reassign an equal value.
         if (value instanceof Date) 
         	sqlDate = new java.sql.Date(((Date)value).getTime());
         if (value instanceof Timestamp) 
         	sqlDate = new java.sql.Date(((Timestamp)value).getTime());
         if (value instanceof java.sql.Date) 
         	sqlDate = (java.sql.Date)value;
         // Values that are not dates skip the max-date check and go straight to format.
         if (null!=sqlDate) {
         	if (0 == ABSUtil.compareSQLDates(sqlDate, ABSUtil.getABSMaxDate())) {
         		return "";
         	}
         }
		}
		return dateFormat.format(value);
	}
	
	public static Locale getLocale(final FacesContext context) {
	   final ExternalContext externalContext = context.getExternalContext();
	   // getSession() creates a session when none exists; an unset attribute yields a null locale.
	   final HttpServletRequest request = (HttpServletRequest)externalContext.getRequest();
	   final HttpSession session = request.getSession();
	   return (Locale)session.getAttribute("customerLanguage");
	}
}
