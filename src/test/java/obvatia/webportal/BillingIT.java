/*
 * Integration tests of the billing pages, driven through HtmlUnit with PortalIT's login, menu,
 * report and assertion helpers. The search helper opens a page from the menu and searches from a
 * fixed start date, button finds a row's button by the end of its id, and select clicks an invoice
 * row and waits for the page script. Printing is checked on the text that report returns for a
 * clicked control, which names the report file and its parameter values. The invoice numbers,
 * customers and amounts expected come from the seeded data.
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
 * The billing jobs: financial details, invoices (consolidated, appendixes, prints), payments, statements.
 */
public class BillingIT extends PortalIT {

	/** Opens the page from the menu and searches from 2000-01-01. */
	private HtmlPage search(String item, String form) throws Exception {
		// Every search runs as WEBUSER1; the form prefix names both the date input and the search
		// button of that page.
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), item);
		((HtmlInput) page.getElementByName(form + ":fromDate_input")).setValueAttribute("2000-01-01");
		return page.getHtmlElementById(form + ":search").click();
	}

	private HtmlElement button(HtmlPage page, String row, String id) {
		// Takes the first button, inside a row containing the text, whose id ends in a colon plus
		// id. The substring starts one character before the id so that it includes the colon. For
		// example, id "print" (5) on a button id 20 long takes characters 15 to 20, ":print".
		return page.getFirstByXPath("//tr[contains(.,'" + row + "')]//button[substring(@id, string-length(@id) - " + id.length() + ") = ':" + id + "']");
	}

	/** Chooses the invoice's row (a click on its first cell). */
	private HtmlPage select(HtmlPage page, String row) throws Exception {
		((HtmlElement) page.getFirstByXPath("//tbody[@id='invoicesForm:invoices_data']/tr[contains(.,'" + row + "')]/td[1]")).click();
		// The row click is handled by page script; waiting up to 10 seconds lets the dependent
		// buttons update before the page is returned.
		browser.waitForBackgroundJavaScript(10000);
		return page;
	}

	@Test
	public void financialDetailsShowTheAgingOfTheDebtor() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Financial details");
		// The expected text puts tabs between the cells and newlines between the rows of the aging
		// table.
		assertShows(page, "Current\t1,000.00\n30 days\t450.00\n60 days\t1,500.00\n90 days\t500.00");
		assertShows(page, "Unapplied\t250.00\nTotal open\t3,200.00\nPayment terms\t30 days net");
		assertShows(page, "Last payment\t250.00");
		assertShows(page, "Payment method\tCash\nReference\tCASH 19");
	}

	@Test
	public void invoicesWithConsolidatedChildrenPrintThroughTheReportServer() throws Exception {
		HtmlPage page = search("Invoices", "invoicesForm");
		assertShows(page, "26001");
		assertShows(page, "Paid");
		assertShows(page, "Partly paid");
		assertShows(page, "26005 1002 Beta Care Home");

		String consolidated = report(button(page, "26003", "print"));
		assertTrue(consolidated, consolidated.contains("report = ConsolidatedInvoice.rpt"));
		assertTrue(consolidated, consolidated.contains("{?PARAM_LANGUAGECODE} = en_US"));
		// Only the presence of the run ID parameter is checked, not its value.
		assertTrue(consolidated, consolidated.contains("{?PARAM_REPORT_RUN_ID} = "));
		// printing the sub-invoices waits for a chosen invoice that has them
		assertTrue(select(page, "26006").getHtmlElementById("invoicesForm:printSubInvoices").hasAttribute("disabled"));
		// Invoice 26003 has sub-invoices, so once it is chosen the button prints them, as
		// DirectInvoice.rpt.
		assertTrue(report(select(page, "26003").getHtmlElementById("invoicesForm:printSubInvoices")).contains("report = DirectInvoice.rpt"));
		// Printing invoice 26007 passes the sort-on-customer parameter as false.
		assertTrue(report(button(page, "26007", "print")).contains("{?PARAM_SORT_ON_CUSTOMER} = false"));

		String direct = report(button(page, "26006", "print"));
		assertTrue(direct, direct.contains("report = DirectInvoice.rpt"));
		assertTrue(direct, direct.contains("{?PARAM_ASCENDING} = true"));

		// The appendixes list is opened by a script call; the appendix is then found by its
		// description row.
		button(page, "26006", "appendixes").click();
		browser.waitForBackgroundJavaScript(10000);
		String appendix = report(button(page, "Delivered quantities per department", "printAppendix"));
		assertTrue(appendix, appendix.contains("report = AppendixDeliveredQty.rpt"));
		assertTrue(appendix, appendix.contains("{?PARAM_INVOICE_NUMBER} = 26006"));
		assertTrue(appendix, appendix.contains("{?PARAM_WEIGHTUNIT} = kg"));
	}

	@Test
	public void euInvoicesOfAPlantWithoutARInformationShowSubInvoicesAndTheirAppendixes() throws Exception {
		// Logs in on the p2 path; for that plant there is no Payments menu item, and Invoices
		// opens the EU invoices page.
		HtmlPage page = login(URL + "p2/", "WEBUSER1", "welcome1");
		assertFalse(page.asNormalizedText().contains("Payments"));
		page = menu(page, "Invoices");
		assertTrue(page.getUrl().toString(), page.getUrl().getPath().endsWith("/p2/pages/billing/showeuinvoices.xhtml"));
		((HtmlInput) page.getElementByName("invoicesForm:fromDate_input")).setValueAttribute("2000-01-01");
		page = page.getHtmlElementById("invoicesForm:search").click();
		assertShows(page, "26007");
		// The subInvoices button of 26003 fills the subInvoices area, which must list both 26004
		// and 26005; 26005's subAppendixes then offers that invoice's appendix.
		button(page, "26003", "subInvoices").click();
		browser.waitForBackgroundJavaScript(10000);
		String subInvoices = page.getHtmlElementById("invoicesForm:subInvoices").asNormalizedText();
		assertTrue(subInvoices, subInvoices.contains("26004") && subInvoices.contains("26005"));
		button(page, "26005", "subAppendixes").click();
		browser.waitForBackgroundJavaScript(10000);
		String appendix = report(button(page, "Delivered quantities per department", "printAppendix"));
		assertTrue(appendix, appendix.contains("report = AppendixDeliveredQty.rpt"));
		assertTrue(appendix, appendix.contains("{?PARAM_INVOICE_NUMBER} = 26005"));
	}

	@Test
	public void paymentsListWhatTheyPaidAndPrintTheInvoice() throws Exception {
		HtmlPage page = search("Payments", "paymentsForm");
		// A payment row shows reference, method and amount, then the paid invoice number with its
		// customer; the space before the invoice number is part of the expected text.
		assertShows(page, "CHK 7781\tCheck\t1,200.00\t 26001 1001 Acme Hospital, Springfield");
		assertShows(page, "EFT 0042\tElectronic funds transfer\t300.00\t 26002");
		assertTrue(report(button(page, "CHK 7781", "printInvoice")).contains("report = DirectInvoice.rpt"));
	}

	@Test
	public void statementsListAndPrint() throws Exception {
		HtmlPage page = search("Statements", "statementsForm");
		assertShows(page, "9001");
		String statement = report(button(page, "9002", "print"));
		assertTrue(statement, statement.contains("report = Statement.rpt"));
		// The statement print passes sort-on value 1.
		assertTrue(statement, statement.contains("{?PARAM_SORT_ON} = 1"));
		// an invoice line of the statement prints its invoice
		assertTrue(report(button(page, "9002", "printInvoice")).contains("report = DirectInvoice.rpt"));
	}

	@Test
	public void openInvoicesAndWhoSeesBilling() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Invoices");
		((HtmlSelect) page.getElementByName("invoicesForm:type")).setSelectedAttribute("1", true);
		browser.waitForBackgroundJavaScript(10000);
		assertTrue(((HtmlInput) page.getElementByName("invoicesForm:fromDate_input")).getValueAttribute().isEmpty());
		page = page.getHtmlElementById("invoicesForm:search").click();
		// With type 1 the search finds 26002 but not 26001.
		assertShows(page, "26002");
		assertFalse(page.asNormalizedText().contains("26001"));
		// back to all invoices, which the search keeps for the user
		((HtmlSelect) page.getElementByName("invoicesForm:type")).setSelectedAttribute("-1", true);
		// The returned page is not used; the click only makes the search keep the -1 choice.
		page.getHtmlElementById("invoicesForm:search").click();

		// a customer invoiced through another debtor has no billing pages
		HtmlPage beta = loginAndChoose("WEBUSER2", "welcome2", 102);
		assertFalse(beta.asNormalizedText().contains("Invoices"));
		assertFalse(beta.asNormalizedText().contains("Financial details"));
	}
}
