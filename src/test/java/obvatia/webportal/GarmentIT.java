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
	public void searchGarmentsByIdCode() throws Exception {
		HtmlPage found = search(menu(login("WEBUSER1", "welcome1"), "Garments"), "garmentForm", "G0001");
		assertShows(found, "TR01 Trousers white");
		assertShows(found, "Anna Baker");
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
