/*
 * Exercises the delivery note and consignment note pages: search, find rows in the result table,
 * print from a row's button and check the report text. button finds a row's print button by any
 * text in that row. criteria changes the search criteria and takes the page again after the first
 * select, because that select redraws the form.
 */
package obvatia.webportal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * The delivery jobs: delivery notes and correction tickets, consignment notes.
 */
public class DeliveryIT extends PortalIT {

	private HtmlElement button(HtmlPage page, String row) {
		// The first table row whose text contains row is used, and in it the first button whose id
		// contains "print". row must not contain a single quote, because it is placed in the XPath
		// literal as it stands.
		return page.getFirstByXPath("//tr[contains(.,'" + row + "')]//button[contains(@id,'print')]");
	}

	@Test
	public void deliveryNotesOfTheLastDaysListAndPrint() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Delivery notes");
		page = page.getHtmlElementById("deliveryNotesForm:search").click();
		// In the normalized text, table cells are separated by tabs, so this matches consecutive
		// cells of a single row.
		assertShows(page, "Surgery ward\tDelivery note\tPO-1\t3\t26007\t80001");
		assertShows(page, "Maternity ward\tCorrection ticket\tMultiple\t0");

		String note = report(button(page, "PO-1"));
		assertTrue(note, note.contains("report = DeliveryNote.rpt"));
		assertTrue(note, note.contains("{?PARAM_LANGUAGECODE} = en_US"));
		String correction = report(button(page, "Correction ticket"));
		assertTrue(correction, correction.contains("report = CorrectionTicket.rpt"));
	}

	@Test
	public void searchByDeliveryNoteNumber() throws Exception {
		HtmlPage page = criteria(menu(login("WEBUSER1", "welcome1"), "Delivery notes"), "2", "1");
		((HtmlInput) page.getElementByName("deliveryNotesForm:value")).setValueAttribute("70003");
		page = page.getHtmlElementById("deliveryNotesForm:search").click();
		assertShows(page, "70003");
		assertFalse(page.asNormalizedText().contains("70001"));
		// back to delivery date after, which the search keeps for the user
		criteria(page, "1", "3").getHtmlElementById("deliveryNotesForm:search").click();
	}

	private HtmlPage criteria(HtmlPage page, String searchFor, String operator) {
		((HtmlSelect) page.getElementByName("deliveryNotesForm:searchFor")).setSelectedAttribute(searchFor, true);
		browser.waitForBackgroundJavaScript(10000);
		// The update may replace the page, so the searchType select is looked up in the page the
		// window now holds.
		page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
		((HtmlSelect) page.getElementByName("deliveryNotesForm:searchType")).setSelectedAttribute(operator, true);
		return page;
	}

	@Test
	public void consignmentNotesListAndPrint() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Consignment notes");
		page = page.getHtmlElementById("consignmentNotesForm:search").click();
		assertShows(page, "80002");
		String note = report(button(page, "80002"));
		assertTrue(note, note.contains("report = ConsignmentNote.rpt"));
		// The consignment note report is expected to include correction tickets.
		assertTrue(note, note.contains("{?PARAM_CORRECTIONTICKETS} = true"));

		// consignment notes only for customers that have them
		assertFalse(loginAndChoose("WEBUSER2", "welcome2", 102).asNormalizedText().contains("Consignment notes"));
	}
}
