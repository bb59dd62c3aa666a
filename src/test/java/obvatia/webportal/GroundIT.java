/*
 * Checks the portal's entry steps through the inherited browser: the start page, logins accepted
 * and refused, the customer choice and its change, menu navigation and the header's menu search,
 * grid column settings kept per web user, refusal of pages outside the user's menu, and log off.
 * Page access is checked by requesting a path directly and asserting that the browser ends on
 * /error/404.xhtml. The grid test changes a saved setting and toggles it back before it ends.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The entry jobs: start, log in, customer choice, menu, menu search, log off.
 */
public class GroundIT extends PortalIT {

	@Test
	public void portalStartsWithLoginPage() throws Exception {
		HtmlPage page = browser.getPage(URL);
		// A plain GET of the base URL must answer 200 and show the login form.
		assertEquals(200, page.getWebResponse().getStatusCode());
		assertTrue(page.getFormByName("loginForm") != null);
		assertFalse(page.asNormalizedText().contains("??"));
	}

	@Test
	public void loginWithOneCustomerLandsOnItsDashboard() throws Exception {
		// A lower-case user name is accepted; with a single customer the login goes straight to
		// the dashboard, with no customer choice.
		HtmlPage page = login("webuser1", "welcome1");
		assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"));
		assertShows(page, "1001 Acme Hospital");
		assertShows(page, "Welcome to the web portal of Obvatia Laundry");
	}

	@Test
	public void demoLoginIsReadOnly() throws Exception {
		// the seed's ABSWEBTEST is not read-only and has the menu of WEBUSER2: the login makes it read-only,
		// and a read-only user does not take residential items out of circulation
		HtmlPage page = loginAndChoose("ABSWEBTEST", "TESTABSWEB", 102);
		assertShows(page, "1002 Beta Care Home");
		// getAnchorByText throws when no such link exists, so this line checks that Clients is in
		// the menu.
		page.getAnchorByText("Clients");
		// The read-only login must offer no link with this exact text.
		assertTrue(page.getAnchors().stream().noneMatch(a -> a.asNormalizedText().equals("Take items out of circulation")));
		// Requesting that item's page directly ends on the 404 page.
		page = browser.getPage(URL + "pages/pwbresidential/takeResidetialItemsOutOfCirculation.xhtml");
		assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"));
	}

	@Test
	public void loginRefusals() throws Exception {
		// The wrong-password message must appear exactly once on the page.
		assertShowsOnce(login("WEBUSER1", "wrong"), "The user name or password is not valid.");
		assertShows(login("", "welcome1"), "Please enter your user name.");
		assertShows(login("WEBUSER1", ""), "Please enter your password.");
		// An inactive user stays on the login page.
		assertTrue(login("INACTIVE", "welcome3").getUrl().getPath().endsWith("/login.xhtml"));
	}

	@Test
	public void userWithTwoCustomersChoosesAndChanges() throws Exception {
		HtmlPage page = loginAndChoose("WEBUSER2", "welcome2", 101);
		assertShows(page, "1001 Acme Hospital");
		HtmlPage selection = page.getFormByName("headerForm").getButtonByName("headerForm:changeCustomer").click();
		assertTrue(selection.getUrl().getPath().endsWith("/customerselection.xhtml"));
		assertShows(choose(selection, 102), "1002 Beta Care Home");
		// the pages of 1001's menu go with it: 1002 has no billing
		page = browser.getPage(URL + "pages/billing/showinvoices.xhtml");
		assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"));
	}

	@Test
	public void gridColumnsKeptPerWebUser() throws Exception {
		HtmlPage page = login("WEBUSER2", "welcome2");
		// The number column starts visible: its header has no ui-helper-hidden class.
		assertFalse(page.getElementById("customerForm:customers:number").getAttribute("class").contains("ui-helper-hidden"));
		// hide the number column and keep the grid so; show it again at the end
		toggleFirstColumnAndKeep(page);
		page.getFormByName("headerForm").getButtonByName("headerForm:logoff").click();
		HtmlPage again = login("WEBUSER2", "welcome2");
		assertTrue(again.getElementById("customerForm:customers:number").getAttribute("class").contains("ui-helper-hidden"));
		// Toggling again and saving makes the column visible again for later runs.
		toggleFirstColumnAndKeep(again);
	}

	private void toggleFirstColumnAndKeep(HtmlPage page) throws Exception {
		// Opens the column toggler, clicks the first checkbox in it, which belongs to the number
		// column, and saves the grid; each step waits up to ten seconds for the page's ajax.
		page.getElementById("customerForm:toggler").click();
		browser.waitForBackgroundJavaScript(10000);
		((HtmlElement) page.getFirstByXPath("//div[contains(@class,'ui-columntoggler')]//div[contains(@class,'ui-chkbox-box')]")).click();
		browser.waitForBackgroundJavaScript(10000);
		page.getFormByName("customerForm").getButtonByName("customerForm:saveGrid").click();
		browser.waitForBackgroundJavaScript(10000);
	}

	@Test
	public void menuItemOpensItsPageAndSearchFindsIt() throws Exception {
		HtmlPage page = login("WEBUSER1", "welcome1");
		HtmlPage documents = menu(page, "Documents");
		assertTrue(documents.getUrl().getPath().endsWith("/pages/genericdocuments.xhtml"));

		HtmlForm header = page.getFormByName("headerForm");
		// what choosing "Documents" among the items found for "Docu" leaves in the form
		header.getInputByName("headerForm:menuSearch_input").setValueAttribute("Docu");
		header.getInputByName("headerForm:menuSearch_hinput").setValueAttribute("Documents");
		HtmlPage found = header.getButtonByName("headerForm:menuSearchGo").click();
		assertShows(found, "General documents");
	}

	@Test
	public void pageOutsideTheMenuIsRefused() throws Exception {
		login("WEBUSER1", "welcome1");
		// The user is logged in, yet a page not in their menu is answered with the 404 page.
		HtmlPage page = browser.getPage(URL + "pages/customInformation.xhtml");
		assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"));
	}

	@Test
	public void logoffEndsTheSession() throws Exception {
		HtmlPage page = login("WEBUSER1", "welcome1");
		HtmlPage loggedOff = page.getFormByName("headerForm").getButtonByName("headerForm:logoff").click();
		assertTrue(loggedOff.getUrl().getPath().endsWith("/login.xhtml"));
		// After log off, a page that the menu offered before is refused.
		HtmlPage again = browser.getPage(URL + "pages/genericdocuments.xhtml");
		assertTrue(again.getUrl().getPath().endsWith("/error/404.xhtml"));
	}
}
