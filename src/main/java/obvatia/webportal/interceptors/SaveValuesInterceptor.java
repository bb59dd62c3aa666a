/*
 * Saves the search settings of the form beans behind a page whenever a submitReport or
 * searchAction method is invoked. Before the call proceeds, it reads the fields declared directly
 * on the superclass of the target's runtime class and keeps those whose current value is an
 * AbstractBean. From each such bean it gathers every SaveProperty field across that bean's
 * hierarchy, turns each value into WebUserSearchSettings rows, and saves them all in one call
 * through the ProxyAppServer from the servlet context. Saving comes first, so the rows hold the
 * form state as submitted, before the action changes it.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.annotations.SaveValuesIntercepted;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;
import javax.servlet.ServletContext;

import org.omnifaces.util.Faces;

@Interceptor
@SaveValuesIntercepted
public class SaveValuesInterceptor implements Serializable {

    
    /**
     * These two action names trigger saving; renaming either method on a bean stops its settings
     * from being stored.
     */
    private static final String SUBMIT_METHOD_NAME = "submitReport";
    private static final String SEARCH_METHOD_NAME = "searchAction";

    @AroundInvoke
    public Object beanMethodCalled(final InvocationContext ic) throws Exception {
        final Method calledMethod = ic.getMethod();

        if (isSubmitMethod(calledMethod)) {
            doForSubmitMethod(ic);
        }
        // Reflection errors during collection propagate out of this method, and the intercepted
        // call then never proceeds.
        return ic.proceed();
    }

    private void doForSubmitMethod(final InvocationContext ic) throws IllegalAccessException, SecurityException, IllegalArgumentException {
        // Only fields declared on that one class are scanned, not fields inherited from its
        // ancestors.
        final Field[] declaredFieldsInActionClass = ic.getTarget().getClass().getSuperclass().getDeclaredFields();
        findFormFields(declaredFieldsInActionClass, ic);
    }

   private boolean isSubmitMethod(final Method calledMethod) {
      // Any method with one of these names qualifies, whatever its parameters or declaring class.
      return calledMethod.getName().equals(SUBMIT_METHOD_NAME) || calledMethod.getName().equals(SEARCH_METHOD_NAME);
   }

    private void findFormFields(final Field[] declaredFieldsInActionClass, final InvocationContext ic) throws IllegalArgumentException, SecurityException, IllegalAccessException {
        final List<WebUserSearchSettings> searchObjectsToBeStored = new ArrayList<>();
        for (final Field fieldInActionClass : declaredFieldsInActionClass) {
            // The earlier accessibility flag is restored in finally even if a read throws.
            final boolean accessible = fieldInActionClass.isAccessible();
            try {
                fieldInActionClass.setAccessible(true);
                // A null field value is not an AbstractBean and is skipped.
                if (fieldInActionClass.get(ic.getTarget()) instanceof AbstractBean) {
                    searchObjectsToBeStored.addAll(getAnnotatedAttibutes(fieldInActionClass.get(ic.getTarget()).getClass(), fieldInActionClass.get(ic.getTarget())));
                }
            } finally {
                fieldInActionClass.setAccessible(accessible);
            }
        }
        // Called once after all form beans are scanned, so every row goes to the server together.
        storeAllSearchCriteria(searchObjectsToBeStored);
    }

    private void storeAllSearchCriteria(final List<WebUserSearchSettings> searchObjectsToBeStored) {
     try {
           final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
           final ServletContext servletContext = (ServletContext) context.getContext();
           final ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");		
            // The whole list is handed over in one call, even when it is empty; only
            // ServerArchipelException is caught and reported.
            proxyAppServer.getApplicationAccessMgr().saveWebUserSearchSettings(searchObjectsToBeStored);
        } catch (ServerArchipelException e) {
           WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    private List<WebUserSearchSettings> getAnnotatedAttibutes(final Class<?> beanClass, final Object bean) {
        final List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<>();
        // Recursing first lists ancestor fields before subclass fields.
        if (null != beanClass.getSuperclass()) {
            annotatedFieldValues.addAll(getAnnotatedAttibutes(beanClass.getSuperclass(), bean));
        }

        final Field[] allFields = beanClass.getDeclaredFields();
        for (final Field f : allFields) {
            if (f.isAnnotationPresent(SaveProperty.class)) {
                // beanClass is passed on because search-criteria rows use the name of the class
                // that declares the field as their page.
                annotatedFieldValues.addAll(getValuesToBeStoredForAnnotatedField(f, bean, beanClass));
            }
        }

        return annotatedFieldValues;
    }

    private List<WebUserSearchSettings> getValuesToBeStoredForAnnotatedField(final Field f, final Object bean, final Class<?> beanClass) {
        final List<WebUserSearchSettings> annotatedFieldValues = new ArrayList<>();
        final Object value = getSearchCriteriaModelFieldValue(f, bean);
        // A null value produces no row, so nothing is saved for that field.
        if (null != value) {
            if (value instanceof SearchCriteriaWebModel) {
                final SearchCriteriaWebModel<?> searchCriteriaValue = (SearchCriteriaWebModel<?>) value;
                annotatedFieldValues.addAll(createWebUserSearchSettings(beanClass.getName(), f.getName(), searchCriteriaValue));
            } else {
                annotatedFieldValues.add(createWebUserSearchSettings(bean, f, value));   
            }
        }
        return annotatedFieldValues;
    }

    private WebUserSearchSettings createWebUserSearchSettings(final Object bean, final Field f, final Object value) {
        final WebUserSearchSettings searchSettings = new WebUserSearchSettings();
        // Plain values are keyed by the superclass name of the bean's runtime class.
        searchSettings.setPage(bean.getClass().getSuperclass().getName());
        searchSettings.setProperty(f.getName());
        searchSettings.setValue(convertFromObjectToString(f, value));
        searchSettings.setWebUser(Utils.getCurrentWebUser());
        return searchSettings;
    }

    private String convertFromObjectToString(final Field f, final Object value) {
        String stringValue;
        // Dates become a millisecond count through Timestamp and ABSUtil.fromTimestampToLong,
        // which RestoreValuesInterceptor reads back with Long.parseLong; other values use
        // String.valueOf, so int 5 gives "5" and boolean true gives "true".
        if(f.getType().equals(Date.class)) {
            final Date date = (Date)value;
            Timestamp timestamp = null;
            if(null != value) {
                timestamp = new Timestamp(date.getTime());
            }
            stringValue = String.valueOf(ABSUtil.fromTimestampToLong(timestamp));
        }else {
            stringValue = String.valueOf(value);
        }
        return stringValue;
    }

    private Object getSearchCriteriaModelFieldValue(final Field f, final Object bean) {
        final boolean accessible = f.isAccessible();
        try {
            f.setAccessible(true);
            // The value is fetched through Utils.runGetter with the superclass of the bean's
            // runtime class rather than read from the field directly.
            final Object value = Utils.runGetter(bean.getClass().getSuperclass(), f, bean);
            return value;
        } finally {
            f.setAccessible(accessible);
        }
    }

    private List<WebUserSearchSettings> createWebUserSearchSettings(final String page, final String property,
            final SearchCriteriaWebModel<?> searchCriteriaValue) {
        // Each model yields four rows whose property is the field name plus a suffix: field
        // criteria with searchFor 2 gives property criteriasearchFor and value "2". Each row is a
        // new object carrying the same page and the current web user.
        final int searchFor = searchCriteriaValue.getSearchFor();
        final int searchType = searchCriteriaValue.getSearchType();
        final int filterType = searchCriteriaValue.getFilterType();
        final int filterOn = searchCriteriaValue.getFilterOn();
        
        final List<WebUserSearchSettings> propertiesToBeSaved = new ArrayList<>(); 
        WebUserSearchSettings searchSettings = new WebUserSearchSettings();
        searchSettings.setWebUser(Utils.getCurrentWebUser());
        searchSettings.setPage(page);
        searchSettings.setProperty(property+"searchFor");
        searchSettings.setValue(String.valueOf(searchFor));
        propertiesToBeSaved.add(searchSettings);
        
        searchSettings = new WebUserSearchSettings();
        searchSettings.setWebUser(Utils.getCurrentWebUser());
        searchSettings.setPage(page);
        searchSettings.setProperty(property+"searchType");
        searchSettings.setValue(String.valueOf(searchType));
        propertiesToBeSaved.add(searchSettings);
        
        searchSettings = new WebUserSearchSettings();
        searchSettings.setWebUser(Utils.getCurrentWebUser());
        searchSettings.setPage(page);
        searchSettings.setProperty(property+"filterType");
        searchSettings.setValue(String.valueOf(filterType));
        propertiesToBeSaved.add(searchSettings);
        
        searchSettings = new WebUserSearchSettings();
        searchSettings.setWebUser(Utils.getCurrentWebUser());
        searchSettings.setPage(page);
        searchSettings.setProperty(property+"filterOn");
        searchSettings.setValue(String.valueOf(filterOn));
        propertiesToBeSaved.add(searchSettings);
        return propertiesToBeSaved;
    }
}
