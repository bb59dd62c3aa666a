/*
 * Restores a page bean's saved search settings after it is created. The post-construct callback
 * collects every SaveProperty field across the bean's full class hierarchy, loads the current web
 * user's stored settings for the page named by the bean's superclass, and writes each matching
 * setting into its field, converting the stored string by field type. After injection, an
 * AbstractBean is told through actionAfterWebUserSettingsInjected. Any exception goes to
 * WEBUtilities.handleException, so a failed restore can leave the bean constructed but only partly
 * filled.
 */
package obvatia.webportal.interceptors;

import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.RestoreValuesIntercepted;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Interceptor
@RestoreValuesIntercepted
public class RestoreValuesInterceptor implements Serializable {

    @PostConstruct
    public void beanConstuctorCalled(final InvocationContext ic) {
        try {
            ic.proceed();

            // Fields come from the runtime class itself and all its ancestors, while the page key
            // below uses only the superclass name.
            final List<Field> toBeRestauredFields = parseToBeRestauredFields(ic.getTarget().getClass(), ic.getTarget());
            if (null == toBeRestauredFields || toBeRestauredFields.isEmpty())
                return;

            final ArrayList<WebUserSearchSettings> searchSettingsForPage = getStoredValuesForPage(ic.getTarget().getClass().getSuperclass().getName());
            // Null means there is no web user in the session or no ProxyAppServer in the servlet
            // context; the bean then stays as constructed and is not notified.
            if (null == searchSettingsForPage)
                return;

            toBeRestauredFields.forEach(f -> injectValueInAnnotatedField(f, ic.getTarget(), searchSettingsForPage));
            
            // Runs only after every field has been set, so the bean can derive further state from
            // the restored values.
            if(ic.getTarget() instanceof AbstractBean) 
               ((AbstractBean)ic.getTarget()).actionAfterWebUserSettingsInjected();

        } catch (final Exception e) {
           WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }

    private List<Field> parseToBeRestauredFields(final Class<?> beanClass, final Object bean) {
        final List<Field> saveAnnotatedFields = new ArrayList<>();

        // Recursing first puts ancestor fields ahead of subclass fields in the list.
        if (null != beanClass.getSuperclass()) {
            saveAnnotatedFields.addAll(parseToBeRestauredFields(beanClass.getSuperclass(), bean));
        }

        final Field[] allFields = beanClass.getDeclaredFields();

        for (final Field f : allFields) {
            if (shouldBeRestaured(f)) {
                saveAnnotatedFields.add(f);
            }
        }
        return saveAnnotatedFields;
    }

    private boolean shouldBeRestaured(final Field f) {
        return f.isAnnotationPresent(SaveProperty.class);
    }

    private void injectValueInAnnotatedField(final Field f, final Object bean, final ArrayList<WebUserSearchSettings> searchSettingsForPage)
            throws IllegalArgumentException, SecurityException {
        final boolean accessible = f.isAccessible();
        try {
            f.setAccessible(true);
            final List<WebUserSearchSettings> objectsToBeRestored = findObjectToBeRestored(f, searchSettingsForPage);
            if (null != objectsToBeRestored) {
                // A field can receive several settings, for example up to four for a
                // search-criteria field, and they are applied in list order. If one fails to
                // parse, the NumberFormatException, which is an IllegalArgumentException, lands in
                // the catch below and that field's remaining settings are skipped while other
                // fields go on.
                for (final WebUserSearchSettings o : objectsToBeRestored) {
                    injectValueByType(f, bean, o);
                }
            }
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
           WEBUtilities.handleException("Problem injecting value into annotated field.", e, Faces.getContext());
        } finally {
            f.setAccessible(accessible);
        }
    }

    private void injectValueByType(final Field f, final Object bean, final WebUserSearchSettings objectToBeRestored)
            throws IllegalAccessException, IllegalArgumentException {
        if (f.getType().equals(SearchCriteriaWebModel.class)) {
            SearchCriteriaWebModel<?> searchModel = (SearchCriteriaWebModel<?>)f.get(bean);

            // A missing model is created and stored in the field, so later settings for the same
            // field update the same instance.
            if (null == searchModel) {
                searchModel = new SearchCriteriaWebModel<>();
               f.set(bean, searchModel);
            }

            // The property is the field name plus a suffix: for field criteria, property
            // criteriasearchType with value "3" calls setSearchType(3).
            if (objectToBeRestored.getProperty().contains("searchFor")) {
               searchModel.setSearchFor(Integer.parseInt(objectToBeRestored.getValue()));
            }
            if (objectToBeRestored.getProperty().contains("searchType")) {
               searchModel.setSearchType(Integer.parseInt(objectToBeRestored.getValue()));
            }
            if (objectToBeRestored.getProperty().contains("filterType")) {
               searchModel.setFilterType(Integer.parseInt(objectToBeRestored.getValue()));
            }
            if (objectToBeRestored.getProperty().contains("filterOn")) {
               searchModel.setFilterOn(Integer.parseInt(objectToBeRestored.getValue()));
            }
            // Runs once per applied setting, so each call sees only the values restored up to that
            // point.
            searchModel.changeSearchForOperators();
        } else if (f.getType().equals(int.class)) {
           f.setInt(bean, Integer.parseInt(objectToBeRestored.getValue()));
        } else if (f.getType().equals(boolean.class)) {
           // parseBoolean gives true only for "true" in any letter case; all other text gives
           // false.
           f.setBoolean(bean, Boolean.parseBoolean(objectToBeRestored.getValue()));
        } else if (f.getType().equals(long.class)) {
           f.setLong(bean, Long.parseLong(objectToBeRestored.getValue()));
        } else if (f.getType().equals(float.class)) {
           f.setFloat(bean, Float.parseFloat(objectToBeRestored.getValue()));
        } else if (f.getType().equals(double.class)) {
           f.setDouble(bean, Double.parseDouble(objectToBeRestored.getValue()));
        } else if (f.getType().equals(Date.class)) {
            // Dates are stored as a millisecond count; a null timestamp from ABSUtil leaves the
            // field null.
            final long millis = Long.parseLong(objectToBeRestored.getValue());
            final Timestamp timestamp = ABSUtil.fromLongToTimestamp(millis);
            Date date = null;
            if(null != timestamp) {
                date = new Date(timestamp.getTime());
            }
           f.set(bean, date);
    	} else {
           f.set(bean, objectToBeRestored.getValue());
        }
    }

    private List<WebUserSearchSettings> findObjectToBeRestored(final Field f, final ArrayList<WebUserSearchSettings> searchSettingsForPage) {
        // Null or empty settings give an empty list, so the caller's loop does nothing.
        if (null != searchSettingsForPage && !searchSettingsForPage.isEmpty()) {
            return searchSettingsForPage.stream().filter(getPredicateToMatchFields(f)).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * This predicate matches the fields and also the fields for SearchCriteriaWebModel.
     */
    private Predicate<WebUserSearchSettings> getPredicateToMatchFields(final Field f) {
        // Matching uses exact string equality: for field status, the properties status,
        // statussearchFor, statussearchType, statusfilterOn and statusfilterType match, but
        // statusSearchFor does not.
        final Predicate<WebUserSearchSettings> isForCurrentSetting = (e -> e.getProperty().equals(f.getName())
                || e.getProperty().equals(f.getName() + "searchFor") || e.getProperty().equals(f.getName() + "searchType")
                || e.getProperty().equals(f.getName() + "filterOn") || e.getProperty().equals(f.getName() + "filterType"));
        return isForCurrentSetting;
    }

    private ArrayList<WebUserSearchSettings> getStoredValuesForPage(final String page) throws ServerArchipelException {
		
		 final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		   final HttpServletRequest request = (HttpServletRequest)context.getRequest();
		   // getSession creates a session when the request has none, and the attribute read then
		   // finds no user.
		   final HttpSession session = request.getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			final ServletContext servletContext = (ServletContext) context.getContext();
			ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");		
			
			if (null!=webUser && null!=proxyAppServer) {
				// A ServerArchipelException from the lookup propagates to the caller's catch.
				return proxyAppServer.getApplicationAccessMgr().getSearchSettingsForPage(webUser.getID(), page);
			}
			
			return null;
		}
}
