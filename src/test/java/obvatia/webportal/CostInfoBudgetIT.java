package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

/**
 * The cost info budget jobs: budget entry per month, period and week, customer budget definition,
 * month definition, target usage per budget unit; and the rules they rest on.
 */
public class CostInfoBudgetIT extends PortalIT {

	private static String value(HtmlPage page, String form, String name) {
		return page.getFormByName(form).getInputByName(form + ":" + name).getValueAttribute();
	}

	private static HtmlPage set(HtmlPage page, String form, String name, String value) {
		page.getFormByName(form).getInputByName(form + ":" + name).setValueAttribute(value);
		return page;
	}

	/** Types a value over a field's as a user does: backspaces, then the keys, no blur; then the moment his hand takes to Save. */
	private HtmlPage type(HtmlPage page, String form, String name, String value) throws Exception {
		HtmlTextInput input = page.getFormByName(form).getInputByName(form + ":" + name);
		// The caret goes to the end so each backspace removes one character, as many as the field
		// holds.
		input.setSelectionStart(input.getValue().length());
		for (int i = input.getValue().length(); i > 0; i--) {
			input.type('\b');
		}
		input.type(value);
		// Stands for the user's pause: pending Ajax from the keys finishes before Save is clicked.
		browser.waitForBackgroundJavaScript(10000);
		return page;
	}

	private static HtmlPage click(HtmlPage page, String form, String button) throws Exception {
		return page.getFormByName(form).getButtonByName(form + ":" + button).click();
	}

	private static HtmlPage show(HtmlPage page, String year, String quarter) throws Exception {
		set(page, "budgetForm", "year_input", year);
		if (quarter != null) {
			page.getFormByName("budgetForm").getSelectByName("budgetForm:quarter").setSelectedAttribute(quarter, true);
		}
		return click(page, "budgetForm", "show");
	}

	/** Enters a budget of the first department in a column of a year of its own, saves, and reads it back. */
	private void enterBudget(String menuItem, String year, String quarter, String column) throws Exception {
		HtmlPage page = show(menu(login("WEBUSER1", "welcome1"), menuItem), year, quarter);
		assertShows(page, "1 Surgery");
		page = click(set(page, "budgetForm", "budgets:0:budget" + column, "120"), "budgetForm", "save");
		page = show(menu(page, menuItem), year, quarter);
		if (quarter != null) {
			// Quarter q starts with week 13q − 12: quarter 2 starts with week 14.
			assertShows(page, "Week " + (Integer.parseInt(quarter) * 13 - 12));
		}
		assertEquals("120", value(page, "budgetForm", "budgets:0:budget" + column));
		// The second department stays 0, so only the entered cell was saved.
		assertEquals("0", value(page, "budgetForm", "budgets:1:budget" + column));
	}

	@Test
	public void budgetEntryPerMonth() throws Exception {
		enterBudget("Budget entry", "2030", null, "2");
	}

	@Test
	public void budgetEntryPerPeriod() throws Exception {
		enterBudget("Budget per period", "2031", null, "12");
	}

	@Test
	public void budgetEntryPerWeek() throws Exception {
		enterBudget("Budget per week", "2032", "2", "3");
	}

	@Test
	public void monthDefinition() throws Exception {
		HtmlPage page = set(menu(login("WEBUSER1", "welcome1"), "Month definition"), "monthForm", "year_input", "2033");
		page = click(page, "monthForm", "show");
		// January ends on its last day by default. Moving its end to the 28th and February's start
		// to the 29th keeps the months back to back.
		assertEquals("2033-01-31", value(page, "monthForm", "months:0:endDate_input"));
		set(page, "monthForm", "months:0:endDate_input", "2033-01-28");
		page = click(set(page, "monthForm", "months:1:startDate_input", "2033-01-29"), "monthForm", "save");
		page = click(set(menu(page, "Month definition"), "monthForm", "year_input", "2033"), "monthForm", "show");
		assertEquals("2033-01-28", value(page, "monthForm", "months:0:endDate_input"));
		assertEquals("2033-01-29", value(page, "monthForm", "months:1:startDate_input"));
	}

	/**
	 * Chooses definition 6070 through the grid's selection input and opens its price history.
	 */
	private HtmlPage history(HtmlPage page) throws Exception {
		set(page, "definitionsForm", "definitions_selection", "6070");
		return click(page, "definitionsForm", "history");
	}

	@Test
	public void customerBudgetDefinitionPrices() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Customer budget definition");
		assertShows(page, "Linen budget");
		page = history(page);
		assertEquals("1000.00", value(page, "historyForm", "prices:0:price"));
		// an amount typed and saved at once is saved
		page = click(type(page, "historyForm", "prices:0:price", "577"), "historyForm", "save");
		page = history(menu(page, "Customer budget definition"));
		assertEquals("577", value(page, "historyForm", "prices:0:price"));
		// Puts the seed's price back by typing it.
		page = history(click(type(page, "historyForm", "prices:0:price", "1000.00"), "historyForm", "save"));
		// Add puts the new price first, pushing the older one to the second row.
		page = click(page, "historyForm", "add");
		page = click(set(page, "historyForm", "prices:0:price", "1200"), "historyForm", "save");
		page = history(page);
		assertEquals("1200", value(page, "historyForm", "prices:0:price"));
		assertEquals("1000.00", value(page, "historyForm", "prices:1:price"));
		// the older price now ends the day before the new one starts
		assertShows(page, new SimpleDateFormat("M/d/yyyy").format(new Date(System.currentTimeMillis() - 86400000L)));
		// back to the seed's prices: Delete waits for a price to be ticked
		HtmlButton delete = page.getFormByName("historyForm").getButtonByName("historyForm:delete");
		// Delete stays disabled until a price is ticked; the tick posts by Ajax, hence the wait.
		assertTrue(delete.isDisabled());
		page.getFormByName("historyForm").getInputByName("historyForm:prices:0:selected_input").setChecked(true);
		browser.waitForBackgroundJavaScript(10000);
		// Deleting the new price and saving leaves 1000.00 first again.
		page = click(click(page, "historyForm", "delete"), "historyForm", "save");
		assertEquals("1000.00", value(history(page), "historyForm", "prices:0:price"));
	}

	private HtmlPage targetUsages(HtmlPage page) throws Exception {
		// Department 201's target usages are listed.
		page.getFormByName("tubuForm").getSelectByName("tubuForm:tabs:department").setSelectedAttribute("201", true);
		return click(page, "tubuForm", "tabs:showDep");
	}

	@Test
	public void targetUsagePerBudgetUnit() throws Exception {
		HtmlPage page = targetUsages(menu(login("WEBUSER1", "welcome1"), "Target usage per budget unit"));
		assertShows(page, "Bed sheet Standard Folded");
		assertEquals("2.5", value(page, "tubuForm", "tabs:rowsDep:0:targetUsage"));
		// An empty field means no target usage is set for that row.
		assertEquals("", value(page, "tubuForm", "tabs:rowsDep:1:targetUsage"));
		page = click(type(page, "tubuForm", "tabs:rowsDep:1:targetUsage", "3"), "tubuForm", "tabs:saveDep");
		page = targetUsages(menu(page, "Target usage per budget unit"));
		assertEquals("3", value(page, "tubuForm", "tabs:rowsDep:1:targetUsage"));
		// back to the seed's: a cleared target usage is removed
		page = click(type(page, "tubuForm", "tabs:rowsDep:1:targetUsage", ""), "tubuForm", "tabs:saveDep");
		assertEquals("", value(targetUsages(menu(page, "Target usage per budget unit")), "tubuForm", "tabs:rowsDep:1:targetUsage"));
		// a start date typed and saved at once is saved
		page = targetUsages(menu(page, "Target usage per budget unit"));
		// The seed's start date is kept to be typed back after the check.
		String start = value(page, "tubuForm", "tabs:rowsDep:0:start_input");
		page = click(type(page, "tubuForm", "tabs:rowsDep:0:start_input", "2025-03-01"), "tubuForm", "tabs:saveDep");
		page = targetUsages(menu(page, "Target usage per budget unit"));
		assertEquals("2025-03-01", value(page, "tubuForm", "tabs:rowsDep:0:start_input"));
		click(type(page, "tubuForm", "tabs:rowsDep:0:start_input", start), "tubuForm", "tabs:saveDep");
		// by product: the sheets of every department
		page = menu(page, "Target usage per budget unit");
		((HtmlElement) page.getFirstByXPath("//a[text()='By product']")).click();
		// Each choice fills the next list by Ajax, so each selection waits; the order is product,
		// size, then finishing method.
		for (String[] choice : new String[][] { { "product", "6030" }, { "size", "6040" }, { "finMeth", "6050" } }) {
			browser.waitForBackgroundJavaScript(10000);
			page.getFormByName("tubuForm").getSelectByName("tubuForm:tabs:" + choice[0]).setSelectedAttribute(choice[1], true);
		}
		browser.waitForBackgroundJavaScript(10000);
		page = click(page, "tubuForm", "tabs:showProd");
		assertShows(page, "2 Maternity");
		assertEquals("2.5", value(page, "tubuForm", "tabs:rowsProd:0:targetUsage"));
		assertEquals("", value(page, "tubuForm", "tabs:rowsProd:1:targetUsage"));
		// a start date chosen first stays when the budget unit changes
		page = set(menu(page, "Target usage per budget unit"), "tubuForm", "tabs:startDep_input", "2026-02-01");
		// The budget unit change posts by Ajax and must leave the chosen start date as it is.
		page.getFormByName("tubuForm").getSelectByName("tubuForm:budgetUnit").setSelectedAttribute("6021", true);
		browser.waitForBackgroundJavaScript(10000);
		assertEquals("2026-02-01", value(page, "tubuForm", "tabs:startDep_input"));
	}

	@Test
	public void budgetRules() throws Exception {
		// a month may not start after it ends
		HtmlPage page = set(menu(login("WEBUSER1", "welcome1"), "Month definition"), "monthForm", "months:2:startDate_input", "2099-01-01");
		page = click(page, "monthForm", "save");
		assertShows(page, "The start date cannot be later than the end date.");
		// two prices of a budget may not start on the same day
		page = click(click(history(menu(page, "Customer budget definition")), "historyForm", "add"), "historyForm", "add");
		page = click(page, "historyForm", "save");
		assertShows(page, "Two or more prices have the same start date.");
		// a target usage may not end before it starts
		page = targetUsages(menu(page, "Target usage per budget unit"));
		// An end date of 2020-01-01 lies before the row's start.
		page = click(type(page, "tubuForm", "tabs:rowsDep:0:end_input", "2020-01-01"), "tubuForm", "tabs:saveDep");
		assertShows(page, "The end date is earlier than the start date for the following product:");
	}
}
