package obvatia.webportal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The linen jobs: orders by date, stock counts, their confirmation and revocation.
 */
public class LinenIT extends PortalIT {

	/** The element found by the XPath in the row of the table that contains the text. */
	private static HtmlElement inRow(HtmlPage page, String text, String xpath) {
		HtmlElement e = page.getFirstByXPath("//tr[contains(normalize-space(.), '" + text + "')]" + xpath);
		assertTrue("no row with '" + text + "' on " + page.getUrl() + ":\n" + page.asNormalizedText(), e != null);
		return e;
	}

	/** Clicks and returns the page shown afterwards (also after an ajax redirect). */
	private HtmlPage click(HtmlElement e) throws IOException {
		e.click();
		browser.waitForBackgroundJavaScript(3000);
		return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
	}

	private static String row(HtmlPage page, String text) {
		return inRow(page, text, "").asNormalizedText();
	}

	@Test
	public void orderByDate() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Order by date");
		assertShows(page, "Week order");
		page = click(page.getHtmlElementById("orderForm:newOrder"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/orderByDateAndDepartment.xhtml"));
		page.getHtmlElementById("orderForm:reference").type("IT order");
		page = click(inRow(page, "Surgery ward", "//button[contains(@id, 'manage')]"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/orderByDateAndDepartmentLines.xhtml"));
		HtmlElement towels = inRow(page, "TOWEL", "//input");
		towels.type("\b5");
		page = click(page.getHtmlElementById("linesForm:saveAndClose"));
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Order entered"));
		assertTrue(row(page, "Maternity ward"), row(page, "Maternity ward").contains("Not ordered"));
	}

	@Test
	public void confirmAndRevokeOrdersByDate() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Confirm orders");
		inRow(page, "Week order", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:confirm"));
		assertTrue(row(page, "Week order"), row(page, "Week order").contains("Confirmed"));
		inRow(page, "Week order", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:revoke"));
		assertTrue(row(page, "Week order"), row(page, "Week order").contains("Entry in progress"));
	}

	@Test
	public void stockCountOfADepartment() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Stock counts");
		page = click(inRow(page, LocalDate.now().toString(), "//button"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/departmentsforstock.xhtml"));
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Not counted"));
		page = click(inRow(page, "Surgery ward", "//button[contains(@id, 'count')]"));
		assertShows(page, "Bed sheet");
		inRow(page, "SHEET", "//input").type("\b15");
		page = click(page.getHtmlElementById("levelsForm:saveAndClose"));
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Counted"));
		assertTrue(row(page, "Maternity ward"), row(page, "Maternity ward").contains("Not counted"));
	}

	@Test
	public void confirmAndRevokeStockCountOrders() throws Exception {
		String counted = LocalDate.now().minusDays(3).toString();
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Confirm stock counts and orders");
		inRow(page, counted, "//div[contains(@class, 'ui-chkbox-box')]").click();
		page.getHtmlElementById("confirmForm:reference").type("IT count");
		page = click(page.getHtmlElementById("confirmForm:confirm"));
		page = menu(page, "Confirm stock counts and orders");
		// norm levels 10, 20, 30 less the counts 4, 8, 12
		assertTrue(row(page, "IT count"), row(page, "IT count").contains("TOWEL 6 SHEET 12 PILLOW 18"));
		inRow(page, "IT count", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:revoke"));
		assertFalse(page.asNormalizedText().contains("IT count"));
		assertTrue(row(page, counted), row(page, counted).contains("Counted"));
	}
}
