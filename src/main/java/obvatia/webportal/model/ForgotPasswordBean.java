package obvatia.webportal.model;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * The login name and e-mail address entered on the forgot password page.
 */
@Named
@RequestScoped
public class ForgotPasswordBean extends AbstractBean {

	private String login;
	private String email;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
