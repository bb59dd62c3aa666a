/*
 * Holds the old, new and retyped passwords entered on the change password page. The bean checks
 * none of them itself. Because it is request scoped, the values last only for the one request that
 * submitted them.
 */
package obvatia.webportal.model;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * The passwords entered on the change password page.
 */
@Named
@RequestScoped
public class ChangePasswordBean extends AbstractBean {

	private String oldPassword;
	private String newPassword;
	private String retypePassword;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getRetypePassword() {
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword) {
		this.retypePassword = retypePassword;
	}
}
