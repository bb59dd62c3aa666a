/*
 * Drives the cost info report pages in the HtmlUnit browser and checks the parameters each report
 * is opened with. Each test opens a page through open or loginAndChoose, fills the shared
 * reportForm with months, choose and select, and hands the submit button to report; assertHas then
 * searches the returned text for "key = value" lines. The proportions exports click submit
 * themselves, require an attachment response, read the text of the first PDF page and look for the
 * written files under target. Selects that redraw the form are followed by a wait for background
 * JavaScript, because later steps read what those scripts update.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The cost info reports: each opens its report with the parameters computed from the input.
 */
public class CostInfoReportsIT extends PortalIT {

	/**
	 * Each text is checked on its own, so a failure names the text that is missing and prints the
	 * whole report; with no texts given, it passes.
	 */
	private static void assertHas(String pdf, String... texts) {
		for (String text : texts) {
			assertTrue("expected '" + text + "' in:\n" + pdf, pdf.contains(text));
		}
	}

	private HtmlPage open(String menuItem) throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), menuItem);
		browser.waitForBackgroundJavaScript(10000); // the page's widgets (pick lists) are made after it has loaded
		return page;
	}

	/**
	 * Both years get the same value, so the range runs from fromMonth to toMonth of one year. The
	 * form is returned so callers can chain a further choice, such as the level.
	 */
	private static HtmlForm months(HtmlPage page, String year, String fromMonth, String toMonth) {
		HtmlForm form = page.getFormByName("reportForm");
		form.getInputByName("reportForm:fromYear_input").setValueAttribute(year);
		form.getInputByName("reportForm:toYear_input").setValueAttribute(year);
		form.getSelectByName("reportForm:fromMonth").setSelectedAttribute(fromMonth, true);
		form.getSelectByName("reportForm:toMonth").setSelectedAttribute(toMonth, true);
		return form;
	}

	/** Moves the item with the given value of a pick list to its chosen items. */
	private static void choose(HtmlPage page, String pickList, String value) {
		// The pick list has no form field to set, so the PrimeFaces widget's own transfer is run
		// in the page. Turning off the effect makes the move finish at once instead of through an
		// animation. The item is found by its data-item-value attribute.
		page.executeJavaScript("var w = PF('widget_reportForm_" + pickList + "'); w.cfg.effect = 'none';"
				+ " w.transfer(w.sourceList.children('[data-item-value=" + value + "]'), w.sourceList, w.targetList, 'command');");
	}

	/**
	 * The wait is needed because changing one of these selects starts a page update that later
	 * steps read.
	 */
	private void select(HtmlPage page, String name, String value) {
		page.getFormByName("reportForm").getSelectByName("reportForm:" + name).setSelectedAttribute(value, true);
		browser.waitForBackgroundJavaScript(10000);
	}

	private String print(HtmlPage page) throws Exception {
		return report((HtmlElement) page.getElementById("reportForm:submit"));
	}

	@Test
	public void monthlyUsage() throws Exception {
		HtmlPage page = open("Monthly usage");
		months(page, "2025", "1", "3").getSelectByName("reportForm:level").setSelectedAttribute("3", true);
		// Surgery and the department level chosen first stay when Show and the years change
		choose(page, "departments", "201");
		// Moving Show away and back redraws parts of the form; the report below then proves that
		// the department and the level were kept.
		select(page, "show", "2");
		select(page, "show", "1");
		// the years changed after the months: no false "end date earlier than start date", Print stays enabled
		for (String name : new String[] { "toYear", "fromYear" }) {
			HtmlInput year = page.getFormByName("reportForm").getInputByName("reportForm:" + name + "_input");
			year.setValueAttribute("2026");
			// setValueAttribute alone runs no page script; the change event triggers the date
			// check whose message is tested below.
			year.fireEvent("change");
			browser.waitForBackgroundJavaScript(10000);
		}
		// Any text containing "earlier" counts as the error message.
		assertFalse(page.asNormalizedText().contains("earlier"));
		// the patient days of January to March 2026 of the chosen department, Surgery
		assertHas(print(page), "report = WebMonthlyUsageNew.rpt", "{?PARAM_STARTDATE} = 2026-01-01", "{?PARAM_ENDDATE} = 2026-03-31",
				"{?PARAM_DEPARTMENT_LIST} = 201", "{?PARAM_CUSTOMER_PATIENTDAYS} = 890", "{?PARAM_ADJUSTPATIENTDAYS} = false", "{?PARAM_SHOW_DEPARTMENTS} = true");
	}

	@Test
	public void inventoryUtilisation() throws Exception {
		HtmlPage page = open("Inventory utilisation");
		months(page, "2026", "2", "2").getSelectByName("reportForm:level").setSelectedAttribute("3", true);
		// The level option "3" is expected to reach the report as PARAM_LEVEL 2, so this pins the
		// mapping between the form's option values and the report's levels.
		assertHas(print(page), "report = MonthlyInventoryUtilizationNew.rpt", "{?PARAM_LEVEL} = 2", "{?PARAM_CUSTOMER_PATIENTDAYS} = 280");
	}

	@Test
	public void receivedQuantities() throws Exception {
		HtmlPage page = open("Received quantities");
		HtmlForm form = page.getFormByName("reportForm");
		form.getInputByName("reportForm:fromDate_input").setValueAttribute("2026-02-01");
		form.getInputByName("reportForm:toDate_input").setValueAttribute("2026-02-28");
		assertHas(print(page), "report = WebQuantitiesRestockingNew.rpt", "{?PARAM_MIN_DATE} = 2026-02-01", "{?PARAM_MAX_DATE} = 2026-02-28");
	}

	@Test
	public void budgetReconciliation() throws Exception {
		HtmlPage page = open("Budget reconciliation");
		months(page, "2026", "4", "6");
		// The chosen months 4 to 6 reach the report as its minimum and maximum, together with the
		// per-month flag.
		assertHas(print(page), "report = WebBudgetReconciliationNew.rpt", "{?PARAM_MIN_WEEK_MONTH} = 4", "{?PARAM_MAX_WEEK_MONTH} = 6",
				"{?PARAM_SHOW_PERMONTH} = true");
	}

	@Test
	public void budgetDetermination() throws Exception {
		HtmlPage page = open("Budget determination");
		page.getFormByName("reportForm").getInputByName("reportForm:date_input").setValueAttribute("2026-06-15");
		// Only the date is set; the report is expected to get the week count of that date's year
		// and the flag for all cost centres.
		assertHas(print(page), "report = WebBudgetDeterminationNew.rpt", "{?PARAM_DATE} = 2026-06-15", "{?PARAM_WEEKS_IN_YEAR} = 53",
				"{?PARAM_COSTCENTER_ALL} = true");
	}

	@Test
	public void consumptionPointBarcodeLabels() throws Exception {
		assertHas(print(open("Consumption point barcode labels")), "report = WebConsumptionPointBarcodeLabels.rpt", "{?PARAM_CUSTOMER_ID} = 101");
	}

	/**
	 * Only the start date and the output option are set; submit is left unclicked so print and
	 * export can each submit it in their own way.
	 */
	private HtmlPage proportions(String printOption) throws Exception {
		HtmlPage page = open("Proportions of delivered quantities");
		HtmlForm form = page.getFormByName("reportForm");
		form.getInputByName("reportForm:fromDate_input").setValueAttribute("2026-03-01");
		form.getSelectByName("reportForm:printOption").setSelectedAttribute(printOption, true);
		return page;
	}

	/** Exports the proportions as the output option asks; returns the text of the download. */
	private String export(String printOption) throws Exception {
		// The click yields a plain Page rather than an HtmlPage, because the response is a
		// download.
		Page download = ((HtmlElement) proportions(printOption).getElementById("reportForm:submit")).click();
		assertTrue(download.getWebResponse().getResponseHeaderValue("Content-Disposition").startsWith("attachment"));
		try (InputStream in = download.getWebResponse().getContentAsStream()) {
			// Only the first page is read, so every expected text must be on page 1.
			return new PdfTextExtractor(new PdfReader(in)).getTextFromPage(1);
		}
	}

	@Test
	public void proportionsOfDeliveredQuantitiesAndExports() throws Exception {
		// PARAM_FROMDATE is matched only as a prefix, so any date value passes here.
		assertHas(print(proportions("1")), "report = WebReportProportionsDeliveryQuantities.rpt", "{?PARAM_FROMDATE} = ", "{?PARAM_CUSTOMER_LIST} = 101",
				"{?PARAM_ISCSVLAYOUT} = false");
		// The start time is taken one second early so that files whose modification time is
		// rounded down to the second still count as written by this run.
		long before = System.currentTimeMillis() - 1000;
		assertHas(export("3"), "report = WebReportProportionsDeliveryQuantitiesCSV.rpt", "format = csv", "{?PARAM_ISCSVLAYOUT} = true");
		assertHas(export("2"), "format = xls");
		// the exports are kept in the plant's export folder (WEBCSVEXPORTDIR) too
		for (String ext : new String[] { ".csv", ".xls" }) {
			// listFiles returns null when target does not exist, hence the null check below.
			File[] files = new File("target").listFiles((dir, name) -> name.startsWith("WebReportProportionsDeliveryQuantities_") && name.endsWith(ext));
			// The time check ignores export files left over from earlier runs.
			assertTrue(ext, files != null && java.util.Arrays.stream(files).anyMatch(f -> f.lastModified() >= before));
		}
	}

	@Test
	public void proportionsKeepTheDateWhenTheChoiceOfCustomersChanges() throws Exception {
		HtmlPage page = menu(loginAndChoose("WEBUSER2", "welcome2", 101), "Proportions of delivered quantities");
		page.getFormByName("reportForm").getInputByName("reportForm:fromDate_input").setValueAttribute("2026-03-01");
		// Switching the customer choice away and back must keep the date typed before, and return
		// the customer list to 101.
		select(page, "customerSelection", "2");
		select(page, "customerSelection", "1");
		assertHas(print(page), "{?PARAM_FROMDATE} = 2026-03-01", "{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void allocationSheet() throws Exception {
		HtmlPage page = open("Allocation sheet");
		// with(DayOfWeek.MONDAY) gives the Monday of the current Monday-to-Sunday week, so on a
		// Sunday it is six days back. By default the report runs from that Monday to that same
		// Monday.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		// one copy for this week, of the customer's two stock count schedules
		assertShows(page, "Surgery wards");
		assertHas(print(page), "report = WebAllocationSheet.rpt", "{?PARAM_REPORT_TYPE} = 2", "{?PARAM_FROMDATE} = " + monday,
				"{?PARAM_TODATE} = " + monday, "{?PARAM_SCHEDULE_ALL} = true", "{?PARAM_NO_OF_COPIES} = 1");
		// the schedule and consumption point chosen first stay when the report type and copies change
		choose(page, "schedules", "6610");
		choose(page, "consumptionPoints", "6301");
		select(page, "reportType", "1");
		select(page, "reportType", "2");
		// several copies, for the weeks from this one to two weeks on: Print waits for both dates
		((HtmlElement) page.getElementById("reportForm:print:1")).click();
		browser.waitForBackgroundJavaScript(10000);
		for (String[] choice : new String[][] { { "multipleCopies", "2" }, { "minDate", "0" }, { "maxDate", "1" } }) {
			// Before copies are chosen, Print is enabled. After that it stays disabled until both
			// the start and the end date are chosen, so only the maxDate choice enables it again.
			assertEquals(!"multipleCopies".equals(choice[0]), ((HtmlElement) page.getElementById("reportForm:submit")).hasAttribute("disabled"));
			select(page, choice[0], choice[1]);
		}
		assertHas(print(page), "{?PARAM_FROMDATE} = " + monday, "{?PARAM_TODATE} = " + monday.plusWeeks(2), "{?PARAM_SCHEDULE_LIST} = 6610",
				"{?PARAM_CONSPOINT_LIST} = 6301");
	}

	@Test
	public void reportNeedsTheMonthsOfItsYears() throws Exception {
		// another user: the years of a report are kept as his settings
		HtmlPage page = menu(loginAndChoose("WEBUSER2", "welcome2", 101), "Monthly usage");
		HtmlForm form = page.getFormByName("reportForm");
		form.getInputByName("reportForm:fromYear_input").setValueAttribute("2030");
		form.getInputByName("reportForm:toYear_input").setValueAttribute("2030");
		((HtmlElement) page.getElementById("reportForm:submit")).click();
		browser.waitForBackgroundJavaScript(10000);
		assertShows(page, "The months of the year 2030 have not been defined.");
	}
}
