/*
 * Drives the portal's garment pages through the HtmlUnit browser the class inherits: wearer search
 * and details, the add-wearer wizard, wearer products and orders, garment search and flags,
 * garment order search, cancel and approval, the garment reports and the locker list. Small
 * helpers wrap each step: pick and type set a field and, where the page answers by ajax, wait up
 * to five seconds; click waits likewise after a button; search fills a search form's value and
 * presses its search button. Most tests start with a fresh login as WEBUSER1 and then chain pages,
 * each helper returning the page the next step works on. Wearer search settings and the print
 * option stay with the web user, so the wearer search tests and the in-scan export test set them
 * back before they end.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The garment jobs: wearer search, garment search, lockers.
 */
public class GarmentIT extends PortalIT {

	/** Chooses an option of a select whose change the page answers by ajax, and waits for the answer. */
	private HtmlPage pick(HtmlPage page, String name, String value) {
		// setSelectedAttribute with true selects the option and lets HtmlUnit fire the select's
		// change handler, so the page's ajax request starts here.
		page.<HtmlSelect>getElementByName(name).setSelectedAttribute(value, true);
		// Waits at most 5000 ms for the ajax answer; the same page object is returned, updated in
		// place, which is what lets calls be nested as pick(pick(page, ...), ...).
		browser.waitForBackgroundJavaScript(5000);
		return page;
	}

	/** Enters a value; changed: as a user leaves the field (its change event), waiting for the page's answer. */
	private void type(HtmlPage page, String name, String value, boolean changed) {
		HtmlInput input = page.getElementByName(name);
		input.setValueAttribute(value);
		// Without the change event the value only sits in the field and reaches the server with
		// the next submit; fields whose change the page answers, such as the derived search name,
		// the changes per week or the report checks, need true.
		if (changed) {
			input.fireEvent("change");
			browser.waitForBackgroundJavaScript(5000);
		}
	}

	/**
	 * Clicks the element with the id and returns the page the click yields, after waiting at most
	 * 5000 ms for background JavaScript so that ajax-updated content is there for the next
	 * assertion.
	 */
	private HtmlPage click(HtmlPage page, String id) throws Exception {
		HtmlPage next = page.getHtmlElementById(id).click();
		browser.waitForBackgroundJavaScript(5000);
		return next;
	}

	private static boolean disabled(HtmlPage page, String id) {
		// The cast means the id must name a button element; the disabled state is read from the
		// page as it stands, without waiting.
		return page.<HtmlButton>getHtmlElementById(id).isDisabled();
	}

	/**
	 * Reads the downloaded response as a PDF and returns the text of its first page only;
	 * try-with-resources closes the stream even when parsing fails.
	 */
	private static String pdf(Page download) throws Exception {
		try (InputStream in = download.getWebResponse().getContentAsStream()) {
			return new PdfTextExtractor(new PdfReader(in)).getTextFromPage(1);
		}
	}

	/** The details of the first wearer found by the search name. */
	private HtmlPage wearerDetails(String searchName) throws Exception {
		// Each call logs in again, opens the Wearers menu, searches by the search name and opens
		// the details of row 0, so the caller gets a fresh page rather than one left from earlier
		// steps; if the search finds several wearers, the first row decides.
		return click(search(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm", searchName), "wearerForm:wearers:0:details");
	}

	/**
	 * Fills formId:value and presses formId:search within that form; unlike click, it returns the
	 * result without waiting for background JavaScript.
	 */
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
		// locker bank A: only the wearers with a locker there
		found = searchWearers(found, "5", "A");
		assertShows(found, "Anna Baker");
		assertFalse(found.asNormalizedText().contains("Carl Dunn"));
		// Puts the search type back to 1 with the search name, since the chosen search type stays
		// with WEBUSER1 for the tests that follow.
		searchWearers(found, "1", "BAKER");
	}

	@Test
	public void searchForChangesOperatorsAndValueField() throws Exception {
		// The wearers-to-search choice is made first, so the later assertion can check that
		// changing the search-for choice leaves it as it was.
		HtmlPage page = pick(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm:searchOnly_input", "3");
		page = pick(page, "wearerForm:searchFor_input", "3");
		// operators joins the operator option labels with single spaces, so this string lists, in
		// order, the three operators the page offers for search-for 3.
		assertEquals("Equal to Less than Greater than", operators(page));
		// the wearers to search stay as chosen
		assertEquals("3", page.<HtmlSelect>getElementByName("wearerForm:searchOnly_input").getSelectedOptions().get(0).getValueAttribute());
		assertEquals("Begins with Contains Equal to", operators(pick(page, "wearerForm:searchFor_input", "2")));
		// Search-for 7 brings a date field; the date is typed without a change event and reaches
		// the server with the search click.
		pick(page, "wearerForm:searchFor_input", "7");
		type(page, "wearerForm:searchDate_input", "2024-01-01", false);
		HtmlPage found = click(page, "wearerForm:search");
		assertShows(found, "Anna Baker");
		assertShows(found, "Carl Dunn");
		// the search settings are kept per web user: back to the search name
		searchWearers(found, "1", "BAKER");
	}

	/**
	 * Builds a space-separated list of the operator select's option labels, each trimmed: options
	 * "Equal to", "Less than", "Greater than" give "Equal to Less than Greater than"; a select
	 * with no options gives an empty string.
	 */
	private static String operators(HtmlPage page) {
		StringBuilder labels = new StringBuilder();
		for (DomElement option : page.<HtmlSelect>getElementByName("wearerForm:searchType_input").getOptions()) {
			// The separator is added only once the builder holds text, so the result has no
			// leading space.
			labels.append(labels.length() == 0 ? "" : " ").append(option.getTextContent().trim());
		}
		return labels.toString();
	}

	@Test
	public void wearerDetailsGarmentsOrdersAndTheirReports() throws Exception {
		HtmlPage details = wearerDetails("BAKER");
		assertShows(details, "Anna Baker");
		assertShows(details, "A 1");
		// asNormalizedText separates table cells with tabs, so this checks a whole row: the
		// product, then the two numbers of that inventory line.
		assertShows(details, "TR01 Trousers white\t5\t2");
		assertShows(details, "G0001");
		assertShows(details, "5001");
		// The report button element goes to the inherited report(...), and assertReport looks in
		// its text for the report file name and the wearer parameter line.
		assertReport(report(details.getHtmlElementById("wearerDetailsForm:inventoryReport")), "WebWearerInventoryNew.rpt", "{?PARAM_WEARER_ID} = 7101");
		// The scan start date is typed without a change event; the report button's submit carries
		// it, and the next assertion expects it as the minimum date parameter.
		type(details, "wearerDetailsForm:scansFrom", "2026-11-01", false);
		assertReport(report(details.getHtmlElementById("wearerDetailsForm:reportScans")), "WebExtendedScansPerWearerNew.rpt", "{?PARAM_WEARER_ID} = 7101",
				"{?PARAM_MIN_DATE} = 2026-11-01");
		assertReport(report(details.getHtmlElementById("wearerDetailsForm:printPendingOrders")), "WebWorkOrderNew.rpt", "{?PARAM_WEARER_ID} = 7101");
		HtmlPage garment = click(details, "wearerDetailsForm:garments:0:details");
		assertShows(garment, "Received for washing");
		// Back returns to the wearer details, whose orders table is then opened at row 0.
		HtmlPage back = click(garment, "garmentDetailsForm:back");
		HtmlPage order = click(back, "wearerDetailsForm:orders:0:details");
		assertShows(order, "TR01 Trousers white\t2");
		assertReport(report(order.getHtmlElementById("orderDetailsForm:print")), "WebWorkOrderNew.rpt", "{?PARAM_WORKORDER_ID} = 7651");
		assertShows(click(order, "orderDetailsForm:wearer"), "Anna Baker");
	}

	@Test
	public void changeSizeWarnsOfSubstitutesAndLeasedGarments() throws Exception {
		// Row 1 of BAKER's inventory still has substitutes, so change size answers with the
		// warning.
		assertShows(click(wearerDetails("BAKER"), "wearerDetailsForm:inventory:1:changeSize"), "There are still substitutes for this inventory line.");
		// Dora's trousers: their order is completed, a leased garment is still in circulation; a change of style warns of it too
		HtmlPage page = click(wearerDetails("EVANS"), "wearerDetailsForm:inventory:0:changeStyle");
		assertShows(page, "Change style.\nThere are still lease items of this inventory line in circulation.");
		// Going on anyway opens the fields; product is picked before size, each pick waiting for
		// the page's answer, and save-and-order then shows the order summary.
		page = click(page, "wearerDetailsForm:changeStyleAnyway");
		assertShows(click(pick(pick(page, "wearerDetailsForm:product", "7403"), "wearerDetailsForm:size", "7414"), "wearerDetailsForm:saveAndOrder"), "1 pieces Trousers white Medium");
		page = click(wearerDetails("EVANS"), "wearerDetailsForm:inventory:0:changeSize");
		assertShows(page, "There are still lease items of this inventory line in circulation.");
		// on anyway: the order of the large size, its summary lists the seeded medium line and the new one
		page = click(pick(click(page, "wearerDetailsForm:changeSizeAnyway"), "wearerDetailsForm:size", "7412"), "wearerDetailsForm:saveAndOrder");
		assertShows(page, "1 pieces Trousers white Medium");
		// Confirming creates the order; wearerDetails then reloads the wearer so the new order's
		// status can be read from its table.
		click(page, "wearerDetailsForm:confirmOrder");
		page = wearerDetails("EVANS");
		assertShows(page, "\tNew\t");
		// the line took the large size: its fields show it
		page = click(page, "wearerDetailsForm:inventory:0:editProduct");
		// Reads the value of the size select's selected option, which must be the size picked
		// before the large-size save and order.
		assertEquals("7412", page.<HtmlSelect>getElementByName("wearerDetailsForm:size").getSelectedOptions().get(0).getValueAttribute());
	}

	private HtmlPage searchWearers(HtmlPage page, String searchFor, String value) throws Exception {
		// Search-for is picked first because the page answers that pick by ajax, which can swap
		// the value field; only then is the value filled and searched.
		return search(pick(page, "wearerForm:searchFor_input", searchFor), "wearerForm", value);
	}

	@Test
	public void wearerSearchSettingsKeptPerWebUser() throws Exception {
		// Search-for 2 is chosen and kept for WEBUSER1 across logins, as the second login's
		// selected option shows.
		assertShows(searchWearers(menu(login("WEBUSER1", "welcome1"), "Wearers"), "2", "Carl Dunn"), "Carl Dunn");
		HtmlPage again = menu(login("WEBUSER1", "welcome1"), "Wearers");
		assertEquals("2", again.getFormByName("wearerForm").getSelectByName("wearerForm:searchFor_input").getSelectedOptions().get(0).getValueAttribute());
		// Sets the search back to type 1 and the search name so later tests start from it.
		searchWearers(again, "1", "BAKER");
	}

	/** Edits the wearer; with uses 1 he gets the free locker A 2 of the main entrance. */
	private HtmlPage editWearer(HtmlPage details, String name, String dateInactive, String uses) throws Exception {
		// With uses null the uses type is left as it is; with "1", bank and locker are picked in
		// turn after it, bank first.
		HtmlPage page = click(details, "wearerDetailsForm:edit");
		if (uses != null) {
			pick(page, "wearerDetailsForm:usesType", uses);
		}
		if ("1".equals(uses)) {
			pick(pick(page, "wearerDetailsForm:bank", "A"), "wearerDetailsForm:locker", "7302");
		}
		// Name and inactive date are typed without change events and go to the server with the
		// save click; an empty inactive date clears the field.
		type(page, "wearerDetailsForm:name", name, false);
		type(page, "wearerDetailsForm:dateInactive", dateInactive, false);
		return click(page, "wearerDetailsForm:saveWearer");
	}

	@Test
	public void wearerEditedAndSaved() throws Exception {
		HtmlPage details = wearerDetails("DUNN");
		// An inactive date before the wearer's start date is refused, and the returned page still
		// holds the details form, so the next edit works from it.
		details = editWearer(details, "Carl Dunn", "2020-01-01", null);
		assertShows(details, "The start date cannot be later than the end date.");
		HtmlPage saved = editWearer(details, "Carl Dunn-Smith", "", "1");
		assertShows(saved, "Carl Dunn-Smith");
		assertShows(saved, "A 2");
		// Uses type 2 and the old name undo the earlier save, and the page no longer shows locker
		// A 2.
		saved = editWearer(saved, "Carl Dunn", "", "2");
		assertShows(saved, "Carl Dunn");
		assertFalse(saved.asNormalizedText().contains("A 2"));
	}

	@Test
	public void addWearerWizardNumberCheckAndCancel() throws Exception {
		// The wizard's first next leads to the wearer fields; a number of 0 is set on the form
		// directly, to be refused by the next submit.
		HtmlPage page = click(click(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm:add"), "addWearerForm:next");
		HtmlForm form = page.getFormByName("addWearerForm");
		form.getInputByName("addWearerForm:number").setValueAttribute("0");
		// after a refused submit, the search name still follows the name; Care offers Surgery and its wards
		type(page, "addWearerForm:name", "Nobody Else", true);
		// The name's change event has the page derive the search name: from "Nobody Else" it
		// derives "ELSE".
		assertEquals("ELSE", page.<HtmlInput>getElementByName("addWearerForm:searchName").getValueAttribute());
		pick(pick(pick(page, "addWearerForm:costCenter", "6400"), "addWearerForm:department", "201"), "addWearerForm:distributionPoint", "6301");
		// Reads the visible label of the chosen distribution point, showing that the list offered
		// after the department pick holds that option.
		assertEquals("Ward B", page.<HtmlSelect>getElementByName("addWearerForm:distributionPoint").getSelectedOptions().get(0).getText());
		form.getInputByName("addWearerForm:dateActive").setValueAttribute("2026-01-01");
		// This submit goes through the form's button without waiting, and the zero number is
		// refused.
		page = form.getButtonByName("addWearerForm:next").click();
		assertShows(page, "The wearer number must be greater than zero.");
		page = page.getFormByName("addWearerForm").getButtonByName("addWearerForm:cancel").click();
		// Cancel leaves the wizard and lands back on the wearer search page.
		assertTrue(page.getUrl().getPath().endsWith("/pages/garment/searchWearer.xhtml"));
	}

	@Test
	public void addWearerWizardSavesWearerInventoryAndOrder() throws Exception {
		// The delivery terms download is served from this file under target, so the test writes it
		// with known content and deletes it once the download is checked.
		File terms = new File("target/documents/genericdocuments/GarmentDeliveryTerms.pdf");
		terms.getParentFile().mkdirs();
		Files.write(terms.toPath(), "terms".getBytes());
		HtmlPage page = click(click(menu(login("WEBUSER1", "welcome1"), "Wearers"), "wearerForm:add"), "addWearerForm:next");
		assertShows(page, "Please enter the wearer's name.");
		type(page, "addWearerForm:name", "Eve Foster", false);
		type(page, "addWearerForm:searchName", "FOSTER", false);
		type(page, "addWearerForm:dateActive", "2026-01-01", false);
		// each choice offers what follows it: the cost centre's departments, their distribution points
		pick(pick(pick(page, "addWearerForm:costCenter", "7001"), "addWearerForm:department", "201"), "addWearerForm:distributionPoint", "7011");
		// Function, uses type and delivery point are picked in that order, each waiting for the
		// page's answer.
		pick(pick(pick(page, "addWearerForm:function", "7031"), "addWearerForm:usesType", "2"), "addWearerForm:deliveryPoint", "7021");
		page = click(page, "addWearerForm:next");
		// back to the wearer's information and on again
		page = click(page, "addWearerForm:back");
		assertEquals("Eve Foster", page.<HtmlInput>getElementByName("addWearerForm:name").getValueAttribute());
		page = click(page, "addWearerForm:next");
		// Ordering with no product line yet is refused with the size message.
		page = click(page, "addWearerForm:order");
		assertShows(page, "Please choose a size.");
		// two products: the trousers saved, edited (the maximum gives the changes per week), then the shirts
		pick(pick(page, "addWearerForm:product", "7401"), "addWearerForm:size", "7412");
		// The change event makes the page recompute the changes per week from the maximum: 4 gives
		// 1 here, and 5 gives 2 further on.
		type(page, "addWearerForm:maxInventory", "4", true);
		assertEquals("1", page.<HtmlInput>getElementByName("addWearerForm:changesPerWeek").getValueAttribute());
		type(page, "addWearerForm:inventoryRemark", "TR01 remark", false);
		page = click(page, "addWearerForm:saveLine");
		assertShows(page, "TR01 Trousers white\tL\t4");
		// after a refused save the line edited shows its product and maximum
		assertShows(page = click(page, "addWearerForm:saveLine"), "Please choose a size.");
		page = click(page, "addWearerForm:lines:0:edit");
		assertEquals("7401", page.<HtmlSelect>getElementByName("addWearerForm:product").getSelectedOptions().get(0).getValueAttribute());
		assertEquals("4", page.<HtmlInput>getElementByName("addWearerForm:maxInventory").getValueAttribute());
		assertEquals("TR01 remark", page.<HtmlInput>getElementByName("addWearerForm:inventoryRemark").getValueAttribute());
		type(page, "addWearerForm:maxInventory", "5", true);
		assertEquals("2", page.<HtmlInput>getElementByName("addWearerForm:changesPerWeek").getValueAttribute());
		page = click(page, "addWearerForm:saveLine");
		assertShows(page, "TR01 Trousers white\tL\t5");
		// a remark typed first stays when the product is chosen
		type(page, "addWearerForm:inventoryRemark", "Short sleeves", false);
		// The shirts line gets no save-line click; the order click below carries the filled
		// fields, and the created order lists the shirts with a maximum of 3.
		pick(pick(page, "addWearerForm:product", "7402"), "addWearerForm:size", "7413");
		assertEquals("Short sleeves", page.<HtmlInput>getElementByName("addWearerForm:inventoryRemark").getValueAttribute());
		type(page, "addWearerForm:maxInventory", "3", false);
		// The size chart opens as a PDF, and pdf reads the text of its first page.
		assertTrue(pdf(page.getHtmlElementById("addWearerForm:sizeChart").click()).contains("Workwear Ltd size chart"));
		page = click(page, "addWearerForm:order");
		assertShows(page, "Trousers white");
		assertShows(page, "Shirt blue");
		// The downloaded terms must be exactly the content written at the start; the file is
		// removed right after.
		assertEquals("terms", page.getHtmlElementById("addWearerForm:deliveryTerms").click().getWebResponse().getContentAsString());
		Files.delete(terms.toPath());
		type(page, "addWearerForm:reference", "REF-EVE", false);
		page.<HtmlCheckBoxInput>getElementByName("addWearerForm:sendEmail_input").setChecked(true);
		// Confirming ends the wizard on the wearer search page, which the next search uses.
		page = click(page, "addWearerForm:confirm");
		page = search(page, "wearerForm", "FOSTER");
		assertShows(page, "Eve Foster");
		// Garment orders are searched by search name (type 3) with every status box cleared, and
		// row 0 must be the order the wizard created.
		HtmlPage order = click(searchOrder(menu(page, "Garment orders"), "3", "FOSTER", null), "orderForm:orders:0:details");
		assertShows(order, "TR01 Trousers white\t5");
		assertShows(order, "SH01 Shirt blue\t3");
	}

	/** Adds a product with a maximum of 2; orderIt: by the Create order of its fields, which opens the order. */
	private HtmlPage addProduct(HtmlPage details, String productID, String sizeID, boolean orderIt) throws Exception {
		// Opens the product fields, picks product then size, and sets a maximum of 2 without a
		// change event.
		HtmlPage page = click(details, "wearerDetailsForm:addProduct");
		pick(pick(page, "wearerDetailsForm:product", productID), "wearerDetailsForm:size", sizeID);
		type(page, "wearerDetailsForm:maxInventory", "2", false);
		// Save-and-order opens the order; save alone only stores the line, leaving it waiting to
		// be ordered.
		return click(page, orderIt ? "wearerDetailsForm:saveAndOrder" : "wearerDetailsForm:saveProduct");
	}

	@Test
	public void wearerProductAddedEditedOrderedAndQuit() throws Exception {
		HtmlPage page = addProduct(wearerDetails("DUNN"), "7401", "7411", false);
		assertShows(page, "TR01 Trousers white\t2");
		// the shirts ordered from their fields while the trousers wait: asked whether to order all, No orders the shirts alone
		page = click(addProduct(page, "7402", "7413", true), "wearerDetailsForm:confirmOrder");
		assertShows(page, "Order all the products still to be ordered?");
		click(page, "wearerDetailsForm:orderProduct");
		// the blue trousers too, Yes orders the white ones with them
		page = click(addProduct(wearerDetails("DUNN"), "7403", "7414", true), "wearerDetailsForm:confirmOrder");
		click(page, "wearerDetailsForm:orderAll");
		page = wearerDetails("DUNN");
		// With every product ordered, the create-order button of the page is disabled.
		assertTrue(disabled(page, "wearerDetailsForm:createOrder"));
		// Order rows 2 and 3 are expected to be the shirts alone, then both trousers together.
		HtmlPage order = click(page, "wearerDetailsForm:orders:2:details");
		assertShows(order, "SH01 Shirt blue\t2");
		assertFalse(order.asNormalizedText().contains("Trousers"));
		order = click(page, "wearerDetailsForm:orders:3:details");
		assertShows(order, "TR01 Trousers white\t2");
		assertShows(order, "TR02 Trousers blue\t2");
		// the shirts edited: their fields filled, one more waits for the Create order of the page (opened again)
		page = click(page, "wearerDetailsForm:inventory:1:editProduct");
		assertEquals("2", page.<HtmlInput>getElementByName("wearerDetailsForm:maxInventory").getValueAttribute());
		type(page, "wearerDetailsForm:maxInventory", "3", false);
		assertShows(click(page, "wearerDetailsForm:saveProduct"), "SH01 Shirt blue\t3");
		// After the shirts' maximum rises to 3, create order on a freshly opened page and its
		// confirm place one more order, and the button is disabled again.
		page = click(click(wearerDetails("DUNN"), "wearerDetailsForm:createOrder"), "wearerDetailsForm:confirmOrder");
		page = wearerDetails("DUNN");
		assertShows(page, "\tNew\t");
		assertTrue(disabled(page, "wearerDetailsForm:createOrder"));
		// the white trousers quit today, the wearer at the end of 2099 and again never
		page = click(click(page, "wearerDetailsForm:inventory:0:quit"), "quitProductForm:quit");
		// LocalDate.now() prints as yyyy-mm-dd, so the line must show today as its end date; this
		// passes only when server and test run on the same calendar day.
		assertShows(page, "TR01 Trousers white\t2\t0\t" + LocalDate.now());
		// Quitting a product must not set the wearer's own end date to today.
		assertFalse(page.asNormalizedText().contains("Active until\t" + LocalDate.now()));
		type(page, "quitWearerForm:endDate", "", false);
		// An empty end date is refused with the date-format message.
		assertShows(page = click(page, "quitWearerForm:quit"), "Please enter a date (yyyy-mm-dd).");
		type(page, "quitWearerForm:endDate", "2099-12-31", false);
		page = click(page, "quitWearerForm:quit");
		assertShows(page, "Active until\t2099-12-31");
		// 9999-12-31 stands for never: after it, the 2099 end date is no longer shown.
		type(page, "quitWearerForm:endDate", "9999-12-31", false);
		assertFalse(click(page, "quitWearerForm:quit").asNormalizedText().contains("2099-12-31"));
	}

	@Test
	public void searchGarmentsByIdCode() throws Exception {
		// Garments are searched by id code; the found row shows its product and wearer.
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Garments"), "garmentForm", "G0001");
		assertShows(found, "TR01 Trousers white");
		assertShows(found, "Anna Baker");
		// The "Report work orders" menu item opens a page with the same garmentForm, searched here
		// for another garment.
		assertShows(search(menu(found, "Report work orders"), "garmentForm", "G0003"), "Dora Evans");
	}

	@Test
	public void garmentDetailsFlagSetAndCleared() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Garments"), "garmentForm", "G0001");
		// The garment detail steps press buttons through their forms, without waiting for
		// background JavaScript.
		HtmlPage garment = found.getFormByName("garmentForm").getButtonByName("garmentForm:garments:0:details").click();
		assertShows(garment, "Delivered");
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:addFlag").click();
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:createFlag").click();
		// Adding then creating a flag without choosing anything gives one flag, counted in the
		// heading.
		assertShows(garment, "Flags (1)");
		assertShows(garment, "REP Repair");
		// Removing flag row 0 takes away the flag added above.
		garment = garment.getFormByName("garmentDetailsForm").getButtonByName("garmentDetailsForm:flags:0:remove").click();
		assertFalse(garment.asNormalizedText().contains("REP Repair"));
	}

	/** Searches the garment orders (searchFor 1 order number, 3 search name) of the status (its check box; all: null). */
	private HtmlPage searchOrder(HtmlPage page, String searchFor, String value, String status) throws Exception {
		// Picks the search-for choice before typing the value, because the page answers that pick
		// by ajax.
		type(pick(page, "orderForm:searchFor_input", searchFor), "orderForm:value", value, false);
		// Each of the six status boxes is set: only the one named by status is checked; with
		// status null, box.equals(null) is false for all, so every box is cleared.
		for (String box : new String[] { "waitingForApproval", "newWorkOrder", "onlyInProgress", "completed", "waitingForCustomerApproval", "canceled" }) {
			page.<HtmlCheckBoxInput>getElementByName("orderForm:" + box + "_input").setChecked(box.equals(status));
		}
		return click(page, "orderForm:search");
	}

	@Test
	public void garmentOrderSearchedOpenedAndCancelled() throws Exception {
		HtmlPage page = searchOrder(menu(login("WEBUSER1", "welcome1"), "Garment orders"), "1", "5002", "waitingForCustomerApproval");
		assertShows(page, "Carl Dunn");
		HtmlPage order = click(page, "orderForm:orders:0:details");
		assertShows(order, "Waiting for customer approval");
		// Cancelling returns a page with the order form, searched again with only the cancelled
		// box checked.
		page = searchOrder(click(order, "orderDetailsForm:cancelOrder"), "1", "5002", "canceled");
		// The row shows name, order date and status as tab-separated cells.
		assertShows(page, "Carl Dunn\t11/2/2026\tCancelled");
		// an order that no longer waits for the customer can't be cancelled
		assertShows(click(click(page, "orderForm:orders:0:details"), "orderDetailsForm:cancelOrder"), "can no longer be cancelled");
	}

	@Test
	public void garmentOrderApprovedForCustomer() throws Exception {
		HtmlPage page = searchOrder(menu(login("WEBUSER1", "welcome1"), "Garment orders"), "1", "5003", "waitingForCustomerApproval");
		// Approve stays disabled until at least one order is marked: mark all enables it and
		// unmark all disables it again.
		assertTrue(disabled(page, "orderForm:approve"));
		page = click(page, "orderForm:markAll");
		assertFalse(disabled(page, "orderForm:approve"));
		page = click(page, "orderForm:unmarkAll");
		assertTrue(disabled(page, "orderForm:approve"));
		// Checking the row's box fires the page's ajax, hence the wait before the approve click.
		page.<HtmlCheckBoxInput>getElementByName("orderForm:orders:0:selected_input").setChecked(true);
		browser.waitForBackgroundJavaScript(5000);
		// After approval the same order is found with no status box checked, now with status New.
		assertShows(searchOrder(click(page, "orderForm:approve"), "1", "5003", null), "Carl Dunn\t11/2/2026\tNew");
	}

	/** Opens a report page from the menu, enters the criteria (field id, value) and returns the report's text. */
	private String report(String menuItem, String... criteria) throws Exception {
		// Each call logs in afresh as WEBUSER1 and opens the report page from the menu.
		HtmlForm form = menu(login("WEBUSER1", "welcome1"), menuItem).getFormByName("reportForm");
		// criteria holds pairs of field id then value: ("minDate", "2026-11-01", "maxDate",
		// "2026-11-30") fills reportForm:minDate and reportForm:maxDate; an odd count ends in
		// ArrayIndexOutOfBoundsException on the last id.
		for (int i = 0; i < criteria.length; i += 2) {
			form.getInputByName("reportForm:" + criteria[i]).setValueAttribute(criteria[i + 1]);
		}
		// The submit button goes to the inherited report(...), whose returned text the tests
		// check.
		return report(form.getButtonByName("reportForm:submit"));
	}

	/**
	 * Fails on the first text not found, naming it and the whole report text in the message.
	 */
	private static void assertReport(String pdf, String... texts) {
		for (String text : texts) {
			assertTrue(text + " not in " + pdf, pdf.contains(text));
		}
	}

	@Test
	public void reportWearers() throws Exception {
		// With no criteria, the report runs with the fields as the page fills them.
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
		// Weeks 10 to 12 of 2026 become the Monday that starts ISO week 10 and the Sunday that
		// ends ISO week 12, as the two date parameters assert.
		assertReport(report("Report wearer prices", "periodFromYear", "2026", "periodFromWeek", "10", "periodToYear", "2026", "periodToWeek", "12"),
				"WebWearerPrices.rpt", "{?PARAM_FROM_DATE} = 2026-03-02", "{?PARAM_TO_DATE} = 2026-03-22");
	}

	@Test
	public void reportDeliveredProducts() throws Exception {
		// This report is run as another web user, so the page is opened and submitted here rather
		// than through report(menuItem, ...).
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
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Report patient days and admissions");
		// The second period is switched on before its fields are typed.
		page.<HtmlCheckBoxInput>getElementByName("reportForm:period2Selected_input").setChecked(true);
		// Period 1 is months 1 to 3 of 2026 and period 2 the same months of 2025; the to month
		// becomes its last day, as the TODATE1 parameter shows.
		String[] criteria = { "period1FromYear", "2026", "period1FromMonth", "1", "period1ToYear", "2026", "period1ToMonth", "3",
				"period2FromYear", "2025", "period2FromMonth", "1", "period2ToYear", "2025", "period2ToMonth", "3" };
		for (int i = 0; i < criteria.length; i += 2) {
			// Each value is typed with a change event, so the page answers every field before the
			// submit.
			type(page, "reportForm:" + criteria[i], criteria[i + 1], true);
		}
		assertReport(report(page.getHtmlElementById("reportForm:submit")), "WebPatientDaysAndInpatientAdmission.rpt",
				"{?PARAM_FROMDATE1} = 2026-01-01", "{?PARAM_TODATE1} = 2026-03-31", "{?PARAM_FROMDATE2} = 2025-01-01",
				"{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void patientDaysReportRefusesFromMonthAfterToMonth() throws Exception {
		HtmlForm form = menu(login("WEBUSER1", "welcome1"), "Report patient days and admissions").getFormByName("reportForm");
		form.getInputByName("reportForm:period1FromMonth").setValueAttribute("5");
		form.getInputByName("reportForm:period1ToMonth").setValueAttribute("3");
		HtmlPage page = form.getButtonByName("reportForm:submit").click();
		// The form button is pressed directly, so this wait lets the page's message arrive before
		// the check.
		browser.waitForBackgroundJavaScript(10000);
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

	/** The in-scan dates as XLS, as CSV and as a report (the print option is kept per web user). */
	@Test
	public void reportWearerInscanDatesAndExports() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Report wearer in-scan dates");
		// Option 2 exports as XLS and option 3 as CSV; the print box is cleared so the export
		// alone runs.
		for (String option : new String[] { "2", "3" }) {
			page.<HtmlSelect>getElementByName("reportForm:printOption").setSelectedAttribute(option, true);
			page.<HtmlCheckBoxInput>getElementByName("reportForm:printReport").setChecked(false);
			page.<HtmlCheckBoxInput>getElementByName("reportForm:exportToXLS").setChecked("2".equals(option));
			// String concatenation turns the boolean into "true" or "false": option 3 expects
			// {?PARAM_ISCSVLAYOUT} = true and option 2 expects false; the export answer is read as
			// a PDF.
			assertReport(pdf(page.getHtmlElementById("reportForm:export").click()), "{?PARAM_ISCSVLAYOUT} = " + "3".equals(option));
		}
		// Print option 1 is set back before the report, which leaves it so for the web user.
		page.<HtmlSelect>getElementByName("reportForm:printOption").setSelectedAttribute("1", true);
		assertReport(report(page.getHtmlElementById("reportForm:submit")), "WebReportWearerInscanDate.rpt", "{?PARAM_CUSTOMER_LIST} = 101");
	}

	@Test
	public void reportCriteriaRefusedWithTheirMessages() throws Exception {
		HtmlPage page = menu(login("WEBUSER1", "welcome1"), "Report scans per wearer");
		// Change events make the page check the dates as they are typed, so the message and the
		// disabled submit appear without any submit.
		type(page, "reportForm:fromDate", "2026-11-30", true);
		type(page, "reportForm:toDate", "2026-11-01", true);
		assertShows(page, "The end date cannot be earlier than the start date.");
		assertTrue(disabled(page, "reportForm:submit"));
		page = menu(page, "Report wearer prices");
		// Week 60 is out of range and is refused on change.
		type(page, "reportForm:periodFromWeek", "60", true);
		assertShows(page, "The selected week is not valid.");
		page = menu(page, "Report garment orders");
		// On the garment orders report the dates are typed without change events, so the message
		// comes only with the submit.
		type(page, "reportForm:minDate", "2026-11-30", false);
		type(page, "reportForm:maxDate", "2026-11-01", false);
		assertShows(click(page, "reportForm:submit"), "The end date cannot be earlier than the start date.");
	}

	/** Adds the locker B 9 at the main entrance, finds it there, edits it to B 8 and deletes it. */
	@Test
	public void lockersAddedEditedAndDeleted() throws Exception {
		// The locker search with the page's starting criteria lists the existing lockers, among
		// them A 1 in use.
		HtmlPage page = click(menu(login("WEBUSER1", "welcome1"), "Lockers"), "lockerForm:search");
		assertShows(page, "A\t1\tIn use");
		page = click(page, "lockerForm:add");
		type(page, "lockerForm:bank", "B", false);
		type(page, "lockerForm:locker", "9", false);
		page = click(page, "lockerForm:save");
		// The delivery point select is set directly, with no wait, before the search click.
		page.<HtmlSelect>getElementByName("lockerForm:deliveryPoint_input").setSelectedAttribute("7021", true);
		page = click(page, "lockerForm:search");
		assertShows(page, "B\t9\tFree");
		// an edit into the bank and number of another locker is refused
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[1]='B']//button[contains(@id,'edit')]")).click();
		type(page, "lockerForm:bank", "A", false);
		type(page, "lockerForm:locker", "1", false);
		// Saving with the bank and number of A 1 is refused as a duplicate; searching again shows
		// B 9 unchanged.
		assertShows(page = click(page, "lockerForm:save"), "This record already exists.");
		page = click(page, "lockerForm:search");
		assertShows(page, "B\t9\tFree");
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[1]='B']//button[contains(@id,'edit')]")).click();
		type(page, "lockerForm:locker", "8", false);
		page = click(page, "lockerForm:save");
		assertShows(page, "B\t8\tFree");
		// the locker in use can't be deleted or changed; the new one can
		assertFalse(page.asNormalizedText().contains("A\t1\tIn use\tEdit"));
		// Deleting the B row removes B 8 and leaves the in-use A 1 locker.
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[1]='B']//button[contains(@id,'delete')]")).click();
		assertShows(page, "A\t1\tIn use");
		assertFalse(page.asNormalizedText().contains("B\t8"));
	}
}
