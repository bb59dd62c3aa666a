package obvatia.webportal.converter;

import obvatia.util.ABSUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.FacesConverter;

import org.primefaces.component.calendar.Calendar;

/**
 * Converts the dates entered for java.sql.Date values (such as the start date of a customer budget price),
 * in the pattern of the calendar that shows them
 */
@FacesConverter(forClass = java.sql.Date.class)
public class SqlDateConverter extends DateFormatConverter {

	private SimpleDateFormat format(final FacesContext context, final UIComponent comp) {
		String pattern = comp instanceof Calendar ? ((Calendar) comp).calculatePattern() : ABSUtil.getDatePattern(getLocale(context));
		return new SimpleDateFormat(pattern, getLocale(context));
	}

	@Override
	public Object getAsObject(final FacesContext context, final UIComponent comp, final String value) {
		Date date = (Date) getValueAsObject(value, format(context, comp));
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	@Override
	public String getAsString(final FacesContext context, final UIComponent comp, final Object value) {
		return getValueAsString(value, format(context, comp), comp);
	}
}
