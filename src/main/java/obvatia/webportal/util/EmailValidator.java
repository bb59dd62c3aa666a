/*
 * Validates e-mail input in JSF forms. validate passes the submitted value to isValidEmailAddress,
 * which trims it and defers to ABSUtil.isValidEmail. A failed check becomes a ValidatorException
 * carrying a message loaded from the resource file.
 */
package obvatia.webportal.util;

import obvatia.util.ABSUtil;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class EmailValidator
    implements Validator
{
  /*
   * (non-Javadoc)
   * 
   * @see javax.faces.validator.Validator#validate(javax.faces.context.FacesContext ,
   *      javax.faces.component.UIComponent, java.lang.Object)
   */
  public void validate(FacesContext context, UIComponent component,
    Object toValidate)
  {
    if(context == null || component == null)
      throw new NullPointerException();
    // Components that are not input fields pass without any check.
    if (!(component instanceof UIInput))
      return;
    // A null value stays null here, so isValidEmailAddress rejects it.
    if (!isValidEmailAddress(toValidate == null? null:toValidate.toString()))
    {
      // Only the detail of the resource message is copied over; the summary stays null.
      FacesMessage errMsg = new FacesMessage(null);
      FacesMessage message = Utils
          .getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
      errMsg.setDetail(message.getDetail());

      throw new ValidatorException(errMsg);
    }
  } // validate(FacesContext, UIComponent, Object)

  public static boolean isValidEmailAddress(String emailAddress){     
      
      if(null == emailAddress){
          return false;
      }
      
      // Surrounding whitespace is dropped before the check, so padded input is judged on its
      // trimmed text.
      String value = emailAddress.trim(); 
     
      // validate the email address with validator
      boolean isValid = ABSUtil.isValidEmail(value);
      
      return isValid;
  }
}// class EmailValidator
