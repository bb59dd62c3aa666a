/*
 * Drives the linen pages of the web portal through HtmlUnit as integration tests: ordering by
 * date, stock counting, confirming and revoking, delivery standards, norm stock levels, planned
 * data, product sequence, OR scanning and the report pages. Each test logs in, opens a menu item,
 * acts on table rows found by the text they contain and checks the page shown or the text returned
 * for a report. The helpers inRow, click and enter find elements by row text and wait up to ten
 * seconds for background JavaScript, so ajax updates have landed before the next step. Several
 * tests change stored data and set it back before they end, so later tests and runs start from the
 * same values.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The linen jobs: orders by date, stock counts, their confirmation and revocation; planned data, delivery
 * standards, norm stock levels, product sequence, OR scanning; the linen reports.
 */
public class LinenIT extends PortalIT {

	/** The element found by the XPath in the row of the table that contains the text. */
	private static HtmlElement inRow(HtmlPage page, String text, String xpath) {
		// The text goes inside single quotes in the XPath, so it must not contain one. The second
		// part is searched below the first row, in document order, whose normalized text contains
		// the text; with an empty xpath the row itself is returned. Because contains matches
		// substrings, "SHEET" also matches a row showing "Bed sheet SHEET".
		HtmlElement e = page.getFirstByXPath("//tr[contains(normalize-space(.), '" + text + "')]" + xpath);
		// On failure the message carries the URL and the whole page text, so the log shows what
		// was there instead of the row.
		assertTrue("no row with '" + text + "' on " + page.getUrl() + ":\n" + page.asNormalizedText(), e != null);
		return e;
	}

	/** Clicks and returns the page shown afterwards (also after an ajax redirect). */
	private HtmlPage click(HtmlElement e) throws IOException {
		e.click();
		// The click may load a new page or redirect after an ajax call, so e.getPage() could still
		// be the old one. Asking the window for its current page after the wait gives whatever is
		// shown now.
		browser.waitForBackgroundJavaScript(10000);
		return (HtmlPage) e.getPage().getEnclosingWindow().getEnclosedPage();
	}

	/**
	 * Returns the whole row's text, used both for contains checks and as the assertion message.
	 */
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
		// The backspace removes the last character of the field's current content before 5 is
		// typed. A value of 0 therefore becomes 5, not 05.
		towels.type("\b5");
		page = click(page.getHtmlElementById("linesForm:saveAndClose"));
		// saveAndClose returns to the list of departments, where each row shows its order status.
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Order entered"));
		// The untouched department still shows Not ordered, so the save changed only the managed
		// row.
		assertTrue(row(page, "Maternity ward"), row(page, "Maternity ward").contains("Not ordered"));
	}

	/** Types the quantity into the row's first input and leaves it; returns the page after its ajax. */
	private HtmlPage enter(HtmlPage page, String row, String quantity) throws IOException {
		HtmlElement input = inRow(page, row, "//input");
		// The value is set in one step and a change event is fired by hand, which starts the
		// input's ajax check. The same page object is returned because the ajax updates it in
		// place.
		input.setAttribute("value", quantity);
		input.fireEvent("change");
		browser.waitForBackgroundJavaScript(10000);
		return page;
	}

	@Test
	public void orderQuantityAboveTheMaximum() throws Exception {
		HtmlPage page = click(inRow(menu(login("WEBUSER1", "welcome1"), "Order by date"), "Week order", "//button"));
		page = enter(click(inRow(page, "Surgery ward", "//button[contains(@id, 'manage')]")), "SHEET", "50");
		// The expected maximum of 40 comes from the test data for SHEET.
		assertEquals("The quantity of SHEET is above its maximum to deliver of 40.", page.getHtmlElementById("linesForm:qtyWarning").getTextContent());
		page = click(page.getHtmlElementById("linesForm:clearQty"));
		assertEquals("0", inRow(page, "SHEET", "//input").getAttribute("value"));
		// the order is left unsaved for the list of orders
		click(page.getHtmlElementById("linesForm:chooseOrder"));
		page = click(page.getHtmlElementById("linesForm:leaveOrder"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/orderByDate.xhtml"));
		assertShows(page, "Week order");
	}

	@Test
	public void nextAfterAQuantityChangeOpensTheNextPoint() throws Exception {
		HtmlPage page = click(inRow(menu(login("WEBUSER1", "welcome1"), "Order by date"), "Week order", "//button"));
		// the quantity the week order has, typed again: its check (an ajax) goes before Next
		page = enter(click(inRow(page, "Surgery ward", "//button[contains(@id, 'manage')]")), "TOWEL", "12");
		// Next must open the lines of the following department. This is checked by the department
		// name shown, not by the URL alone.
		page = click(page.getHtmlElementById("linesForm:next"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/orderByDateAndDepartmentLines.xhtml"));
		assertEquals("Surgery / Ward B", page.getHtmlElementById("linesForm:department").asNormalizedText());
	}

	@Test
	public void orderForADayWithoutDelivery() throws Exception {
		HtmlPage page = click(menu(login("WEBUSER1", "welcome1"), "Order by date").getHtmlElementById("orderForm:newOrder"));
		// 1001 is delivered Monday to Friday; HtmlUnit without CSS takes every dialog for shown: the dialog goes by its aria-hidden
		page.executeJavaScript("PF('warningDateDlg2').isVisible = function() { return this.jq.attr('aria-hidden') === 'false'; };");
		// TemporalAdjusters.next never returns today: on a Sunday it gives the Sunday a week
		// later, on a Monday the Sunday six days on.
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
		HtmlElement date = page.getHtmlElementById("orderForm:deliveryDate_input");
		date.setAttribute("value", sunday.toString());
		date.fireEvent("change");
		browser.waitForBackgroundJavaScript(10000);
		// The dialog is found by its text. Its aria-hidden attribute is what the patched isVisible
		// now reads.
		HtmlElement question = page.getFirstByXPath("//div[contains(@class, 'ui-dialog') and contains(., 'not delivered on this date')]");
		assertEquals("false", question.getAttribute("aria-hidden"));
		page = click(page.getHtmlElementById("orderForm:continueWithDate"));
		assertEquals("true", question.getAttribute("aria-hidden"));
		// The page must show the Saturday before that Sunday, formatted as month/day/year,
		// followed by 12:00.
		assertShows(page, sunday.minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")) + " 12:00");
	}

	@Test
	public void confirmOrdersSelectedByStatus() throws Exception {
		// selectInProgress ticks the orders whose status is in progress, which includes Week
		// order.
		HtmlPage page = click(menu(login("WEBUSER1", "welcome1"), "Confirm orders").getHtmlElementById("confirmForm:selectInProgress"));
		assertTrue(((HtmlCheckBoxInput) inRow(page, "Week order", "//input[@type='checkbox']")).isChecked());
		// The report for the ticked orders must not ask for all orders and must carry a list
		// parameter.
		assertHas(report(page.getHtmlElementById("confirmForm:showOrders")), "WebReportOrder.rpt", "{?PARAM_WEBORDER_ALL} = false", "{?PARAM_WEBORDER_LIST} = ");
		page = click(page.getHtmlElementById("confirmForm:selectConfirmed"));
		assertFalse(((HtmlCheckBoxInput) inRow(page, "Week order", "//input[@type='checkbox']")).isChecked());
	}

	@Test
	public void confirmAndRevokeOrdersByDate() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Confirm orders");
		// The styled box of the checkbox is clicked, as a user would click it, so the widget's
		// script toggles the row's selection.
		inRow(page, "Week order", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:confirm"));
		assertTrue(row(page, "Week order"), row(page, "Week order").contains("Confirmed"));
		// After the confirm reloads the list, the row has to be ticked again before it can be
		// revoked.
		inRow(page, "Week order", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:revoke"));
		assertTrue(row(page, "Week order"), row(page, "Week order").contains("Entry in progress"));
	}

	@Test
	public void stockCountOfADepartment() throws Exception {
		HtmlPage page = departmentsToCount(LocalDate.now());
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Not counted"));
		page = click(inRow(page, "Surgery ward", "//button[contains(@id, 'count')]"));
		assertShows(page, "Bed sheet");
		// a refused count stays on the page with what was typed
		inRow(page, "SHEET", "//input").setAttribute("value", "-3");
		// -3 is rejected by the save, and the page keeps the typed -3 rather than the stored
		// value.
		page = click(page.getHtmlElementById("levelsForm:saveAndClose"));
		assertShows(page, "Negative quantities are not allowed.");
		assertEquals("-3", inRow(page, "SHEET", "//input").getAttribute("value"));
		inRow(page, "SHEET", "//input").setAttribute("value", "0");
		// The field holds 0 at this point, so the backspace removes the 0 and the field ends up as
		// 15.
		inRow(page, "SHEET", "//input").type("\b15");
		page = click(page.getHtmlElementById("levelsForm:saveAndClose"));
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Counted"));
		assertTrue(row(page, "Maternity ward"), row(page, "Maternity ward").contains("Not counted"));
	}

	@Test
	public void stockCountAboveTheMaximumFixedAmountsAndSaveAll() throws Exception {
		// Three days ahead is a date that none of the other counting tests in this class count on.
		LocalDate date = LocalDate.now().plusDays(3);
		HtmlPage page = enter(click(inRow(departmentsToCount(date), "Surgery ward", "//button[contains(@id, 'count')]")), "SHEET", "50");
		assertEquals("The quantity of SHEET Bed sheet is above its maximum to deliver of 40.", page.getHtmlElementById("levelsForm:qtyWarning").getTextContent());
		page = click(page.getHtmlElementById("levelsForm:resetQty"));
		assertEquals("0", inRow(page, "SHEET", "//input").getAttribute("value"));
		// markAllFixed ticks the fixed-amount box of each product row; GOWN is checked as a
		// sample, and unmarkAllFixed clears it again.
		page = click(page.getHtmlElementById("levelsForm:markAllFixed"));
		assertTrue(((HtmlCheckBoxInput) inRow(page, "GOWN", "//input[@type='checkbox']")).isChecked());
		page = click(page.getHtmlElementById("levelsForm:unmarkAllFixed"));
		assertFalse(((HtmlCheckBoxInput) inRow(page, "GOWN", "//input[@type='checkbox']")).isChecked());
		// saveAndCloseAll goes back to the schedule rather than the department list, so the count
		// is checked by opening the date again.
		page = click(page.getHtmlElementById("levelsForm:saveAndCloseAll"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/stockcountschedule.xhtml"));
		page = departmentsToCount(date);
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Counted"));
		// counts not confirmed of other dates stop the other counting tests: cleared again
		page = click(inRow(page, "Surgery ward", "//button[contains(@id, 'clear')]"));
		assertTrue(row(page, "Surgery ward"), row(page, "Surgery ward").contains("Not counted"));
	}

	@Test
	public void confirmAndRevokeStockCountOrders() throws Exception {
		// The row for three days ago is found by its ISO date, yyyy-MM-dd, which is how the
		// schedule shows it.
		String counted = LocalDate.now().minusDays(3).toString();
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Confirm stock counts and orders");
		inRow(page, counted, "//div[contains(@class, 'ui-chkbox-box')]").click();
		// The reference is what identifies the confirmed order in the list afterwards.
		page.getHtmlElementById("confirmForm:reference").type("IT count");
		page = click(page.getHtmlElementById("confirmForm:confirm"));
		// Opening the menu item again reloads the list with the new order.
		page = menu(page, "Confirm stock counts and orders");
		// norm levels 10, 20, 30 less the counts 4, 8, 12
		assertTrue(row(page, "IT count"), row(page, "IT count").contains("TOWEL 6 SHEET 12 PILLOW 18"));
		inRow(page, "IT count", "//div[contains(@class, 'ui-chkbox-box')]").click();
		page = click(page.getHtmlElementById("confirmForm:revoke"));
		// After revoking, the order is gone from the list, and the date's count goes back to
		// status Counted.
		assertFalse(page.asNormalizedText().contains("IT count"));
		assertTrue(row(page, counted), row(page, counted).contains("Counted"));
	}

	/** Opens the quantities of the distribution point on a delivery standards page and sets the first quantity of the product. */
	private HtmlPage setFirstQuantity(String menuItem, String distributionPoint, String product, String quantity) throws Exception {
		// Each call logs in afresh and opens the menu item, so it does not depend on the page a
		// test was left on.
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), menuItem);
		page = click(inRow(page, distributionPoint, "//button"));
		HtmlElement qty = inRow(page, product, "//input");
		String old = qty.getAttribute("value");
		qty.setAttribute("value", quantity);
		// The save leads back to the list of points. Opening the point again reads the quantity
		// from storage, not from the form that was just edited.
		page = click(page.getHtmlElementById("quantitiesForm:save"));
		page = click(inRow(page, distributionPoint, "//button"));
		assertTrue(inRow(page, product, "//input").getAttribute("value"), quantity.equals(inRow(page, product, "//input").getAttribute("value")));
		// The reopened page is returned so the caller can go on with it and put the value back.
		return page;
	}

	@Test
	public void maintainDeliveryStandards() throws Exception {
		HtmlPage page = setFirstQuantity("Delivery standards", "Maternity ward", "TOWEL", "7");
		// The quantities page of the delivery standards must show Fri.
		assertShows(page, "Fri");
		// a decimal quantity is refused and nothing is stored
		inRow(page, "TOWEL", "//input").setAttribute("value", "1.5");
		page = click(page.getHtmlElementById("quantitiesForm:save"));
		assertShows(page, "Decimal values are not allowed.");
		// Back, then reopening the point, shows what is stored: the earlier 7, since the rejected
		// 1.5 was not saved.
		page = click(inRow(click(page.getHtmlElementById("quantitiesForm:back")), "Maternity ward", "//button"));
		assertEquals("7", inRow(page, "TOWEL", "//input").getAttribute("value"));
		// TOWEL is set to 5 before the test ends, so the test's 7 does not stay for later tests
		// and runs.
		inRow(page, "TOWEL", "//input").setAttribute("value", "5");
		click(page.getHtmlElementById("quantitiesForm:save"));
	}

	@Test
	public void maintainNormStockLevels() throws Exception {
		HtmlPage page = setFirstQuantity("Norm stock levels", "Maternity ward", "PILLOW", "33");
		assertShows(page, "Sun");
		// PILLOW is set to 30 before the test ends, so the test's 33 does not stay.
		inRow(page, "PILLOW", "//input").setAttribute("value", "30");
		click(page.getHtmlElementById("quantitiesForm:save"));
	}

	@Test
	public void enterPlannedData() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Planned data");
		page = click(inRow(page, "Maternity ward", "//button"));
		// 3650 is the planned SHEET quantity of the Maternity ward in the test data; the test puts
		// it back at the end.
		assertTrue(row(page, "SHEET"), row(page, "SHEET").contains("3650"));
		inRow(page, "SHEET", "//input").setAttribute("value", "4000");
		page = click(page.getHtmlElementById("plannedForm:save"));
		page = click(inRow(page, "Maternity ward", "//button"));
		assertTrue(inRow(page, "SHEET", "//input").getAttribute("value").equals("4000"));
		inRow(page, "SHEET", "//input").setAttribute("value", "3650");
		click(page.getHtmlElementById("plannedForm:save"));
	}

	@Test
	public void linenAssistantQuantitiesPerWeek() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Linen assistant quantities per week");
		String pdf = report(page.getHtmlElementById("reportForm:submit"));
		assertTrue(pdf, pdf.contains("WebLinenAssistantQuantitiesPerWeek.rpt"));
		// The toWeek field's value, as the form offers it, must reach the report unchanged as its
		// to-week parameter.
		assertTrue(pdf, pdf.contains("{?PARAM_TO_WEEK} = " + page.getHtmlElementById("reportForm:toWeek").getAttribute("value")));
	}

	@Test
	public void productSequence() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Product sequence");
		page = click(inRow(page, "Maternity ward", "//button"));
		page.executeJavaScript("jQuery.fx.off = true;"); // HtmlUnit does not finish the list's animations
		// Clicking the TOWEL item selects it, so the move-down button acts on it.
		page = click(page.getFirstByXPath("//li[contains(., 'TOWEL')]"));
		assertShows(click(page.getFirstByXPath("//button[contains(@class, 'ui-orderlist-button-move-down')]")), "List Reordered");
		// The move alone is not stored; save does that, and reopening the point reads the stored
		// order.
		page = click(page.getHtmlElementById("reorderForm:save"));
		page = click(inRow(page, "Maternity ward", "//button"));
		String order = "";
		// The item texts are joined with spaces so their relative order can be compared by
		// position in one string.
		for (Object li : page.getByXPath("//li[contains(@class, 'ui-orderlist-item')]")) {
			order += ((HtmlElement) li).asNormalizedText() + " ";
		}
		// With TOWEL moved one place down, the stored order must be SHEET, TOWEL, PILLOW.
		assertTrue(order, order.indexOf("SHEET") < order.indexOf("TOWEL") && order.indexOf("TOWEL") < order.indexOf("PILLOW"));
		// Animations are switched off again, on the page opened by the last click, for the same
		// reason as before.
		page.executeJavaScript("jQuery.fx.off = true;");
		page.<HtmlElement>getFirstByXPath("//li[contains(., 'TOWEL')]").click();
		// TOWEL is moved back up and the order saved, so the sequence is left as the test found
		// it.
		click(page.getFirstByXPath("//button[contains(@class, 'ui-orderlist-button-move-up')]"));
		click(page.getHtmlElementById("reorderForm:save"));
	}

	/**
	 * Puts the ID code in the scan field and presses the named scanForm button, such as verify or
	 * remove.
	 */
	private HtmlPage scan(HtmlPage page, String button, String idCode) throws Exception {
		HtmlElement input = page.getHtmlElementById("scanForm:scannedID");
		input.setAttribute("value", idCode);
		return click(page.getHtmlElementById("scanForm:" + button));
	}

	@Test
	public void orScanning() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "OR scanning");
		page = scan(page, "verify", "90000101");
		page = scan(page, "verify", "90000102");
		String summary = page.getHtmlElementById("scanForm:summary").asNormalizedText();
		// The summary's columns are tab separated; two verified codes count 2 for the Surgery
		// ward.
		assertTrue(summary, summary.contains("Surgery ward\t2"));
		assertShows(page, "Last scanned: 90000102 ORHIP");
		assertShows(page, "Ordered for: ORHIP Surgery ward");
		// Removing 90000102 must drop it from the page, leaving only 90000101 to submit.
		page = scan(page, "remove", "90000102");
		assertFalse(page.asNormalizedText().contains("90000102"));
		// Submitting clears the scanned list, so 90000101 no longer appears.
		page = click(page.getHtmlElementById("scanForm:submit"));
		assertFalse(page.asNormalizedText().contains("90000101"));
		// ordered: not taken again, and on the order's lines of the surgery ward
		assertShows(scan(page, "verify", "90000101"), "has been scanned already");
		page = menu(page, "Order by date");
		assertShows(page, "OR scanning");
		// The submitted scans show up as an order named OR scanning. Its Surgery ward lines hold
		// ORHIP with 1, the one scan left after the removal.
		page = click(inRow(click(inRow(page, "OR scanning", "//button")), "Surgery ward", "//button[contains(@id, 'manage')]"));
		assertEquals("1", inRow(page, "ORHIP", "//input").getAttribute("value"));
	}

	@Test
	public void orScanningRefusesCodes() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "OR scanning");
		// scan returns the page after its click, which the ajax updated in place. That is why the
		// same page object also shows Not accepted.
		assertShows(scan(page, "verify", "12345"), "does not match any ID code configuration");
		assertShows(page, "Not accepted");
		// A code of the right form that was never delivered to this customer is refused with its
		// own message.
		assertShows(scan(page, "verify", "90000999"), "has not been delivered to this customer");
	}

	/** Opens the report page from the menu and submits it; returns the text of the report. */
	private String reportOf(String menuItem) throws Exception {
		// Logs in, opens the report page and submits it with the form's defaults.
		return report(menu(login("WEBUSER1", "welcome1"), menuItem).getHtmlElementById("reportForm:submit"));
	}

	/**
	 * Each part must occur somewhere in the text. The whole text is the failure message, so a
	 * failing run shows everything the report received.
	 */
	private static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text, text.contains(part));
		}
	}

	/** Exports the planned data as the output option asks and returns the text of the download. */
	private String export(HtmlPage page, String option) throws Exception {
		// The print option is chosen, and printing is unticked. The XLS box is ticked only for
		// option 2, so it always matches the option.
		page.<HtmlSelect>getHtmlElementById("reportForm:printOption_input").setSelectedAttribute(option, true);
		page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:printReport_input").setChecked(false);
		page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:exportToXLS_input").setChecked("2".equals(option));
		// The export click gives the download directly rather than a new page, so its response
		// body is read.
		Page download = page.getHtmlElementById("reportForm:export").click();
		try (InputStream in = download.getWebResponse().getContentAsStream()) {
			// The download is read as a PDF and only the text of its first page is returned;
			// try-with-resources closes the stream.
			return new PdfTextExtractor(new PdfReader(in)).getTextFromPage(1);
		}
	}

	@Test
	public void plannedDataReportAndExports() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Planned data report");
		// two chosen distribution points reach the report each; the pick list keeps its lists in hidden selects,
		// which its script can't fill in HtmlUnit: fill them as it does
		for (HtmlElement item : page.getHtmlElementById("reportForm:distributionPoints").getElementsByTagName("li")) {
			String value = item.getAttribute("data-item-value");
			HtmlOption option = (HtmlOption) page.createElement("option");
			option.setValueAttribute(value);
			// String.matches needs the whole value to match, so only 8201 and 8202 go to the
			// target list; all others go to the source. Each option is selected so the form
			// submits it.
			page.getHtmlElementById("reportForm:distributionPoints_" + (value.matches("8201|8202") ? "target" : "source")).appendChild(option);
			option.setSelected(true);
		}
		// Each chosen point must appear as its own list parameter, and the from date defaults to
		// today.
		assertHas(report(page.getHtmlElementById("reportForm:submit")), "WebPlannedData.rpt", "{?PARAM_FROMDATE} = " + LocalDate.now(),
				"{?PARAM_CONSPOINT_ALL} = false", "{?PARAM_CONSPOINT_LIST} = 8201", "{?PARAM_CONSPOINT_LIST} = 8202");
		// Option 2 exports as xls without the CSV layout, and option 3 exports as csv with it.
		assertHas(export(page, "2"), "WebPlannedDataCSV.rpt", "format = xls", "{?PARAM_ISCSVLAYOUT} = false");
		assertHas(export(page, "3"), "format = csv", "{?PARAM_ISCSVLAYOUT} = true");
	}

	/** Moves the items of the values to the chosen list of the pick list, as its buttons do, and waits for its ajax. */
	private void choose(HtmlPage page, String pickList, String... values) {
		for (String value : values) {
			// Switching off the effect makes the move happen without an animation. The value goes
			// unquoted into the attribute selector, so it has to be a plain token such as digits.
			page.executeJavaScript("var w = PF('widget_reportForm_" + pickList + "'); w.cfg.effect = 'none';"
					+ " w.transfer(w.sourceList.children('[data-item-value=" + value + "]'), w.sourceList, w.targetList, 'command');");
			// Each transfer starts its own ajax, so the wait is repeated for each value.
			browser.waitForBackgroundJavaScript(10000);
		}
	}

	@Test
	public void plannedDataReportOfChosenPointsAndProducts() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Planned data report");
		// the pick lists' script gives every item offered, as nothing chosen; a run with rows takes its id, the next run gets another
		browser.waitForBackgroundJavaScript(10000);
		String first = runID(report(page.getHtmlElementById("reportForm:submit")));
		// Two runs of the untouched form must give different run ids, as each of them has rows.
		assertNotEquals(first, runID(report(page.getHtmlElementById("reportForm:submit"))));
		// the points stay chosen when a product is chosen (its ajax renders the form again): the towels of both points
		choose(page, "distributionPoints", "8201", "8202");
		choose(page, "products", "6031");
		String pdf = report(page.getHtmlElementById("reportForm:submit"));
		assertHas(pdf, "{?PARAM_CONSPOINT_LIST} = 8201", "{?PARAM_CONSPOINT_LIST} = 8202", "{?PARAM_PRODUCT_LIST} = 6031");
		// With points and a product chosen, the runs still have rows, so consecutive runs again
		// differ in their id.
		assertNotEquals(runID(pdf), runID(report(page.getHtmlElementById("reportForm:submit"))));
		// a chosen cost centre leaves out these points, which have none: no rows, the id is left to the next run
		choose(page, "costCenters", "6400");
		// Both runs print the same id, since the first one had no rows and did not use it up.
		assertEquals(runID(report(page.getHtmlElementById("reportForm:submit"))), runID(report(page.getHtmlElementById("reportForm:submit"))));
	}

	@Test
	public void plannedDataReportOfChosenCustomers() throws Exception {
		// The customer 101 is chosen when logging in.
		HtmlPage page = menu(loginAndChoose("WEBUSER2", "welcome2", 101), "Planned data report");
		// the date given first is kept when the choice of customers renders the form again
		String yesterday = LocalDate.now().minusDays(1).toString();
		// The date is set before the customer selection changes, since that change renders the
		// form again, and the test checks that the date survives it.
		page.getHtmlElementById("reportForm:minDate_input").setAttribute("value", yesterday);
		// Option 2 of the customer selection is chosen. Its ajax is waited for before the
		// customers pick list is used.
		page.<HtmlSelect>getHtmlElementById("reportForm:customerSelection_input").setSelectedAttribute("2", true);
		browser.waitForBackgroundJavaScript(10000);
		choose(page, "customers", "102", "101");
		// both (every one offered) allow planned data to be recalculated: their products are offered, a chosen one gives rows (the next run gets another id)
		choose(page, "products", "6031");
		String pdf = report(page.getHtmlElementById("reportForm:submit"));
		assertHas(pdf, "{?PARAM_FROMDATE} = " + yesterday, "{?PARAM_CUSTOMER_ALL} = true", "{?PARAM_PRODUCT_LIST} = 6031");
		assertNotEquals(runID(pdf), runID(report(page.getHtmlElementById("reportForm:submit"))));
	}

	private static String runID(String pdf) {
		// Takes the first run id in the report text. For example, "{?PARAM_REPORT_RUN_ID} = 42"
		// gives "42"; with no such line the assertion fails and shows the text.
		Matcher m = Pattern.compile("\\{\\?PARAM_REPORT_RUN_ID\\} = (\\d+)").matcher(pdf);
		assertTrue(pdf, m.find());
		return m.group(1);
	}

	@Test
	public void plannedDataReportOfAPeriodWithoutQuantities() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Planned data report");
		HtmlElement submit = page.getHtmlElementById("reportForm:submit");
		// a run without rows leaves its id to the next run: two years back no list has quantities
		for (String date : new String[] { LocalDate.now().minusYears(2).toString(), LocalDate.now().toString() }) {
			page.getHtmlElementById("reportForm:minDate_input").setAttribute("value", date);
			page.getHtmlElementById("reportForm:maxDate_input").setAttribute("value", date);
			String first = runID(report(submit));
			// The expected result is true only for today. Two years back, the two runs share an id
			// (false equals false); today they differ (true equals true).
			assertEquals(date, date.equals(LocalDate.now().toString()), !first.equals(runID(report(submit))));
		}
	}

	@Test
	public void blankOrderForms() throws Exception {
		// The default blank order form is for next Monday, which is never today, and is for
		// customer 1001.
		assertHas(reportOf("Blank order forms"), "WebBlankOrderPerDay.rpt",
				"{?PARAM_DATE} = " + LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)), "{?PARAM_CUSTOMER_NUMBER} = 1001", "{?PARAM_DAY_DESC} = Monday");
	}

	@Test
	public void blankOrderFormsDayFollowsTheSheet() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Blank order forms");
		for (String[] sheet : new String[][] { { "1", "true" }, { "0", "false" } }) { // a week, then one day: the day list follows at once
			// Option 1 of the sheet type must disable the day list and option 0 must enable it.
			// The message is the option tried.
			page.getHtmlElementById("reportForm:sheetType:" + sheet[0]).click();
			browser.waitForBackgroundJavaScript(10000);
			assertEquals(sheet[0], sheet[1], String.valueOf(page.getHtmlElementById("reportForm:dayNumber_input").hasAttribute("disabled")));
		}
		// the day of today's weekday: a week on, clear of the counts of the coming days
		DayOfWeek today = LocalDate.now().getDayOfWeek();
		// DayOfWeek values run from 1 for Monday to 7 for Sunday. Choosing today's weekday on a
		// Wednesday selects 3, and the report date must then be today plus 7.
		page.<HtmlSelect>getHtmlElementById("reportForm:dayNumber_input").setSelectedAttribute(String.valueOf(today.getValue()), true);
		assertHas(report(page.getHtmlElementById("reportForm:submit")), "WebBlankOrderPerDay.rpt", "{?PARAM_DATE} = " + LocalDate.now().plusDays(7),
				"{?PARAM_DAY_DESC} = " + today.getDisplayName(TextStyle.FULL, Locale.ENGLISH));
	}

	@Test
	public void stockCountsAndOrdersReport() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Stock counts and orders report");
		// The untouched form must give method 0, the customer's name and today's weekday in
		// English.
		assertHas(report(page.getHtmlElementById("reportForm:submit")), "NewWebOrder.rpt", "{?PARAM_METHOD} = 0", "{?PARAM_CUSTOMER_NAME} = Acme Hospital",
				"{?PARAM_DAY_DESC} = " + LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
		// a typed count date renders the departments again as a chosen one does: none a month ago, the maternity ward three days ago
		for (int daysAgo : new int[] { 30, 3 }) {
			HtmlElement date = page.getHtmlElementById("reportForm:countDate_input");
			date.setAttribute("value", LocalDate.now().minusDays(daysAgo).toString());
			date.fireEvent("change");
			browser.waitForBackgroundJavaScript(10000);
			// The values of the department options are joined with commas: none gives an empty
			// string, while the maternity ward three days ago gives "202".
			assertEquals(daysAgo == 3 ? "202" : "", page.<HtmlElement>getHtmlElementById("reportForm:departments_source").getElementsByTagName("option")
					.stream().map(o -> o.getAttribute("value")).collect(java.util.stream.Collectors.joining(",")));
		}
	}

	@Test
	public void ordersByDateReportPagesPerDistributionPoint() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Orders by date report");
		// the level is kept for the user: the test ends on the level it starts with
		for (String[] level : new String[][] { { "2", "true" }, { "3", "false" } }) {
			page.<HtmlSelect>getHtmlElementById("reportForm:showLevel_input").setSelectedAttribute(level[0], true);
			browser.waitForBackgroundJavaScript(10000);
			// Level 2 must turn on a page break per distribution point, and level 3 must turn it
			// off.
			assertHas(report(page.getHtmlElementById("reportForm:submit")), "WebReportOrder.rpt", "{?PARAM_DELIVERYDATE} = " + LocalDate.now(),
					"{?PARAM_SHOW_LEVEL} = " + level[0], "{?PARAM_PAGEBREAK_PER_CONSPOINT} = " + level[1]);
		}
		// a page break taken off stays when a date is chosen (its ajax renders the lists of the date again)
		page.<HtmlSelect>getHtmlElementById("reportForm:showLevel_input").setSelectedAttribute("2", true);
		browser.waitForBackgroundJavaScript(10000);
		page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:pageBreak_input").setChecked(false);
		// The date widget's select event is fired by script, as choosing a date in the calendar
		// does. That re-renders the lists while the page break stays off.
		page.executeJavaScript("PF('widget_reportForm_deliveryDate').fireDateSelectEvent()");
		browser.waitForBackgroundJavaScript(10000);
		assertHas(report(page.getHtmlElementById("reportForm:submit")), "{?PARAM_SHOW_LEVEL} = 2", "{?PARAM_PAGEBREAK_PER_CONSPOINT} = false");
		// a typed date renders the lists again as a chosen one does: the order of next week is offered
		String nextWeek = LocalDate.now().plusDays(7).toString();
		HtmlElement date = page.getHtmlElementById("reportForm:deliveryDate_input");
		date.setAttribute("value", nextWeek);
		date.fireEvent("change");
		browser.waitForBackgroundJavaScript(10000);
		// After the typed date's ajax, item 8501 is offered with the label 1.
		assertEquals("1", page.<DomElement>getFirstByXPath("//li[@data-item-value='8501']").getAttribute("data-item-label"));
		assertHas(report(page.getHtmlElementById("reportForm:submit")), "{?PARAM_DELIVERYDATE} = " + nextWeek);
		// Level 3 is chosen and a report is run with it before the test ends.
		page.<HtmlSelect>getHtmlElementById("reportForm:showLevel_input").setSelectedAttribute("3", true);
		browser.waitForBackgroundJavaScript(10000);
		report(page.getHtmlElementById("reportForm:submit"));
	}

	@Test
	public void activitiesPerCustomerReport() throws Exception {
		// The default start of the activities report is the first day of the current month.
		assertHas(reportOf("Activities per customer"), "WebActivitiesperCustomerNew.rpt", "{?PARAM_FROMDELIVERYDATE} = " + LocalDate.now().withDayOfMonth(1));
	}

	@Test
	public void performanceReport() throws Exception {
		assertHas(reportOf("Performance"), "WebPerformanceNew.rpt", "{?PARAM_SHOWLEVEL} = 0", "{?PARAM_ACTIVITY_ALL} = true");
	}

	@Test
	public void reportsRefuseWrongPeriods() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Activities per customer");
		// A start two days ahead, with the default end left as it is, puts the end before the
		// start.
		page.<HtmlElement>getHtmlElementById("reportForm:fromDate_input").setAttribute("value", LocalDate.now().plusDays(2).toString());
		assertShows(click(page.getHtmlElementById("reportForm:submit")), "The end date cannot be earlier than the start date.");
		page = menu(page, "Planned data report");
		// A start two years back with the default end exceeds the 12 month limit.
		page.<HtmlElement>getHtmlElementById("reportForm:minDate_input").setAttribute("value", LocalDate.now().minusYears(2).toString());
		assertShows(click(page.getHtmlElementById("reportForm:submit")), "The selected period cannot be longer than 12 months.");
	}

	@Test
	public void newOrderForADateWithAnOrderContinuesThatOrder() throws Exception {
		HtmlPage page = click(menu(login("WEBUSER1", "welcome1"), "Order by date").getHtmlElementById("orderForm:newOrder"));
		// A week on, the Surgery ward already has an order, so starting a new one asks whether to
		// continue it.
		page.getHtmlElementById("orderForm:deliveryDate_input").setAttribute("value", LocalDate.now().plusDays(7).toString());
		page = click(inRow(page, "Surgery ward", "//button[contains(@id, 'manage')]"));
		assertShows(page, "An order for this delivery date exists already. Continue that order?");
		page = click(page.getHtmlElementById("orderForm:continueExisting"));
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/orderByDateAndDepartmentLines.xhtml"));
		// Continuing opens the existing order, whose TOWEL quantity is 12.
		assertTrue(inRow(page, "TOWEL", "//input").getAttribute("value").equals("12"));
	}

	@Test
	public void noNewOrderForAPointAlreadyBeingPacked() throws Exception {
		HtmlPage page = click(menu(login("WEBUSER1", "welcome1"), "Order by date").getHtmlElementById("orderForm:newOrder"));
		page.getHtmlElementById("orderForm:deliveryDate_input").setAttribute("value", LocalDate.now().plusDays(9).toString());
		// Nine days on, the Maternity ward is refused with this message, and the page stays on the
		// department list.
		page = click(inRow(page, "Maternity ward", "//button[contains(@id, 'manage')]"));
		assertShows(page, "Orders for tomorrow are closed.");
		assertTrue(page.getUrl().getPath().endsWith("/orderByDateAndDepartment.xhtml"));
	}

	/** Opens the departments to count on the schedule line of the date, answering Yes to a question about other counts. */
	private HtmlPage departmentsToCount(LocalDate date) throws Exception {
		HtmlPage page = click(inRow(menu(login("WEBUSER1", "welcome1"), "Stock counts"), date.toString(), "//button"));
		// Up to two questions about other counts may come before the departments. Each is answered
		// only while the schedule is still shown and its error element, scheduleForm:error1 or
		// error2, has text.
		for (String yes : new String[] { "scheduleForm:continue1", "scheduleForm:continue2" }) {
			if (page.getUrl().getPath().endsWith("/stockcountschedule.xhtml")
					&& !page.getHtmlElementById(yes.replace("continue", "error")).asNormalizedText().isEmpty()) {
				page = click(page.getHtmlElementById(yes));
			}
		}
		// However many questions were answered, the helper must end on the list of departments to
		// count.
		assertTrue(page.getUrl().getPath(), page.getUrl().getPath().endsWith("/departmentsforstock.xhtml"));
		return page;
	}

	@Test
	public void countingAskAboutCountsNotConfirmedOfOtherDates() throws Exception {
		LocalDate later = LocalDate.now().plusDays(2);
		// the blank order forms of that day made its orders first: the route's count takes them
		HtmlPage blank = menu(login("WEBUSER1", "welcome1"), "Blank order forms");
		// The one-day sheet enables the day list, so later's weekday can be chosen. The report
		// date then must be later itself.
		blank.getHtmlElementById("reportForm:sheetType:0").click();
		browser.waitForBackgroundJavaScript(10000);
		blank.<HtmlSelect>getHtmlElementById("reportForm:dayNumber_input").setSelectedAttribute(String.valueOf(later.getDayOfWeek().getValue()), true);
		assertHas(report(blank.getHtmlElementById("reportForm:submit")), "{?PARAM_DATE} = " + later);
		HtmlPage page = click(inRow(departmentsToCount(later), "Surgery ward", "//button[contains(@id, 'count')]"));
		// Typing a backspace then 3 into the empty or single-digit TOWEL field leaves a count of 3
		// for the Surgery ward.
		inRow(page, "TOWEL", "//input").type("\b3");
		assertTrue(row(click(page.getHtmlElementById("levelsForm:saveAndClose")), "Surgery ward").contains("Counted"));
		// Tomorrow's schedule line must now report the unconfirmed count of later, shown as
		// day-month-year.
		page = click(inRow(menu(login("WEBUSER1", "welcome1"), "Stock counts"), LocalDate.now().plusDays(1).toString(), "//button"));
		assertTrue(page.getHtmlElementById("scheduleForm:error2").asNormalizedText(), page.getHtmlElementById("scheduleForm:error2").asNormalizedText()
				.contains("There are counts not confirmed of " + later.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
		// Cancelling the question keeps the user on the schedule instead of opening the
		// departments.
		page = click(page.getHtmlElementById("scheduleForm:cancel2"));
		assertTrue(page.getUrl().getPath().endsWith("/stockcountschedule.xhtml"));
	}
}
