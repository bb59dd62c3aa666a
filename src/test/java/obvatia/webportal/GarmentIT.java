package obvatia.webportal;

import static org.junit.Assert.assertFalse;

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
