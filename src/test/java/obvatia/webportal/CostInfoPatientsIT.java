package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The cost info jobs of patient days, occupation levels, allocation of deliveries and BI content.
 */
public class CostInfoPatientsIT extends PortalIT {

	/**
	 * Field names are the form name, a colon and the field name. This picks the option by its
	 * value and returns the same page without waiting for any ajax answer.
	 */
	private static HtmlPage select(HtmlPage page, String form, String name, String value) {
		page.getFormByName(form).getSelectByName(form + ":" + name).setSelectedAttribute(value, true);
		return page;
	}

	private static String value(HtmlPage page, String form, String name) {
		return page.getFormByName(form).getInputByName(form + ":" + name).getValueAttribute();
	}

	/**
	 * Returns the page the button leads to, which may be a different object from the page passed
	 * in.
	 */
	private static HtmlPage click(HtmlPage page, String form, String button) throws Exception {
		return page.getFormByName(form).getButtonByName(form + ":" + button).click();
	}

	/**
	 * A null quarter leaves the quarter list as the page shows it. Only the per-week view passes
	 * one.
	 */
	private HtmlPage showPatients(HtmlPage page, String year, String quarter) throws Exception {
		page.getFormByName("patientsForm").getInputByName("patientsForm:year_input").setValueAttribute(year);
		if (quarter != null) {
			select(page, "patientsForm", "quarter", quarter);
		}
		return click(page, "patientsForm", "show");
	}

	/** Enters adjusted patient days of the second department in a column of a year of its own, saves, and reads them back. */
	private void adjustPatientDays(String menuItem, String year, String quarter, String column) throws Exception {
		HtmlPage page = showPatients(menu(login("WEBUSER1", "welcome1"), menuItem), year, quarter);
		assertShows(page, "2 Maternity");
		// Row 1 is the second department, Maternity. The column is the index of the month, period
		// or week shown.
		page.getFormByName("patientsForm").getInputByName("patientsForm:patients:1:value" + column).setValueAttribute("310");
		// Saves, then opens the menu and shows again, so the value read back comes from a fresh
		// page and not from the typed form.
		page = showPatients(menu(click(page, "patientsForm", "save"), menuItem), year, quarter);
		assertEquals("310", value(page, "patientsForm", "patients:1:value" + column));
		// The first department's cell stays 0, so the save touches only the row that was changed.
		assertEquals("0", value(page, "patientsForm", "patients:0:value" + column));
	}

	@Test
	public void adjustedPatientDaysPerMonth() throws Exception {
		// Each test uses a year of its own, so what one saves never shows in another.
		adjustPatientDays("Adjust patient days", "2035", null, "4");
	}

	@Test
	public void adjustedPatientDaysPerPeriod() throws Exception {
		adjustPatientDays("Adjust patient days per period", "2036", null, "12");
	}

	@Test
	public void adjustedPatientDaysPerWeek() throws Exception {
		// 2037 has 53 weeks: the last quarter shows week 53
		adjustPatientDays("Adjust patient days per week", "2037", "4", "13");
	}

	private HtmlPage occupation(HtmlPage page, String level, String budgetUnit) throws Exception {
		page = menu(page, "Occupation level per month");
		// The month (3) and budget unit are chosen before the year is typed.
		HtmlForm form = select(select(page, "occupationForm", "month", "3"), "occupationForm", "budgetUnit", budgetUnit).getFormByName("occupationForm");
		form.getInputByName("occupationForm:year_input").setValueAttribute("2034");
		// the month, unit and year chosen first stay when the level changes
		if (!"1".equals(level)) {
			select(page, "occupationForm", "level", level);
			browser.waitForBackgroundJavaScript(10000);
			page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
		}
		return click(page, "occupationForm", "retrieve");
	}

	@Test
	public void occupationLevelPerMonth() throws Exception {
		HtmlPage page = occupation(login("WEBUSER1", "welcome1"), "1", "6020");
		assertShows(page, "2 Maternity");
		page.getFormByName("occupationForm").getInputByName("occupationForm:budgets:1:quantity").setValueAttribute("25");
		page = occupation(click(page, "occupationForm", "save"), "1", "6020");
		assertEquals("25", value(page, "occupationForm", "budgets:1:quantity"));
		// in patient days the levels are others: the unit chosen stays
		page = occupation(page, "1", "6021");
		// The unit that is still selected is read from the select's first selected option.
		assertEquals("6021", page.getFormByName("occupationForm").getSelectByName("occupationForm:budgetUnit").getSelectedOptions().get(0).getValueAttribute());
		assertEquals("0", value(page, "occupationForm", "budgets:1:quantity"));
		// the customer as a whole has a level of its own
		page = occupation(page, "2", "6020");
		assertEquals("2034", value(page, "occupationForm", "year_input"));
		assertEquals("0", value(page, "occupationForm", "budgets:0:quantity"));
		page.getFormByName("occupationForm").getInputByName("occupationForm:budgets:0:quantity").setValueAttribute("40");
		page = occupation(click(page, "occupationForm", "save"), "2", "6020");
		assertEquals("40", value(page, "occupationForm", "budgets:0:quantity"));
	}

	private HtmlPage allocateTo(HtmlPage page, String distributionPointID) throws Exception {
		page = menu(page, "Allocate deliveries");
		// The distribution point ID is typed into the selection input. Allocate then shows the
		// quantities from the first consumption point to this one.
		page.getFormByName("allocateForm").getInputByName("allocateForm:dips_selection").setValueAttribute(distributionPointID);
		return click(page, "allocateForm", "allocate");
	}

	/**
	 * Fills rows 0, 1, … in the given order and saves. An empty string clears a row.
	 */
	private HtmlPage quantities(HtmlPage page, String... quantities) throws Exception {
		for (int i = 0; i < quantities.length; i++) {
			page.getFormByName("qtysForm").getInputByName("qtysForm:qtys:" + i + ":quantity").setValueAttribute(quantities[i]);
		}
		return click(page, "qtysForm", "save");
	}

	@Test
	public void allocateDeliveries() throws Exception {
		// from the first consumption point (Surgery, Ward A) to Ward B: the 40 sheets delivered there today
		HtmlPage page = allocateTo(login("WEBUSER1", "welcome1"), "6301");
		assertEquals("1 Ward A", page.getElementById("qtysForm:fromCP").asNormalizedText());
		assertEquals("2 Ward B", page.getElementById("qtysForm:toCP").asNormalizedText());
		assertShows(page, "Bed sheet");
		assertEquals("40", value(page, "qtysForm", "qtys:0:quantity"));
		// towels, not delivered, added by hand
		for (String[] choice : new String[][] { { "product", "6031" }, { "size", "6040" }, { "finishingMethod", "6050" } }) {
			select(page, "qtysForm", choice[0], choice[1]);
			browser.waitForBackgroundJavaScript(10000);
		}
		// Row 0 (sheets) gets 5 and row 1 (towels) gets 3. The same allocation is then opened
		// again to read them back.
		page = allocateTo(quantities(click(page, "qtysForm", "addProduct"), "5", "3"), "6301");
		assertEquals("5", value(page, "qtysForm", "qtys:0:quantity"));
		assertEquals("3", value(page, "qtysForm", "qtys:1:quantity"));
		// what is left of the sheets for the delivery room of Maternity
		page = allocateTo(page, "6302");
		// 40 sheets delivered − 5 allocated to Ward B = 35 left.
		assertEquals("35", value(page, "qtysForm", "qtys:0:quantity"));
		// back to none
		page = allocateTo(quantities(allocateTo(page, "6301"), "", ""), "6301");
		assertEquals("40", value(page, "qtysForm", "qtys:0:quantity"));
		// the stock count schedule of Surgery's wards holds Ward A and Ward B only
		page = menu(page, "Allocate deliveries");
		page = click(select(page, "allocateForm", "schedule", "6610"), "allocateForm", "show");
		assertShows(page, "2 Ward B");
		assertFalse(page.asNormalizedText().contains("Delivery room"));
	}

	@Test
	public void biContent() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Cost analysis");
		String src = page.getElementById("biContent").getAttribute("src");
		// The frame must point at the analytics server on localhost port 9704, with the Cost
		// analysis path and the P3 parameter. On failure the message shows the src.
		assertTrue(src, src.startsWith("http://localhost:9704/analytics/saw.dll?Go&") && src.contains("Path=/shared/Cost/Analysis") && src.contains("&P3=c344b&"));
	}
}
