package obvatia.webportal.converter;

import obvatia.webportal.util.AbsSelectItem;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.primefaces.component.picklist.PickList;
import org.primefaces.model.DualListModel;

/** 
 *  Prime-faces picklist will call this converter to match the selected persistent ABS object (e.g. role) 
 * each time the getAsObject(...) is called. The contract of this method is to return the object the 
 * passed persistent object id ("value" parameter) corresponds to.
 */
@FacesConverter("PrimeFacesPickListConverter")
public class PrimeFacesPickListConverter implements Converter {
   
   private static final boolean DEBUG = false;
   
   @Override
   public Object getAsObject(FacesContext context, UIComponent component, String value) {
      Object ret = null;
      PickList pickList = (PickList)component;
      @SuppressWarnings("unchecked")
      DualListModel<AbsSelectItem> dualList = (DualListModel<AbsSelectItem>)pickList.getValue();
      final List<AbsSelectItem> roles = new ArrayList<>(dualList.getTarget());
      roles.addAll(dualList.getSource());
      for (AbsSelectItem rol : roles) {
          if (value.equals(String.valueOf(rol.getPersistentObjectId()))) {
              ret = rol;
              break;
          }
      }
      return ret;
   }

   @Override
   public String getAsString(FacesContext context, UIComponent component, Object value) {
      String str = "";
      if (value instanceof AbsSelectItem) {       
          str = "" + ((AbsSelectItem)value).getPersistentObjectId();    
      }  
      else {
          throw new IllegalArgumentException("ABS error: PrimeFacesPickListConverter used with invalid object type!!!");
      }
      return str;
   }
           
}
