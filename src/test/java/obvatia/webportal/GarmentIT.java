package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * The garment jobs: wearer search, garment search, lockers.
 */
public class GarmentIT extends PortalIT {

	private HtmlPage search(HtmlPage page, String formId, String value) throws Exception {
		HtmlForm form = page.getFormByName(formId);
		form.getInputByName(formId + ":value").setValueAttribute(value);
		return form.getButtonByName(formId + ":search").click();
	}

	@Test
	public void searchWearersByName() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Wearers");
		HtmlPage found = search(page, "wearerForm", "BAKER");
		assertShows(found, "Anna Baker");
		assertFalse(found.asNormalizedText().contains("Carl Dunn"));
		assertShows(search(page, "wearerForm", "NOBODY"), "No information found");
	}

	@Test
	public void wearerDetailsGarmentsAndOrders() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm", "BAKER");
		HtmlPage details = found.getFormByName("wearerForm").getButtonByName("wearerForm:wearers:0:details").click();
		assertShows(details, "Anna Baker");
		assertShows(details, "A 1");
		assertShows(details, "TR01 Trousers white\t5\t2");
		assertShows(details, "G0001");
		assertShows(details, "5001");
		HtmlPage garment = details.getFormByName("wearerDetailsForm").getButtonByName("wearerDetailsForm:garments:0:details").click();
		assertShows(garment, "Received for washing");
		HtmlPage back = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:back").click();
		HtmlPage order = back.getFormByName("wearerDetailsForm").getButtonByName("wearerDetailsForm:orders:0:details").click();
		assertShows(order, "Waiting for customer approval");
		assertShows(order, "TR01 Trousers white\t2");
	}

	private HtmlPage searchWearers(HtmlPage page, String searchFor, String value) throws Exception {
		HtmlForm form = page.getFormByName("wearerForm");
		form.getSelectByName("wearerForm:searchFor_input").setSelectedAttribute(searchFor, true);
		return search(page, "wearerForm", value);
	}

	@Test
	public void wearerSearchSettingsKeptPerWebUser() throws Exception {
		assertShows(searchWearers(menu(login("WEBUSER1", "welcome1"), "Wearers"), "2", "Carl Dunn"), "Carl Dunn");
		HtmlPage again = menu(login("WEBUSER1", "welcome1"), "Wearers");
		assertEquals("2", again.getFormByName("wearerForm").getSelectByName("wearerForm:searchFor_input").getSelectedOptions().get(0).getValueAttribute());
		searchWearers(again, "1", "BAKER");
	}

	private HtmlPage editWearer(HtmlPage details, String name, String dateInactive) throws Exception {
		HtmlPage page = details.getFormByName("wearerDetailsForm").getButtonByName("wearerDetailsForm:edit").click();
		HtmlForm form = page.getFormByName("wearerDetailsForm");
		form.getInputByName("wearerDetailsForm:editName").setValueAttribute(name);
		form.getInputByName("wearerDetailsForm:editDateInactive").setValueAttribute(dateInactive);
		return form.getButtonByName("wearerDetailsForm:saveWearer").click();
	}

	@Test
	public void wearerEditedAndSaved() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm", "DUNN");
		HtmlPage details = found.getFormByName("wearerForm").getButtonByName("wearerForm:wearers:0:details").click();
		details = editWearer(details, "Carl Dunn", "2020-01-01");
		assertShows(details, "The start date cannot be later than the end date.");
		HtmlPage saved = editWearer(details, "Carl Dunn-Smith", "");
		assertShows(saved, "Carl Dunn-Smith");
		assertShows(editWearer(saved, "Carl Dunn", ""), "Carl Dunn");
	}

	@Test
	public void addWearerWizardNumberCheckAndCancel() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Wearers").getFormByName("wearerForm").getButtonByName("wearerForm:add").click();
		HtmlForm form = page.getFormByName("addWearerForm");
		form.getInputByName("addWearerForm:number").setValueAttribute("0");
		form.getInputByName("addWearerForm:name").setValueAttribute("Nobody");
		form.getInputByName("addWearerForm:dateActive").setValueAttribute("2026-01-01");
		page = form.getButtonByName("addWearerForm:next").click();
		assertShows(page, "The wearer number must be greater than zero.");
		page = page.getFormByName("addWearerForm").getButtonByName("addWearerForm:cancel").click();
		assertTrue(page.getUrl().getPath().endsWith("/pages/garment/searchWearer.xhtml"));
	}

	@Test
	public void addWearerWizardSavesWearerInventoryAndOrder() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Wearers").getFormByName("wearerForm").getButtonByName("wearerForm:add").click();
		HtmlForm form = page.getFormByName("addWearerForm");
		page = form.getButtonByName("addWearerForm:next").click();
		assertShows(page, "Please enter the wearer's name.");
		form = page.getFormByName("addWearerForm");
		form.getInputByName("addWearerForm:name").setValueAttribute("Eve Foster");
		form.getInputByName("addWearerForm:searchName").setValueAttribute("FOSTER");
		form.getInputByName("addWearerForm:dateActive").setValueAttribute("2026-01-01");
		form.getSelectByName("addWearerForm:costCenter").setSelectedAttribute("7001", true);
		form.getSelectByName("addWearerForm:department").setSelectedAttribute("201", true);
		form.getSelectByName("addWearerForm:distributionPoint").setSelectedAttribute("7011", true);
		form.getSelectByName("addWearerForm:function").setSelectedAttribute("7031", true);
		form.getSelectByName("addWearerForm:usesType").setSelectedAttribute("2", true);
		form.getSelectByName("addWearerForm:deliveryPoint").setSelectedAttribute("7021", true);
		page = form.getButtonByName("addWearerForm:next").click();
		// back to the wearer's information and on again
		page = page.getFormByName("addWearerForm").getButtonByName("addWearerForm:back").click();
		assertEquals("Eve Foster", page.getFormByName("addWearerForm").getInputByName("addWearerForm:name").getValueAttribute());
		page = page.getFormByName("addWearerForm").getButtonByName("addWearerForm:next").click();
		form = page.getFormByName("addWearerForm");
		page = form.getButtonByName("addWearerForm:order").click();
		assertShows(page, "Please choose a size.");
		page.getFormByName("addWearerForm").getSelectByName("addWearerForm:product").setSelectedAttribute("7401", true);
		browser.waitForBackgroundJavaScript(3000);
		page.getFormByName("addWearerForm").getSelectByName("addWearerForm:size").setSelectedAttribute("7412", true);
		browser.waitForBackgroundJavaScript(3000);
		form = page.getFormByName("addWearerForm");
		form.getInputByName("addWearerForm:maxInventory").setValueAttribute("4");
		page = form.getButtonByName("addWearerForm:order").click();
		assertShows(page, "Trousers white");
		form = page.getFormByName("addWearerForm");
		form.getInputByName("addWearerForm:reference").setValueAttribute("REF-EVE");
		form.getInputByName("addWearerForm:sendEmail_input").setChecked(true);
		page = form.getButtonByName("addWearerForm:confirm").click();
		page = search(page, "wearerForm", "FOSTER");
		assertShows(page, "Eve Foster");
		HtmlPage orders = menu(page, "Garment orders");
		form = orders.getFormByName("orderForm");
		form.getSelectByName("orderForm:searchFor_input").setSelectedAttribute("3", true);
		form.getInputByName("orderForm:value").setValueAttribute("FOSTER");
		assertShows(form.getButtonByName("orderForm:search").<HtmlPage>click(), "Eve Foster");
	}

	@Test
	public void searchGarmentsByIdCode() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Garments"), "garmentForm", "G0001");
		assertShows(found, "TR01 Trousers white");
		assertShows(found, "Anna Baker");
	}

	@Test
	public void garmentDetailsFlagSetAndCleared() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Garments"), "garmentForm", "G0001");
		HtmlPage garment = found.getFormByName("garmentForm").getButtonByName("garmentForm:garments:0:details").click();
		assertShows(garment, "Delivered");
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:addFlag").click();
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:createFlag").click();
		assertShows(garment, "Flags (1)");
		assertShows(garment, "REP Repair");
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:flags:0:remove").click();
		assertFalse(garment.asNormalizedText().contains("REP Repair"));
	}

	@Test
	public void garmentOrderSearchedOpenedAndCancelled() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Garment orders");
		HtmlForm form = page.getFormByName("orderForm");
		form.getSelectByName("orderForm:searchFor_input").setSelectedAttribute("1", true);
		form.getInputByName("orderForm:value").setValueAttribute("5002");
		form.getInputByName("orderForm:waitingForCustomerApproval_input").setChecked(true);
		page = form.getButtonByName("orderForm:search").click();
		assertShows(page, "Carl Dunn");
		HtmlPage order = page.getFormByName("orderForm").getButtonByName("orderForm:orders:0:details").click();
		assertShows(order, "Waiting for customer approval");
		page = order.getFormByName("orderDetailsForm").getButtonByName("orderDetailsForm:cancelOrder").click();
		form = page.getFormByName("orderForm");
		form.getInputByName("orderForm:value").setValueAttribute("5002");
		form.getInputByName("orderForm:canceled_input").setChecked(true);
		assertShows(form.getButtonByName("orderForm:search").<HtmlPage>click(), "Cancelled");
		// an order that no longer waits for the customer can't be cancelled
		order = page.getFormByName("orderForm").getButtonByName("orderForm:search").<HtmlPage>click()
				.getFormByName("orderForm").getButtonByName("orderForm:orders:0:details").click();
		assertShows(order.getFormByName("orderDetailsForm").getButtonByName("orderDetailsForm:cancelOrder").click(), "can no longer be cancelled");
	}

	/** Opens a report page from the menu, enters the criteria (field id, value) and returns the report's text. */
	private String report(String menuItem, String... criteria) throws Exception {
		HtmlForm form = menu(login("WEBUSER1", "welcome1"), menuItem).getFormByName("reportForm");
		for (int i = 0; i < criteria.length; i += 2) {
			form.getInputByName("reportForm:" + criteria[i]).setValueAttribute(criteria[i + 1]);
		}
		return report(form.getButtonByName("reportForm:submit"));
	}

	private static void assertReport(String pdf, String... texts) {
		for (String text : texts) {
			assertTrue(text + " not in " + pdf, pdf.contains(text));
		}
	}

	@Test
	public void reportWearers() throws Exception {
		assertReport(report("Report wearers"), "WebWearersNew.rpt", "{?PARAM_CUSTOMER_NUMBER} = 1001");
	}

	@Test
	public void reportWearerInventory() throws Exception {
		assertReport(report("Report wearer inventory"), "WebWearerInventoryNew.rpt", "{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void reportGarmentsPerWearer() throws Exception {
		assertReport(report("Report garments per wearer"), "WebGarmentsPerWearerNew.rpt", "{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void reportGarmentOrders() throws Exception {
		assertReport(report("Report garment orders", "minDate", "2026-11-01", "maxDate", "2026-11-30"), "WebWorkOrderNew.rpt",
				"{?PARAM_MIN_DATE} = 2026-11-01", "{?PARAM_MAX_DATE} = 2026-11-30");
	}

	@Test
	public void reportScansPerWearer() throws Exception {
		assertReport(report("Report scans per wearer", "fromDate", "2026-11-01", "toDate", "2026-11-30"), "WebExtendedScansPerWearerNew.rpt",
				"{?PARAM_MIN_DATE} = 2026-11-01");
	}

	@Test
	public void reportWearerPrices() throws Exception {
		assertReport(report("Report wearer prices", "periodFromYear", "2026", "periodFromWeek", "10", "periodToYear", "2026", "periodToWeek", "12"),
				"WebWearerPrices.rpt", "{?PARAM_FROM_DATE} = 2026-03-02", "{?PARAM_TO_DATE} = 2026-03-22");
	}

	@Test
	public void reportDeliveredProducts() throws Exception {
		HtmlForm form = menu(login("GARMUSER", "welcome7"), "Report delivered products").getFormByName("reportForm");
		form.getInputByName("reportForm:fromDeliveryDate").setValueAttribute("2026-11-01");
		form.getInputByName("reportForm:toDeliveryDate").setValueAttribute("2026-11-30");
		assertReport(report(form.getButtonByName("reportForm:submit")), "WebDeliveredProducts.rpt");
	}

	@Test
	public void reportDeliveredPiecesPerDayOfMonth() throws Exception {
		assertReport(report("Report delivered pieces per day of month"), "WEBMonthReportDeliveredPieces.rpt", "{?PARAM_CUSTOMER} = 1001");
	}

	@Test
	public void reportPatientDaysAndAdmissions() throws Exception {
		HtmlForm form = menu(login("WEBUSER1", "welcome1"), "Report patient days and admissions").getFormByName("reportForm");
		String[] criteria = { "period1FromYear", "2026", "period1FromMonth", "1", "period1ToYear", "2026", "period1ToMonth", "3",
				"period2FromYear", "2025", "period2FromMonth", "1", "period2ToYear", "2025", "period2ToMonth", "3" };
		for (int i = 0; i < criteria.length; i += 2) {
			form.getInputByName("reportForm:" + criteria[i]).setValueAttribute(criteria[i + 1]);
		}
		form.getInputByName("reportForm:period2Selected_input").setChecked(true);
		assertReport(report(form.getButtonByName("reportForm:submit")), "WebPatientDaysAndInpatientAdmission.rpt",
				"{?PARAM_FROMDATE1} = 2026-01-01", "{?PARAM_TODATE1} = 2026-03-31", "{?PARAM_FROMDATE2} = 2025-01-01",
				"{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void patientDaysReportRefusesFromMonthAfterToMonth() throws Exception {
		HtmlForm form = menu(login("WEBUSER1", "welcome1"), "Report patient days and admissions").getFormByName("reportForm");
		form.getInputByName("reportForm:period1FromMonth").setValueAttribute("5");
		form.getInputByName("reportForm:period1ToMonth").setValueAttribute("3");
		HtmlPage page = form.getButtonByName("reportForm:submit").click();
		browser.waitForBackgroundJavaScript(3000);
		assertShows(page, "The from month cannot be later than the to month.");
	}

	@Test
	public void reportDeliveryAmountsAndCosts() throws Exception {
		assertReport(report("Report delivery amounts and costs", "fromMonth", "2", "toMonth", "3"), "WebReportDeliveryAmountsAndCosts.rpt");
	}

	@Test
	public void reportDeliveryQuantitiesPerDay() throws Exception {
		assertReport(report("Report delivery quantities per day", "fromDeliveryDate", "2026-11-01", "toDeliveryDate", "2026-11-07"),
				"WebReportDeliveryQuantitiesPerDay.rpt", "{?PARAM_FROMDATE} = 2026-11-01");
	}

	@Test
	public void reportWearerInscanDates() throws Exception {
		assertReport(report("Report wearer in-scan dates"), "WebReportWearerInscanDate.rpt", "{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void lockersListAddDelete() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Lockers");
		page = page.getFormByName("lockerForm").getButtonByName("lockerForm:search").click();
		assertShows(page, "A\t1\tIn use");
		page = page.getFormByName("lockerForm").getButtonByName("lockerForm:add").click();
		HtmlForm form = page.getFormByName("lockerForm");
		form.getInputByName("lockerForm:bank").setValueAttribute("B");
		form.getInputByName("lockerForm:locker").setValueAttribute("9");
		page = form.getButtonByName("lockerForm:save").click();
		page = page.getFormByName("lockerForm").getButtonByName("lockerForm:search").click();
		assertShows(page, "B\t9\tFree");
		// the locker in use can't be deleted; the new one can
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[1]='B']//button")).click();
		assertShows(page, "A\t1\tIn use");
		assertFalse(page.asNormalizedText().contains("B\t9"));
	}
}
