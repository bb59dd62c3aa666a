/*
 * Integration tests that drive the account and document pages through an HtmlUnit browser, using
 * PortalIT's login, menu and assertion helpers and the seeded users. Two private helpers fill and
 * submit the password and e-mail forms, and document writes files under target/documents for the
 * document pages to list. The password test and the e-mail test set the changed value back to the
 * seed's value at the end, since the tests share these seeded users.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The account and document jobs: change password, forced change, change e-mail, forgot password, documents.
 */
public class AccountIT extends PortalIT {

	/**
	 * Fills the three fields of passwordForm and submits them; the retype is a separate argument
	 * so a mismatch can be tested, and the forced-change page uses the same form.
	 */
	private HtmlPage changePassword(HtmlPage page, String oldPassword, String newPassword, String retype) throws Exception {
		HtmlForm form = page.getFormByName("passwordForm");
		form.getInputByName("passwordForm:oldPassword").setValueAttribute(oldPassword);
		form.getInputByName("passwordForm:newPassword").setValueAttribute(newPassword);
		form.getInputByName("passwordForm:retypePassword").setValueAttribute(retype);
		return form.getButtonByName("passwordForm:change").click();
	}

	/**
	 * Types the same address into both fields, so only the address check itself can fail, never a
	 * mismatch.
	 */
	private HtmlPage changeEmail(HtmlPage page, String address) throws Exception {
		HtmlForm form = page.getFormByName("loginForm");
		form.getInputByName("loginForm:newEmailAddress").setValueAttribute(address);
		form.getInputByName("loginForm:retypeEmailAddress").setValueAttribute(address);
		return form.getButtonByName("loginForm:change").click();
	}

	@Test
	public void changePasswordRulesThenNewPasswordLogsIn() throws Exception {
		HtmlPage page = login("PWDUSER", "welcome4").getFormByName("headerForm").getButtonByName("headerForm:changePassword").click();
		// The four rejected tries reuse one page, and each checks one rule; the later login with
		// the old password shows that none of them saved a change.
		assertShows(changePassword(page, "wrong", "secret77", "secret77"), "The current password is not correct.");
		assertShows(changePassword(page, "welcome4", "welcome4", "welcome4"), "The new password must be different from the current password.");
		assertShows(changePassword(page, "welcome4", "secret77", "secret78"), "The new password and the confirmation do not match.");
		assertShows(changePassword(page, "welcome4", "abc", "abc"), "at least 6 characters long");

		// A successful change ends on the login page, the old password no longer logs in, and only
		// the new one reaches the dashboard.
		HtmlPage after = changePassword(page, "welcome4", "secret77", "secret77");
		assertTrue(after.getUrl().getPath().endsWith("/login.xhtml"));
		assertTrue(login("PWDUSER", "welcome4").getUrl().getPath().endsWith("/login.xhtml"));
		HtmlPage dashboard = login("PWDUSER", "secret77");
		assertShows(dashboard, "1001 Acme Hospital");
		// back to the seed's password
		changePassword(dashboard.getFormByName("headerForm").getButtonByName("headerForm:changePassword").click(), "secret77", "welcome4", "welcome4");
	}

	@Test
	public void forcedChangeAtNextLogin() throws Exception {
		HtmlPage page = login("FORCED", "welcome5");
		// Logging in does not reach the dashboard until the password has been changed on the
		// forced change page.
		assertTrue(page.getUrl().getPath().endsWith("/forcechangepassword.xhtml"));
		changePassword(page, "welcome5", "newpass55", "newpass55");
		assertShows(login("FORCED", "newpass55"), "1001 Acme Hospital");
	}

	@Test
	public void changeEmailAddress() throws Exception {
		HtmlPage page = login("WEBUSER1", "welcome1").getFormByName("headerForm").getButtonByName("headerForm:changeEmail").click();
		// An invalid address is rejected first; the valid one then shows in the
		// currentEmailAddress field, and the last call puts the seeded address back.
		assertShows(changeEmail(page, "not-an-address"), "Please enter a valid e-mail address.");
		HtmlPage changed = changeEmail(page, "new.address@acme.example");
		assertShows(changed, "Your e-mail address has been changed.");
		assertEquals("new.address@acme.example", changed.getElementById("loginForm:currentEmailAddress").asNormalizedText());
		changeEmail(changed, "webuser1@acme.example");
	}

	@Test
	public void forgotPasswordSendsNewOne() throws Exception {
		// Starts without logging in, from the link on the login page.
		HtmlPage page = ((HtmlPage) browser.getPage(URL)).getAnchorByText("Forgot your password?").click();
		HtmlForm form = page.getFormByName("loginForm");
		form.getInputByName("loginForm:login").setValueAttribute("nobody");
		form.getInputByName("loginForm:email").setValueAttribute("forgot@acme.example");
		// A login that does not match the address gives its message once; the second try reuses
		// the same form with only the login changed.
		assertShowsOnce(form.getButtonByName("loginForm:send").click(), "do not match a known user");

		form.getInputByName("loginForm:login").setValueAttribute("forgot");
		assertShows(form.getButtonByName("loginForm:send").click(), "A new password has been sent to forgot@acme.example.");
		// After a new password is sent, the user's old password no longer logs in.
		assertTrue(login("FORGOT", "welcome6").getUrl().getPath().endsWith("/login.xhtml"));
	}

	/** Puts a document under the portal's documents folder. */
	private static void document(String path, String text) throws Exception {
		// The path is relative to the working directory; mkdirs creates the folder chain, and
		// Files.write replaces any earlier file of that name.
		File file = new File("target/documents/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void genericDocumentsListAndDownload() throws Exception {
		document("genericdocuments/price-list.txt", "prices");

		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Documents");
		// The link text is the file name, and the downloaded body must equal the text written.
		Page download = page.getAnchorByText("price-list.txt").click();
		assertEquals("prices", download.getWebResponse().getContentAsString());
	}

	@Test
	public void customInformationShowsFoldersByRights() throws Exception {
		// One file in each folder kind of customer 1001: shared, secure, and the user folder of
		// WEBUSER2.
		document("custominformation/1001/shared_folders/shared-note.txt", "shared");
		document("custominformation/1001/secure_folders/secure-note.txt", "secure");
		document("custominformation/1001/user_folders/WEBUSER2/user-note.txt", "user");

		HtmlPage page = menu(loginAndChoose("WEBUSER2", "welcome2", 101), "Custom information");
		assertShows(page, "shared-note.txt");
		assertShows(page, "secure-note.txt");
		// WEBUSER2, on customer 101, sees the shared and secure notes but not the section of other
		// users; WEBUSER1 gets no Custom information menu item at all.
		assertFalse(page.asNormalizedText().contains("Documents of other users"));
		assertFalse(login("WEBUSER1", "welcome1").asNormalizedText().contains("Custom information"));

		// a laundry representative sees the folders of the other users
		page = menu(login("REPUSER", "welcome8"), "Custom information");
		assertShows(page, "Documents of other users");
		assertShows(page, "WEBUSER2");
	}
}
