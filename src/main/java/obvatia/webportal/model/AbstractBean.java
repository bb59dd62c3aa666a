package obvatia.webportal.model;

import obvatia.webportal.annotations.PageBeanInitialized;
import obvatia.webportal.annotations.RestoreValuesIntercepted;

import obvatia.bl.customer.Customer;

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

	/*
	 * The customer selection of the report forms: the current customer (1) or several of the web user's
	 * customers (2). The forms that offer it override these.
	 */

	public boolean isMultipleCustomerSelectionVisible() {
		return false;
	}

	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
	}

	public int getCustomerSelection() {
		return 1;
	}

	public void setCustomerSelection(int customerSelection) {
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return null;
	}

	public boolean isCustomerSelectionFieldVisible() {
		return false;
	}

	public void customerSelectionChanged() {
	}
}
