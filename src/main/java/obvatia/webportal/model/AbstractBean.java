package obvatia.webportal.model;

import obvatia.webportal.annotations.PageBeanInitialized;
import obvatia.webportal.annotations.RestoreValuesIntercepted;

import java.io.Serializable;

/**
 * Parent class of all forms and models behind the pages. Its forms get the values that the web
 * user saved with {@link obvatia.webportal.annotations.SaveProperty} restored, and their
 * {@link obvatia.webportal.annotations.CalledAtPageBeanInitialization} methods called.
 */
@RestoreValuesIntercepted
@PageBeanInitialized
public abstract class AbstractBean implements Serializable {

	/**
	 * Called after the saved web user settings are injected into the fields of this bean.
	 */
	public void actionAfterWebUserSettingsInjected() {
	}

	/**
	 * Called when the bean is made; the forms that need it override it.
	 */
	public void postConstruct() {
	}
}
