/*
 * Display-only converter that turns a numeric locker status code into a translated message;
 * getAsObject always returns null, so a submitted string is never converted back.
 */
package obvatia.webportal.converter;

import obvatia.webportal.util.Utils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter("lockerStatusConverter")
public class LockerStatusConverter implements Converter {

   @Override
   public Object getAsObject(FacesContext context, UIComponent component, String value) {
      return null;
   }
 
   @Override
   public String getAsString(FacesContext context, UIComponent component, Object value) {
		String valueAsString = value.toString();
		return translateStatus(valueAsString);
   }
   
	/**
	 * Short.decode also accepts hex such as "0x2" or octal with a leading zero; "2" maps to
	 * status.locker.2, any code other than 1, 2 or 3 yields null, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static String translateStatus(final String code)	{
		if (1 == (Short.decode(code)).shortValue()) return Utils.translate("status.locker.1");
		if (2 == (Short.decode(code)).shortValue()) return  Utils.translate("status.locker.2");
		if (3 == (Short.decode(code)).shortValue()) return  Utils.translate("status.locker.3");
		return null;
	}

}
