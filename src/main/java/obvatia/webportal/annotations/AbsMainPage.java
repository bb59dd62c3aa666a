package obvatia.webportal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation denotes that the annotated controller is responsible for the page defined by the
 * <code>value</code> parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AbsMainPage {

   /**
    * The main page name this annotates.
    * 
    * @return The main page name.
    */
   String value();

}
