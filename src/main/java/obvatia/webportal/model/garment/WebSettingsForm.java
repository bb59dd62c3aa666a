/*
 * View-scoped JSF bean for a portal web-settings page. It holds e-mail, password and repeated
 * password, language and ordering choices, and message strings for failed checks. Most members are
 * plain fields. Two getters instead read the "customer" session attribute on every call: portal
 * access comes from the customer's internet options, and the language choice comes from the
 * customer's own language. Both getters need a current FacesContext and a Customer stored in the
 * session.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class WebSettingsForm extends AbstractBean{

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRetryPassword() {
		return retryPassword;
	}
	public void setRetryPassword(String retryPassword) {
		this.retryPassword = retryPassword;
	}
	
	/**
	 * Recomputed from the session customer on each call rather than read from
	 * hasAccesToWearerPortal. It requires a Customer under the "customer" attribute; getSession()
	 * creates a new session if none exists, and that session holds no customer.
	 */
	public boolean isHasAccesToWearerPortal() {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		
		Customer customer = (Customer) session.getAttribute("customer");
		
		return customer.getCustomerInternetOptions().isWearerWebPortal();
	}
	
	public void setHasAccesToWearerPortal(boolean hasAccesToWearerPortal) {
		this.hasAccesToWearerPortal = hasAccesToWearerPortal;
	}
	public String getAllWebSettingsOk() {
		return allWebSettingsOk;
	}
	public void setAllWebSettingsOk(String allWebSettingsOk) {
		this.allWebSettingsOk = allWebSettingsOk;
	}
	public boolean isEmailSent() {
		return emailSent;
	}
	public void setEmailSent(boolean emailSent) {
		this.emailSent = emailSent;
	}
		
	
	/**
	 * Builds a new one-item list on each call, so the page can offer no language other than the
	 * session customer's.
	 */
	public ArrayList<SelectItem> getLanguages() {
		
		// only the language of the customer stored in the session is offered
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		
		Customer customer = (Customer) session.getAttribute("customer");
			
		ArrayList<SelectItem> languages = new ArrayList<SelectItem>();
		// The item value is the language ID and the label is the code and description joined by a
		// space; for example, code EN with description English gives "EN English".
		languages.add(new SelectItem(customer.getLanguage().getID(), customer.getLanguage().getCode() + " " + customer.getLanguage().getDescription()));
				
		return languages;
	}

	public void setLanguages(ArrayList<Language> languages) {
		this.languages = languages;
	}
	public ArrayList<SelectItem> getAllowOrderingViaWeb() {
		return allowOrderingViaWeb;
	}
	public void setAllowOrderingViaWeb(ArrayList<SelectItem> allowOrderingViaWeb) {
		this.allowOrderingViaWeb = allowOrderingViaWeb;
	}
	public Long getAllowOrderingViaWebID() {
		return allowOrderingViaWebID;
	}
	public void setAllowOrderingViaWebID(Long allowOrderingViaWebID) {
		this.allowOrderingViaWebID = allowOrderingViaWebID;
	}
	public Long getLanguageId() {
		return languageId;
	}
	public void setLanguageId(Long languageId) {
		this.languageId = languageId;
	}
	public String getPassNoMatch() {
		return passNoMatch;
	}
	public void setPassNoMatch(String passNoMatch) {
		this.passNoMatch = passNoMatch;
	}
	public String getWrongEmail() {
		return wrongEmail;
	}
	public void setWrongEmail(String wrongEmail) {
		this.wrongEmail = wrongEmail;
	}
	public String getWrongComplexity() {
		return wrongComplexity;
	}
	public void setWrongComplexity(String wrongComplexity) {
		this.wrongComplexity = wrongComplexity;
	}
	public boolean isDefaultPassword() {
		return defaultPassword;
	}
	public void setDefaultPassword(boolean defaultPassword) {
		this.defaultPassword = defaultPassword;
	}
	public boolean isPasswordEnabled() {
		return passwordEnabled;
	}
	public void setPasswordEnabled(boolean passwordEnabled) {
		this.passwordEnabled = passwordEnabled;
	}
	public boolean isWebWearer() {
		return webWearer;
	}
	public void setWebWearer(boolean webWearer) {
		this.webWearer = webWearer;
	}
	private String allWebSettingsOk;
	private boolean hasAccesToWearerPortal;
	private boolean defaultPassword;
	private boolean passwordEnabled;
	private boolean webWearer;
	private ArrayList<Language> languages;
	private ArrayList<SelectItem> allowOrderingViaWeb;
	private boolean emailSent;
	private String email;
	private String password;
	private String retryPassword;
	private Long allowOrderingViaWebID;
	private Long languageId;
	private String passNoMatch;
	private String wrongEmail;
	private String wrongComplexity;
}
