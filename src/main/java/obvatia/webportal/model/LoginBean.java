/*
 * Session-scoped bean that holds the login name and password the web user types and the customers
 * he may choose from. As a customer grid form, it names the export file and takes the export title
 * from a translated resource key.
 */
package obvatia.webportal.model;

import obvatia.bl.customer.Customer;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * Login data of the web user and the customers he may choose from.
 */
@Named
@SessionScoped
public class LoginBean extends GenericForm<Customer> {

	private String loginName;
	private String password;
	private ArrayList<Customer> customers = new ArrayList<Customer>();

	/**
	 * Builds no search model; the customer list is filled through setCustomers instead.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "customerselection";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.choosecustomer.title");
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ArrayList<Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<Customer> customers) {
		this.customers = customers;
	}
}
