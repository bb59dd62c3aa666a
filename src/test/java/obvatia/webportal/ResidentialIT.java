/*
 * Drives the residential pages of the portal end to end through HtmlUnit, and every test starts
 * through open, which logs in as WEBUSER2, chooses customer 102 and clicks a menu item. Small
 * helpers find elements by their JSF names: type sets a value without key events, keys types key
 * by key, select picks an option, and click or ajax press a button. After a select or an ajax
 * click the tests usually read current(), which waits up to ten seconds for background script and
 * then takes the page that the current window holds. Reports go through PortalIT.report, which
 * returns the text of the PDF opened in a new window. Expected texts depend on the data the server
 * starts with, and several tests change items, clients or rooms.
 */
package obvatia.webportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.TopLevelWindow;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

/**
 * The residential jobs of WEBUSER2 at 1002 Beta Care Home: clients, rooms, items and labels, reports.
 */
public class ResidentialIT extends PortalIT {

	/**
	 * Each call logs in again with the fixed user and password, expects the customer selection
	 * page, chooses customer 102 and clicks the menu anchor whose text is item, so a test that
	 * calls open twice starts its second part from a fresh menu click.
	 */
	private HtmlPage open(String item) throws IOException {
		return menu(loginAndChoose("WEBUSER2", "welcome2", 102), item);
	}

	/**
	 * Selects the option whose value is value in the element named name; the cast throws
	 * ClassCastException if that element is not a select. Any ajax started by the change may still
	 * be running, which is why callers often continue with current().
	 */
	private static HtmlPage select(HtmlPage page, String name, String value) {
		return ((HtmlSelect) page.getElementByName(name)).setSelectedAttribute(value, true);
	}

	/**
	 * Writes the value attribute of the first element with that name directly, with no key events,
	 * so scripts that react to typing do not run; returning the same page lets calls chain, as in
	 * click(type(page, ...), ...).
	 */
	private static HtmlPage type(HtmlPage page, String name, String value) {
		page.getElementByName(name).setAttribute("value", value);
		return page;
	}

	/** Types the value into the emptied field key by key, as a user does, and returns the page after the ajax requests. */
	private HtmlPage keys(HtmlPage page, String name, String value) throws IOException {
		HtmlInput input = (HtmlInput) page.getElementByName(name);
		// Emptying first makes the typed text replace what the field held; input.type then sends
		// each character as key events, so the page's key handlers run and their requests finish
		// before current() reads the page.
		input.setValueAttribute("");
		input.type(value);
		return current();
	}

	/**
	 * Clicks the first element with the given name, and HtmlUnit throws ElementNotFoundException
	 * if there is none; for a full submit the returned page is the response.
	 */
	private static HtmlPage click(HtmlPage page, String name) throws IOException {
		return page.getElementByName(name).click();
	}

	/** Clicks the (ajax) button and returns the page after the request. */
	private HtmlPage ajax(HtmlPage page, String name) throws IOException {
		// The page returned by the click is dropped; current() waits for the request and reads the
		// page the window holds afterwards.
		click(page, name);
		return current();
	}

	private HtmlPage viewClient(String name) throws IOException {
		// The search with an empty text field lists the clients, as searchClients checks; the
		// XPath takes the first row with a cell whose whole text equals name and clicks its View
		// link. A name with no such row makes getFirstByXPath return null, and the click then
		// throws NullPointerException.
		return ((HtmlElement) click(open("Clients"), "clientForm:search").getFirstByXPath("//tr[td[text()='" + name + "']]//a[text()='View']")).click();
	}

	/** The page shown after an ajax request. */
	private HtmlPage current() {
		// Up to 10000 milliseconds are given to pending background scripts before the window's
		// page is read; the cast assumes that page is HTML.
		browser.waitForBackgroundJavaScript(10000);
		return (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
	}

	@Test
	public void invalidPublicServiceNumberIsRefused() throws Exception {
		// The wizard is clicked through its four next steps with this public service number so
		// that save is reached and refuses it.
		HtmlPage page = type(click(open("Clients"), "clientForm:add"), "addClientForm:name", "Ida Berg");
		page = type(page, "addClientForm:publicServiceNumber", "1234567890");
		for (int step = 0; step < 4; step++) {
			page = ajax(page, "addClientForm:next");
		}
		assertShows(ajax(page, "addClientForm:save"), "The public service number is not valid.");
		// A fresh open leaves the wizard; the search on BERG must not list the refused client, so
		// nothing was stored.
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
		// The search text SMIT goes with the first step, and next moves the wizard to the
		// department and room step.
		page = ajax(type(page, "addClientForm:searchName", "SMIT"), "addClientForm:next");
		// Choosing a department runs a request that refreshes the page, so the room is selected on
		// current() and not on the page returned here.
		select(page, "addClientForm:department", "9002");
		page = ajax(select(current(), "addClientForm:room", "9013"), "addClientForm:next");
		// The invoice addressee step follows the same pattern: select, then next on current().
		select(page, "addClientForm:sendInvoiceTo", "1");
		page = ajax(current(), "addClientForm:next");
		page = ajax(type(page, "addClientForm:contactName", "Eva Smit"), "addClientForm:next");
		String confirmation = page.getElementById("addClientForm:confirmation").asNormalizedText();
		// Before saving, the confirmation must name the client, room 201, the contact role and the
		// contact person.
		assertTrue(confirmation, confirmation.contains("Karl Smit") && confirmation.contains("201") && confirmation.contains("Contact person")
				&& confirmation.contains("Eva Smit"));
		// Saving lands on the client list, where a search for SMIT then shows room 201.
		page = ajax(page, "addClientForm:save");
		assertTrue(page.getUrl().getPath().endsWith("/client/client.xhtml"));
		page = click(type(page, "clientForm:text", "SMIT"), "clientForm:search");
		assertShows(page, "201");
		// the new client opens with its room and is saved
		page = tab(viewClient("Karl Smit"), "Client details");
		// The details tab must show option 9013 selected in the room select, the value chosen in
		// the wizard.
		assertEquals("9013", ((HtmlSelect) page.getElementByName("viewClientForm:tabs:room")).getSelectedOptions().get(0).getValueAttribute());
		// Edit turns the tab into input fields; the admin number is then set without key events.
		page = type(ajax(page, "viewClientForm:tabs:edit"), "viewClientForm:tabs:adminNumber", "K-1");
		// what was typed stays while another tab is looked at
		page = ajax(tab(tab(page, "Contacts"), "Client details"), "viewClientForm:tabs:save");
		assertEquals("K-1", ((HtmlInput) page.getElementByName("viewClientForm:tabs:adminNumber")).getValue());
	}

	@Test
	public void addAndEditRoom() throws Exception {
		HtmlPage page = click(open("Rooms"), "roomsForm:search");
		assertShows(page, "101");
		assertShows(page, "201");
		page = click(page, "roomsForm:add");
		// The department select fires a request, so the create button is read from current() and
		// must still be disabled while the room number is empty.
		select(page, "detailsForm:department", "9002");
		assertTrue(current().getElementByName("detailsForm:create").hasAttribute("disabled"));
		// keys types 299 key by key so the page's key handlers run before create is clicked; type
		// would send no key events.
		page = click(keys(current(), "detailsForm:roomNumber", "299"), "detailsForm:create");
		// Takes the Edit link of the row whose cell is exactly 299.
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[text()='299']]//a[text()='Edit']")).click();
		page = click(type(page, "detailsForm:roomNumber", "298"), "detailsForm:update");
		// Only the rooms table is checked, so 299 appearing elsewhere on the page does not count.
		assertFalse(page.getElementById("roomsForm:rooms").asNormalizedText().contains("299"));
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[text()='298']]//a[text()='Remove']")).click();
		assertFalse(page.getElementById("roomsForm:rooms").asNormalizedText().contains("298"));
	}

	@Test
	public void searchResidentialItems() throws Exception {
		// The search by 10000001 must show RES1 and the client Anna Jansen but not the code
		// 10000002.
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		assertShows(page, "RES1");
		assertShows(page, "Anna Jansen");
		assertFalse(page.asNormalizedText().contains("10000002"));
	}

	@Test
	public void assignLabel() throws Exception {
		// Verifying the scanned code shows the client it belongs to, here 2 Peter de Vries.
		HtmlPage page = click(type(open("Assign labels"), "assignLabelsForm:scanID", "10000004"), "assignLabelsForm:verify");
		assertShows(page, "2 Peter de Vries");
		page = select(page, "assignLabelsForm:product", "9072");
		// The product select triggers a request; the wait lets it finish before assign is clicked
		// on the same page object.
		browser.waitForBackgroundJavaScript(10000);
		assertShows(click(page, "assignLabelsForm:assign"), "The label 10000004 has been assigned.");
		// A later search must show Trousers for 10000004, the product chosen above.
		page = click(type(open("Residential items"), "garmentsForm:value", "10000004"), "garmentsForm:search");
		assertShows(page, "Trousers");
	}

	@Test
	public void moveItemToAnotherClientAndBack() throws Exception {
		HtmlPage page = click(type(open("Move item to client"), "moveItemToClientForm:scannedID", "10000003"), "moveItemToClientForm:verify");
		// The target client select runs a request, hence current() before the button is clicked.
		select(page, "moveItemToClientForm:toClient", "9101");
		page = click(current(), "moveItemToClientForm:moveNext");
		assertShows(page, "Item 10000003 has been moved to client 1, Anna Jansen.");
		// After moveNext the scanned field is empty, ready for the next scan.
		assertEquals("", ((HtmlInput) page.getElementByName("moveItemToClientForm:scannedID")).getValue());
		// move() sends the item on to the other client with the plain move button.
		assertShows(move("10000003", "9102"), "Item 10000003 has been moved to client 2, Peter de Vries.");
	}

	/**
	 * Opens the move page afresh, verifies the code, selects the target client by option value and
	 * clicks move, returning the page with the outcome message.
	 */
	private HtmlPage move(String code, String client) throws IOException {
		HtmlPage page = click(type(open("Move item to client"), "moveItemToClientForm:scannedID", code), "moveItemToClientForm:verify");
		select(page, "moveItemToClientForm:toClient", client);
		return click(current(), "moveItemToClientForm:move");
	}

	@Test
	public void takeItemOutOfCirculation() throws Exception {
		HtmlPage page = open("Take items out of circulation");
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000005"), "takeResidetialItemsOutOfCirculationForm:verify");
		page = click(page, "takeResidetialItemsOutOfCirculationForm:takeOut");
		assertShows(page, "Item 10000005 has been taken out of circulation.");
		// Verifying the same code again on the result page must be refused as already taken out,
		// which shows the take-out was stored.
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000005"), "takeResidetialItemsOutOfCirculationForm:verify");
		assertShows(page, "This item has already been taken out of circulation.");
	}

	@Test
	public void idCodeChecks() throws Exception {
		HtmlPage page = open("Assign labels");
		// 999 fits no ID code configuration, 10000099 fits but is unknown, and 10000001 is already
		// assigned; each is verified on the same assign page.
		assertShows(click(type(page, "assignLabelsForm:scanID", "999"), "assignLabelsForm:verify"), "does not match any ID code configuration");
		assertShows(click(type(page, "assignLabelsForm:scanID", "10000099"), "assignLabelsForm:verify"), "The scanned ID code does not exist.");
		assertShowsOnce(click(type(page, "assignLabelsForm:scanID", "10000001"), "assignLabelsForm:verify"), "This ID code is already in use.");
		page = open("Take items out of circulation");
		page = click(type(page, "takeResidetialItemsOutOfCirculationForm:scannedID", "10000002"), "takeResidetialItemsOutOfCirculationForm:verify");
		assertShows(page, "This item is at the laundry and cannot be taken out of circulation now.");
	}

	/** Opens the report page, sets the fields ("name=value", selects by "select:" before the name) and returns the PDF text. */
	private String report(String item, String form, String... fields) throws IOException {
		HtmlPage page = open(item);
		for (String field : fields) {
			// Example: "select:show=2" splits into "select:show" and "2"; substring(7) drops the
			// seven characters of "select:", so reportClientsForm:show is set to 2, while
			// "minDate_input=2026-01-01" goes to type.
			String[] f = field.split("=");
			page = f[0].startsWith("select:") ? select(page, form + ":" + f[0].substring(7), f[1]) : type(page, form + ":" + f[0], f[1]);
		}
		// current() takes the page after any requests from the selects; PortalIT.report then
		// clicks submit and returns the text of the PDF's first page.
		return report(current().getElementByName(form + ":submit"));
	}

	@Test
	public void reportClients() throws Exception {
		String pdf = report("Report clients", "reportClientsForm", "select:show=2", "select:level=4");
		// The report text lists the .rpt file and each parameter as "{?NAME} = value", so the
		// options chosen above reappear as PARAM_SHOWCLIENT 2 and PARAM_SORTORDER 4, and 102 is
		// the customer chosen in open.
		assertTrue(pdf, pdf.contains("WebReportClients.rpt") && pdf.contains("{?PARAM_CUSTOMER_ID} = 102"));
		assertTrue(pdf, pdf.contains("{?PARAM_SHOWCLIENT} = 2") && pdf.contains("{?PARAM_SORTORDER} = 4"));
	}

	@Test
	public void reportCostSpecificationPerClient() throws Exception {
		String pdf = report("Report cost specification per client", "reportCostSpecForm", "select:selectionType=2",
				"minDate_input=2026-01-01", "maxDate_input=2026-01-31");
		assertTrue(pdf, pdf.contains("{?PARAM_SELECTION_TYPE} = 2") && pdf.contains("{?PARAM_MIN_DELIVERY_DATE} = 2026-01-01"));
		// The second run switches selection type to 1; its request runs first, so the invoice
		// number is typed on current().
		select(open("Report cost specification per client"), "reportCostSpecForm:selectionType", "1");
		HtmlPage page = keys(current(), "reportCostSpecForm:invoiceNumber", "26511");
		pdf = report(page.getElementByName("reportCostSpecForm:submit"));
		assertTrue(pdf, pdf.contains("{?PARAM_SELECTION_TYPE} = 1") && pdf.contains("{?PARAM_INVOICE_NUMBER} = 26511"));
	}

	@Test
	public void costSpecificationOffersTheClientsOfTheChosenDepartments() throws Exception {
		HtmlPage page = open("Report cost specification per client");
		assertShows(page, "Anna Jansen");
		// the pick list's script can't move items in HtmlUnit: send its transfer of Nursing as it does
		page.executeJavaScript("PrimeFaces.ab({source: 'reportCostSpecForm:departments', event: 'transfer', process: 'reportCostSpecForm:departments',"
				+ " update: 'reportCostSpecForm:clients', params: [{name: 'reportCostSpecForm:departments_transferred', value: '9002'},"
				+ " {name: 'reportCostSpecForm:departments_add', value: 'true'}, {name: 'reportCostSpecForm:departments_target', value: '9002'}]})");
		assertFalse(current().getHtmlElementById("reportCostSpecForm:clients").asNormalizedText().contains("Anna Jansen"));
	}

	@Test
	public void reportResidentialItemsPerClient() throws Exception {
		// The status 2 and level 1 options come back as PARAM_STATUS and PARAM_LEVEL in the report
		// text.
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
		// The start date, 31 March, is later than the end date, 1 March.
		HtmlPage page = type(open("Report client delivery notes"), "rptClientDeliveryNotesForm:minDate_input", "2026-03-31");
		page = click(type(page, "rptClientDeliveryNotesForm:maxDate_input", "2026-03-01"), "rptClientDeliveryNotesForm:submit");
		// The submit's request is awaited before its message is looked for on the same page
		// object.
		browser.waitForBackgroundJavaScript(10000);
		assertShows(page, "The end date cannot be earlier than the start date.");
		// Selection type 1 asks for an invoice number, and 424242 is one the server does not find.
		page = select(open("Report cost specification per client"), "reportCostSpecForm:selectionType", "1");
		page = click(keys(page, "reportCostSpecForm:invoiceNumber", "424242"), "reportCostSpecForm:submit");
		browser.waitForBackgroundJavaScript(10000);
		assertShows(page, "The invoice number was not found.");
	}

	@Test
	public void viewAndEditClient() throws Exception {
		HtmlPage page = viewClient("Anna Jansen");
		assertShows(page, "10000001");
		// Anna Jansen's delayed pieces tab must list 10000002 but not 10000001, the item shown on
		// the first tab.
		String delayed = text(tab(page, "Delayed pieces"), "delayedPieces");
		assertTrue(delayed, delayed.contains("10000002") && !delayed.contains("10000001"));
		assertTrue(text(tab(page, "Contacts"), "contacts").contains("Maria Jansen"));
		page = tab(page, "Delivery notes");
		assertTrue(text(page, "deliveryNotes").contains("75001"));
		// Row 0's print button and the tab's report button open different reports, one for a
		// single note and one for the list.
		assertTrue(report(page.getElementByName("viewClientForm:tabs:deliveryNotes:0:print")).contains("ClientDeliveryNote.rpt"));
		assertTrue(report(page.getElementByName("viewClientForm:tabs:deliveryNotesReport")).contains("WebClientDeliveryNote.rpt"));
		page = click(tab(page, "Labels"), "viewClientForm:tabs:printLabels");
		// The window count is taken before print so that the label file's new window can be found
		// afterwards.
		int windows = browser.getTopLevelWindows().size();
		page = type(current(), "viewClientForm:printQuantity", "1");
		click(page, "viewClientForm:print");
		browser.waitForBackgroundJavaScript(10000);
		// The message is read from the page the window holds after the request, not from page.
		assertShows((HtmlPage) page.getEnclosingWindow().getEnclosedPage(), "Labels not yet assigned: 1");
		// the label printer's file of the print
		List<TopLevelWindow> opened = browser.getTopLevelWindows();
		// Print must open exactly one window; it is taken at index windows, the first slot after
		// the windows counted before.
		assertEquals(windows + 1, opened.size());
		String labels = opened.get(windows).getEnclosedPage().getWebResponse().getContentAsString();
		// The label file must begin with ^XA and carry the client name.
		assertTrue(labels, labels.startsWith("^XA") && labels.contains("Anna Jansen"));
		// page is read again from its window since the print request may have replaced it.
		page = (HtmlPage) page.getEnclosingWindow().getEnclosedPage();
		page = tab(page, "Invoices");
		assertTrue(text(page, "invoices").contains("26511"));
		assertTrue(report(page.getElementByName("viewClientForm:tabs:invoices:0:print")).contains("Invoice.rpt"));
		page = tab(page, "Client details");
		// Two edits with different admin numbers; after each save the field is read back from
		// current() and must hold the number typed.
		for (String adminNumber : new String[] { "A-27", "A-17" }) {
			page = click(page, "viewClientForm:tabs:edit");
			page = click(type(current(), "viewClientForm:tabs:adminNumber", adminNumber), "viewClientForm:tabs:save");
			assertTrue(((HtmlInput) current().getElementByName("viewClientForm:tabs:adminNumber")).getValue().equals(adminNumber));
		}
	}

	/**
	 * Reads the text of the element with id "viewClientForm:tabs:" + table, so "contacts" gives
	 * viewClientForm:tabs:contacts.
	 */
	private static String text(HtmlPage page, String table) {
		return page.getElementById("viewClientForm:tabs:" + table).asNormalizedText();
	}

	/**
	 * Clicks the anchor in the tab list whose whole text equals title; the click's own result is
	 * dropped and current() returns the page once the tab's request has finished.
	 */
	private HtmlPage tab(HtmlPage page, String title) throws IOException {
		((HtmlElement) page.getFirstByXPath("//ul[@role='tablist']//a[text()='" + title + "']")).click();
		return current();
	}

	@Test
	public void viewResidentialItemWithScans() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		// Row 0 of the result is the searched item, whose page lists flags such as REP and scan
		// times.
		page = click(page, "garmentsForm:garments:0:view");
		assertShows(page, "REP Needs repair");
		assertShows(page, "2026-01-05 10:00:00");
		// The same item is reached from the client's items tab, and back must return to the client
		// page titled with number and name.
		page = click(viewClient("Anna Jansen"), "viewClientForm:tabs:garments:0:view");
		assertShows(page, "REP Needs repair");
		assertShows(click(page, "residentialGarmentForm:back"), "Client 1 Anna Jansen");
	}

	@Test
	public void residentialItemFlagSetAndCleared() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000001"), "garmentsForm:search");
		page = click(click(page, "garmentsForm:garments:0:view"), "residentialGarmentForm:addFlag");
		// Option 9951 is created as a second flag, so the flag count rises to 2 and LOS appears.
		page = click(select(page, "residentialGarmentForm:flag_input", "9951"), "residentialGarmentForm:createFlag");
		assertShows(page, "Flags (2)");
		assertShows(page, "LOS Lost at the client");
		// The button in the row whose cell contains LOS removes that flag, and the count falls
		// back to 1.
		page = ((HtmlElement) page.getFirstByXPath("//tr[td[contains(text(), 'LOS')]]//button")).click();
		assertShows(page, "Flags (1)");
		assertFalse(page.asNormalizedText().contains("Lost at the client"));
	}

	@Test
	public void clientContactAddedEditedRemoved() throws Exception {
		HtmlPage page = ajax(tab(viewClient("Peter de Vries"), "Contacts"), "viewClientForm:tabs:addContact");
		page = ajax(type(page, "viewClientForm:contactName", "Jan de Vries"), "viewClientForm:createContact");
		assertTrue(text(page, "contacts").contains("Jan de Vries"));
		// Edit on row 0, then the name is changed and update saves it.
		page = ajax(page, "viewClientForm:tabs:contacts:0:editContact");
		page = ajax(type(page, "viewClientForm:contactName", "Johan de Vries"), "viewClientForm:updateContact");
		assertTrue(text(page, "contacts").contains("Johan de Vries"));
		// Removal is reached through the same edit dialog; afterwards no contact named de Vries
		// remains in the table.
		page = ajax(ajax(page, "viewClientForm:tabs:contacts:0:editContact"), "viewClientForm:removeContact");
		assertFalse(text(page, "contacts").contains("de Vries"));
	}

	@Test
	public void itemMovedAndTakenOutFromItsPage() throws Exception {
		HtmlPage page = click(type(open("Residential items"), "garmentsForm:value", "10000006"), "garmentsForm:search");
		page = click(page, "garmentsForm:garments:0:view");
		assertShows(page, "MAX Maximum washes reached");
		// The MAX flag's row has no button, unlike the LOS row in
		// residentialItemFlagSetAndCleared.
		assertNull(page.getFirstByXPath("//tr[td[contains(text(), 'MAX')]]//button"));
		// Each pair holds a client option value and the text the item page must then show, so both
		// moves are checked in turn.
		for (String[] client : new String[][] { { "9101", "1 Anna Jansen" }, { "9102", "2 Peter de Vries" } }) {
			// moveItem opens the move dialog by a request, and current() waits out the selection's
			// request before moveToClient is clicked.
			select(ajax(page, "residentialGarmentForm:moveItem"), "residentialGarmentForm:toClient", client[0]);
			page = ajax(current(), "residentialGarmentForm:moveToClient");
			assertShows(page, client[1]);
		}
		// takeOut opens the confirmation and takeOutOfCirculation confirms it; a search for
		// 10000006 then finds nothing.
		page = ajax(ajax(page, "residentialGarmentForm:takeOut"), "residentialGarmentForm:takeOutOfCirculation");
		page = click(type(page, "garmentsForm:value", "10000006"), "garmentsForm:search");
		assertShows(page, "No items found.");
	}

	@Test
	public void checkPointScan() throws Exception {
		// A checkpoint scan of 10000009 must show the item's client and its LOS flag.
		HtmlPage page = click(type(open("Checkpoint scan"), "checkPointScanForm:scanID", "10000009"), "checkPointScanForm:verify");
		assertShows(page, "2 Peter de Vries");
		assertShows(page, "LOS Lost at the client");
	}
}
