package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The cost info jobs of patient days, occupation levels, allocation of deliveries and BI content.
 */
public class CostInfoPatientsIT extends PortalIT {

	private static HtmlPage select(HtmlPage page, String form, String name, String value) {
		page.getFormByName(form).getSelectByName(form + ":" + name).setSelectedAttribute(value, true);
		return page;
	}

	private static String value(HtmlPage page, String form, String name) {
		return page.getFormByName(form).getInputByName(form + ":" + name).getValueAttribute();
	}

	private static HtmlPage click(HtmlPage page, String form, String button) throws Exception {
		return page.getFormByName(form).getButtonByName(form + ":" + button).click();
	}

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
		page.getFormByName("patientsForm").getInputByName("patientsForm:patients:1:value" + column).setValueAttribute("310");
		page = showPatients(menu(click(page, "patientsForm", "save"), menuItem), year, quarter);
		assertEquals("310", value(page, "patientsForm", "patients:1:value" + column));
		assertEquals("0", value(page, "patientsForm", "patients:0:value" + column));
	}

	@Test
	public void adjustedPatientDaysPerMonth() throws Exception {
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

	private HtmlPage occupation(HtmlPage page, String level) throws Exception {
		page = menu(page, "Occupation level per month");
		if (!"1".equals(level)) {
			select(page, "occupationForm", "level", level);
			browser.waitForBackgroundJavaScript(3000);
			page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
		}
		HtmlForm form = select(page, "occupationForm", "month", "3").getFormByName("occupationForm");
		form.getInputByName("occupationForm:year_input").setValueAttribute("2034");
		return click(page, "occupationForm", "retrieve");
	}

	@Test
	public void occupationLevelPerMonth() throws Exception {
		HtmlPage page = occupation(login("WEBUSER1", "welcome1"), "1");
		assertShows(page, "2 Maternity");
		page.getFormByName("occupationForm").getInputByName("occupationForm:budgets:1:quantity").setValueAttribute("25");
		page = occupation(click(page, "occupationForm", "save"), "1");
		assertEquals("25", value(page, "occupationForm", "budgets:1:quantity"));
		// the customer as a whole has a level of its own
		page = occupation(page, "2");
		assertEquals("0", value(page, "occupationForm", "budgets:0:quantity"));
		page.getFormByName("occupationForm").getInputByName("occupationForm:budgets:0:quantity").setValueAttribute("40");
		page = occupation(click(page, "occupationForm", "save"), "2");
		assertEquals("40", value(page, "occupationForm", "budgets:0:quantity"));
	}

	private HtmlPage allocateTo(HtmlPage page, String distributionPointID) throws Exception {
		page = menu(page, "Allocate deliveries");
		page.getFormByName("allocateForm").getInputByName("allocateForm:dips_selection").setValueAttribute(distributionPointID);
		return click(page, "allocateForm", "allocate");
	}

	@Test
	public void allocateDeliveries() throws Exception {
		// from the first consumption point (Surgery, Ward A) to Ward B
		HtmlPage page = allocateTo(login("WEBUSER1", "welcome1"), "6301");
		assertEquals("1 Ward A", page.getElementById("qtysForm:fromCP").asNormalizedText());
		assertEquals("2 Ward B", page.getElementById("qtysForm:toCP").asNormalizedText());
		assertShows(page, "Sheet");
		page.getFormByName("qtysForm").getInputByName("qtysForm:qtys:0:quantity").setValueAttribute("5");
		page = allocateTo(click(page, "qtysForm", "save"), "6301");
		assertEquals("5", value(page, "qtysForm", "qtys:0:quantity"));
		assertEquals("", value(page, "qtysForm", "qtys:1:quantity"));
		// back to none
		page.getFormByName("qtysForm").getInputByName("qtysForm:qtys:0:quantity").setValueAttribute("");
		assertEquals("", value(allocateTo(click(page, "qtysForm", "save"), "6301"), "qtysForm", "qtys:0:quantity"));
	}

	@Test
	public void biContent() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Cost analysis");
		String src = page.getElementById("biContent").getAttribute("src");
		assertTrue(src, src.startsWith("http://localhost:9704/analytics/saw.dll?Go&") && src.contains("Path=/shared/Cost/Analysis") && src.contains("&P3=c344b&"));
	}
}
