/*
 * Converts between request strings and date values using the date-time pattern ABSUtil picks for
 * the context's locale; parsing and formatting are left to the inherited getValueAsObject and
 * getValueAsString helpers.
 */
package obvatia.webportal.converter;

import obvatia.util.ABSUtil;

import java.text.SimpleDateFormat;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.FacesConverter;

@FacesConverter("dateTimeFormatConverter")
    public class DateFormatRichConverter extends DateFormatConverter {

   @Override
   public Object getAsObject(final FacesContext context, final UIComponent comp, final String value) {
      // A new SimpleDateFormat is built on each call because that class is not thread-safe and a
      // converter may serve requests at the same time.
      final SimpleDateFormat dateFormat = new SimpleDateFormat(ABSUtil.getDateTimePattern(getLocale(context)), getLocale(context));
      return getValueAsObject(value, dateFormat);
   }	
    
   @Override
   public String getAsString(final FacesContext context, final UIComponent comp, final Object value) {
      final SimpleDateFormat dateFormat = new SimpleDateFormat(ABSUtil.getDateTimePattern(getLocale(context)), getLocale(context));
      return getValueAsString(value, dateFormat);
   }

}
