/*
 * Converts between a SearchedMenuItem and its title text: getAsObject wraps the submitted string
 * in a new SearchedMenuItem with only the title set, and getAsString returns that title.
 */
package obvatia.webportal.model.search;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter("searchedItemConverter")
public class SearchedItemConverter implements Converter{

	@Override
	public Object getAsObject(FacesContext fc, UIComponent uic, String string) {
		SearchedMenuItem si = new SearchedMenuItem();
		si.setTitle(string);
		return si;
	}

	@Override
	public String getAsString(FacesContext fc, UIComponent uic, Object o) {
		// A null object and any object of another type both give null.
		if (o == null){
			return null;
		}else if (o instanceof SearchedMenuItem){
			SearchedMenuItem si = (SearchedMenuItem) o;
			return si.getTitle();
		}else{
			return null;
		}
	}
}
