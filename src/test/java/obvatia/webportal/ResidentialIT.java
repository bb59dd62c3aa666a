package obvatia.webportal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * The residential jobs of WEBUSER2 at 1002 Beta Care Home: clients, rooms, items and labels, reports.
 */
public class ResidentialIT extends PortalIT {

	private HtmlPage open(String item) throws IOException {
		return menu(loginAndChoose("WEBUSER2", "welcome2", 102), item);
	}

	private static HtmlPage select(HtmlPage page, String name, String value) {
		return ((HtmlSelect) page.getElementByName(name)).setSelectedAttribute(value, true);
	}

	private static HtmlPage type(HtmlPage page, String name, String value) {
		page.getElementByName(name).setAttribute("value", value);
		return page;
	}

	private static HtmlPage click(HtmlPage page, String name) throws IOException {
		return page.getElementByName(name).click();
	}

	/** The page shown after an ajax request. */
	private HtmlPage current() {
		browser.waitForBackgroundJavaScript(3000);
		return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
	}

	@Test
	public void invalidPublicServiceNumberIsRefused() throws Exception {
		HtmlPage page = type(click(open("Clients"), "clientForm:add"), "addClientForm:name", "Ida Berg");
		click(type(page, "addClientForm:publicServiceNumber", "1234567890"), "addClientForm:save");
		assertShows(current(), "The public service number is not valid.");
		page = click(type(open("Clients"), "clientForm:text", "BERG"), "clientForm:search");
		assertFalse(page.asNormalizedText().contains("Ida Berg"));
	}

	@Test
	public void searchClients() throws Exception {
		HtmlPage page = click(open("Clients"), "clientForm:search");
		assertShows(page, "Anna Jansen");
		assertShows(page, "Peter de Vries");
		page = click(type(page, "clientForm:text", "JANS"), "clientForm:search");
		assertShows(page, "Anna Jansen");
		assertFalse(page.asNormalizedText().contains("Peter de Vries"));
	}

	@Test
	public void addClientWithContactPerson() throws Exception {
		HtmlPage page = click(open("Clients"), "clientForm:add");
		assertTrue(page.getUrl().getPath().endsWith("/client/addClient.xhtml"));
		type(page, "addClientForm:name", "Karl Smit");
		type(page, "addClientForm:searchName", "SMIT");
		page = select(page, "addClientForm:department", "9002");
		browser.waitForBackgroundJavaScript(2000);
		select(page, "addClientForm:room", "9013");
		type(page, "addClientForm:contactName", "Eva Smit");
		click(page, "addClientForm:save");
		page = current();
		assertTrue(page.getUrl().getPath().endsWith("/client/client.xhtml"));
		page = click(type(page, "clientForm:text", "SMIT"), "clientForm:search");
		assertShows(page, "Karl Smit");
		assertShows(page, "201");
	}

	@Test
	public void addAndEditRoom() throws Exception {
		HtmlPage page = click(open("Rooms"), "roomsForm:search");
		assertShows(page, "101");
		assertShows(page, "201");
		page = click(page, "roomsForm:add");
		page = select(page, "detailsForm:department", "9002");
		browser.waitForBackgroundJavaScript(2000);
		page = click(type(page, "detailsForm:roomNumber", "299"), "detailsForm:create");
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[text()='299']]//a[text()='Edit']")).click();
		page = click(type(page, "detailsForm:roomNumber", "298"), "detailsForm:update");
		assertFalse(page.getElementById("roomsForm:rooms").asNormalizedText().contains("299"));
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[text()='298']]//a[text()='Remove']")).click();
		assertFalse(page.getElementById("roomsForm:rooms").asNormalizedText().contains("298"));
	}

	@Test
	public void searchResidentialItems() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		assertShows(page, "RES1");
		assertShows(page, "Anna Jansen");
		assertFalse(page.asNormalizedText().contains("10000002"));
	}

	@Test
	public void assignLabel() throws Exception {
		HtmlPage page = click(type(open("Assign labels"), "assignLabelsForm:scanID", "10000004"), "assignLabelsForm:verify");
		assertShows(page, "2 Peter de Vries");
		page = select(page, "assignLabelsForm:product", "9072");
		browser.waitForBackgroundJavaScript(2000);
		assertShows(click(page, "assignLabelsForm:assign"), "The label 10000004 has been assigned.");
		page = click(type(open("Residential items"), "garmentsForm:value", "10000004"), "garmentsForm:search");
		assertShows(page, "Trousers");
	}

	@Test
	public void moveItemToAnotherClientAndBack() throws Exception {
		assertShows(move("10000003", "9101"), "Item 10000003 has been moved to client 1, Anna Jansen.");
		assertShows(move("10000003", "9102"), "Item 10000003 has been moved to client 2, Peter de Vries.");
	}

	private HtmlPage move(String code, String client) throws IOException {
		HtmlPage page = click(type(open("Move item to client"), "moveItemToClientForm:scannedID", code), "moveItemToClientForm:verify");
		return click(select(page, "moveItemToClientForm:toClient", client), "moveItemToClientForm:move");
	}

	@Test
	public void takeItemOutOfCirculation() throws Exception {
		HtmlPage page = open("Take items out of circulation");
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000005"), "takeResidetialItemsOutOfCirculationForm:takeOut");
		assertShows(page, "Item 10000005 has been taken out of circulation.");
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000005"), "takeResidetialItemsOutOfCirculationForm:verify");
		assertShows(page, "This item has already been taken out of circulation.");
	}

	@Test
	public void idCodeChecks() throws Exception {
		HtmlPage page = open("Assign labels");
		assertShows(click(type(page, "assignLabelsForm:scanID", "999"), "assignLabelsForm:verify"), "does not match any ID code configuration");
		assertShows(click(type(page, "assignLabelsForm:scanID", "10000099"), "assignLabelsForm:verify"), "This ID code is already in use.");
		page = open("Take items out of circulation");
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000002"), "takeResidetialItemsOutOfCirculationForm:verify");
		assertShows(page, "This item is at the laundry and cannot be taken out of circulation now.");
	}

	/** Opens the report page, sets the fields ("name=value", selects by "select:" before the name) and returns the PDF text. */
	private String report(String item, String form, String... fields) throws IOException {
		HtmlPage page = open(item);
		for (String field : fields) {
			String[] f = field.split("=");
			page = f[0].startsWith("select:") ? select(page, form + ":" + f[0].substring(7), f[1]) : type(page, form + ":" + f[0], f[1]);
		}
		return report(page.getElementByName(form + ":submit"));
	}

	@Test
	public void reportClients() throws Exception {
		String pdf = report("Report clients", "reportClientsForm", "select:show=2", "select:level=4");
		assertTrue(pdf, pdf.contains("WebReportClients.rpt") && pdf.contains("{?PARAM_CUSTOMER_ID} = 102"));
		assertTrue(pdf, pdf.contains("{?PARAM_SHOWCLIENT} = 2") && pdf.contains("{?PARAM_SORTORDER} = 4"));
	}

	@Test
	public void reportCostSpecificationPerClient() throws Exception {
		String pdf = report("Report cost specification per client", "reportCostSpecForm", "select:selectionType=2",
				"minDate_input=2026-01-01", "maxDate_input=2026-01-31");
		assertTrue(pdf, pdf.contains("{?PARAM_SELECTION_TYPE} = 2") && pdf.contains("{?PARAM_MIN_DELIVERY_DATE} = 2026-01-01"));
	}

	@Test
	public void reportResidentialItemsPerClient() throws Exception {
		String pdf = report("Report residential items per client", "reportResidItemsForm", "select:status=2", "select:level=1");
		assertTrue(pdf, pdf.contains("WebUniqueResidentialItems.rpt") && pdf.contains("{?PARAM_STATUS} = 2") && pdf.contains("{?PARAM_LEVEL} = 1"));
	}

	@Test
	public void reportCheckpointScans() throws Exception {
		String pdf = report("Report checkpoint scans", "reportCheckpointScansForm", "minDate_input=2026-02-01", "maxDate_input=2026-02-28");
		assertTrue(pdf, pdf.contains("WebResidentialCheckpointScans.rpt") && pdf.contains("2026-02-28"));
	}

	@Test
	public void reportClientDeliveryNotes() throws Exception {
		String pdf = report("Report client delivery notes", "rptClientDeliveryNotesForm", "minDate_input=2026-03-01", "maxDate_input=2026-03-31");
		assertTrue(pdf, pdf.contains("WebClientDeliveryNote.rpt") && pdf.contains("{?PARAM_MIN_DELIVERY_DATE} = 2026-03-01"));
	}

	@Test
	public void refusedReportCriteria() throws Exception {
		HtmlPage page = type(open("Report client delivery notes"), "rptClientDeliveryNotesForm:minDate_input", "2026-03-31");
		page = click(type(page, "rptClientDeliveryNotesForm:maxDate_input", "2026-03-01"), "rptClientDeliveryNotesForm:submit");
		browser.waitForBackgroundJavaScript(2000);
		assertShows(page, "The end date cannot be earlier than the start date.");
		page = select(open("Report cost specification per client"), "reportCostSpecForm:selectionType", "1");
		page = click(type(page, "reportCostSpecForm:invoiceNumber", "424242"), "reportCostSpecForm:submit");
		browser.waitForBackgroundJavaScript(2000);
		assertShows(page, "The invoice number was not found.");
	}

	@Test
	public void viewAndEditClient() throws Exception {
		HtmlPage page = click(open("Clients"), "clientForm:search");
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[text()='Anna Jansen']]//a[text()='View']")).click();
		assertShows(page, "10000001");
		String delayed = text(tab(page, "Delayed pieces"), "delayedPieces");
		assertTrue(delayed, delayed.contains("10000002") && !delayed.contains("10000001"));
		assertTrue(text(tab(page, "Contacts"), "contacts").contains("Maria Jansen"));
		assertTrue(text(tab(page, "Delivery notes"), "deliveryNotes").contains("75001"));
		page = click(tab(page, "Labels"), "viewClientForm:tabs:printLabels");
		click(type(current(), "viewClientForm:printQuantity", "1"), "viewClientForm:print");
		assertShows(current(), "Labels not yet assigned: 1");
		page = tab(page, "Invoices");
		assertTrue(text(page, "invoices").contains("26511"));
		assertTrue(report(page.getElementByName("viewClientForm:tabs:invoices:0:print")).contains("Invoice.rpt"));
		page = tab(page, "Client details");
		for (String adminNumber : new String[] { "A-27", "A-17" }) {
			page = click(page, "viewClientForm:tabs:edit");
			page = click(type(current(), "viewClientForm:tabs:adminNumber", adminNumber), "viewClientForm:tabs:save");
			assertTrue(((HtmlInput) current().getElementByName("viewClientForm:tabs:adminNumber")).getValue().equals(adminNumber));
		}
	}

	private static String text(HtmlPage page, String table) {
		return page.getElementById("viewClientForm:tabs:" + table).asNormalizedText();
	}

	private HtmlPage tab(HtmlPage page, String title) throws IOException {
		((HtmlElement) page.getFirstByXPath("//ul[@role='tablist']//a[text()='" + title + "']")).click();
		return current();
	}

	@Test
	public void viewResidentialItemWithScans() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		page = click(page, "garmentsForm:garments:0:view");
		assertShows(page, "REP Needs repair");
		assertShows(page, "2026-01-05 10:00:00");
		page = ((HtmlElement) click(open("Clients"), "clientForm:search").getFirstByXPath("//tr[td[text()='Anna Jansen']]//a[text()='View']")).click();
		page = click(page, "viewClientForm:tabs:garments:0:view");
		assertShows(page, "REP Needs repair");
		assertShows(click(page, "residentialGarmentForm:back"), "Client 1 Anna Jansen");
	}

	@Test
	public void residentialItemFlagSetAndCleared() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		page = click(click(page, "garmentsForm:garments:0:view"), "residentialGarmentForm:addFlag");
		page = click(select(page, "residentialGarmentForm:flag_input", "9951"), "residentialGarmentForm:createFlag");
		assertShows(page, "Flags (2)");
		assertShows(page, "LOS Lost at the client");
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[contains(text(), 'LOS')]]//button")).click();
		assertShows(page, "Flags (1)");
		assertFalse(page.asNormalizedText().contains("Lost at the client"));
	}

	@Test
	public void checkPointScan() throws Exception {
		HtmlPage page = click(type(open("Checkpoint scan"), "checkPointScanForm:scanID", "10000009"), "checkPointScanForm:verify");
		assertShows(page, "2 Peter de Vries");
		assertShows(page, "LOS Lost at the client");
	}
}
