/*
 * Runs annotated setup methods on a page bean right after it is constructed. Once construction
 * finishes, it walks the class hierarchy from the superclass of the bean's runtime class up to
 * Object and calls, with no arguments, each method there marked CalledAtPageBeanInitialization.
 * Failures go to WEBUtilities.handleException instead of stopping construction.
 */
package obvatia.webportal.interceptors;

import obvatia.webportal.annotations.CalledAtPageBeanInitialization;
import obvatia.webportal.annotations.PageBeanInitialized;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.interceptor.AroundConstruct;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import org.omnifaces.util.Faces;

@Interceptor
@PageBeanInitialized
public class PageBeanInitializationInterceptor implements Serializable {
    
   @AroundConstruct
   public void beanConstuctorCalled(final InvocationContext ic) throws Exception {
       // The target only exists after proceed returns, so the scan has to follow it.
       ic.proceed();
   
       callMethodsAtInitialization(ic.getTarget(), ic.getTarget().getClass().getSuperclass());
   }

   private void callMethodsAtInitialization(final Object bean, final Class<?> beanClass) {
       // Recursing before scanning makes ancestor methods run before subclass methods; order
       // within one class follows getDeclaredMethods, which is unspecified.
       if (null != beanClass.getSuperclass()) {
           callMethodsAtInitialization(bean, beanClass.getSuperclass());
       }

       final Method[] allMethods = beanClass.getDeclaredMethods();

       for (final Method m : allMethods) {
           callInitializationMethod(m, bean);
       }
   }

   private void callInitializationMethod(final Method m, final Object bean) {
       if (m.isAnnotationPresent(CalledAtPageBeanInitialization.class)) {
           final boolean accessible = m.isAccessible();
           try {
               m.setAccessible(true);
               // A marked method that takes parameters fails here with IllegalArgumentException,
               // which is caught and reported; the earlier accessibility flag is put back in
               // finally.
               m.invoke(bean, (Object[])null);
           } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
             WEBUtilities.handleException("Problem calling initialization method", ex, Faces.getContext());
          } finally {
               m.setAccessible(accessible);
           }
       }
   }
    
}
