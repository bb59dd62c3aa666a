package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.TopLevelWindow;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Base of the tests that drive the portal started by the build (jetty-maven-plugin) as a user does.
 */
public abstract class PortalIT {

	/**
	 * The portal.url system property overrides the address; without it the tests expect the portal
	 * on the local port 8080.
	 */
	protected static final String URL = System.getProperty("portal.url", "http://localhost:8080/");

	protected WebClient browser;

	@Before
	public void openBrowser() {
		browser = new WebClient(BrowserVersion.FIREFOX);
		// Script errors and failing status codes do not throw, so each test judges a page by the
		// text it shows rather than failing on the first broken script or error response.
		browser.getOptions().setThrowExceptionOnScriptError(false);
		browser.getOptions().setCssEnabled(false);
		browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
	}

	@After
	public void closeBrowser() {
		// Runs after every test, including failed ones, so windows and background scripts never
		// carry into the next test.
		browser.close();
	}

	/** Fills in the login page and logs in; returns the page that follows. */
	protected HtmlPage login(String user, String password) throws IOException {
		return login(URL, user, password);
	}

	/** Logs in to the portal at the given address (the portal of plant P2 is at URL + "p2/"). */
	protected HtmlPage login(String portal, String user, String password) throws IOException {
		HtmlPage page = browser.getPage(portal);
		HtmlForm form = page.getFormByName("loginForm");
		form.getInputByName("loginForm:loginName").setValueAttribute(user);
		form.getInputByName("loginForm:password").setValueAttribute(password);
		return form.getButtonByName("loginForm:login").click();
	}

	/** Logs in a web user with several customers and chooses the one with the given id. */
	protected HtmlPage loginAndChoose(String user, String password, long customerID) throws IOException {
		HtmlPage page = login(user, password);
		// A user with several customers has to land on the customer selection; the URL is the
		// failure message so a wrong landing page is visible.
		assertTrue(page.getUrl().toString(), page.getUrl().getPath().endsWith("/customerselection.xhtml"));
		return choose(page, customerID);
	}

	protected HtmlPage choose(HtmlPage selection, long customerID) throws IOException {
		HtmlForm form = selection.getFormByName("customerForm");
		// The selection takes the customer id as text, e.g. 102 becomes "102".
		form.getInputByName("customerForm:customers_selection").setValueAttribute(String.valueOf(customerID));
		return form.getButtonByName("customerForm:select").click();
	}

	/** Clicks the menu item with the given text. */
	protected HtmlPage menu(HtmlPage page, String item) throws IOException {
		return page.getAnchorByText(item).click();
	}

	protected static void assertShows(HtmlPage page, String text) {
		assertTrue("expected '" + text + "' on " + page.getUrl() + ":\n" + page.asNormalizedText(), page.asNormalizedText().contains(text));
	}

	/** The text shows once: a message is not repeated by the page's own messages. */
	protected static void assertShowsOnce(HtmlPage page, String text) {
		assertShows(page, text);
		String all = page.asNormalizedText();
		// The text is known to be present, so its first and last positions match only when it
		// shows exactly once; the whole page text is the failure message.
		assertEquals(all, all.indexOf(text), all.lastIndexOf(text));
	}

	/**
	 * Clicks a button whose action opens a report (ReportUtils.printReport opens a window on
	 * /generateinetreport); returns the text of the PDF that the report server stand-in answers.
	 */
	protected String report(HtmlElement button) throws IOException {
		// Windows are counted before the click so that only a window opened by this click counts
		// as the report.
		int before = browser.getTopLevelWindows().size();
		HtmlPage page = button.click();
		// Gives the script that opens the report window up to 5000 ms.
		browser.waitForBackgroundJavaScript(5000);
		List<TopLevelWindow> windows = browser.getTopLevelWindows();
		assertTrue("no report window opened on:\n" + page.asNormalizedText(), windows.size() > before);
		// The newest window is taken as the report, and only the text of its first PDF page is
		// returned.
		try (InputStream pdf = windows.get(windows.size() - 1).getEnclosedPage().getWebResponse().getContentAsStream()) {
			return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		}
	}
}
