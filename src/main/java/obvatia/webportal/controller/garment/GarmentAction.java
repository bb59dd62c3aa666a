/*
 * Runs the garment search for the customer held in the session and hands a chosen result to the
 * details page. searchAction builds a SelectionCriteria from the form's search model, plus a
 * customer-owned filter taken from the web user's setting. It counts the matches through the
 * app-server proxy first and only loads the rows when the count is between 1 and 1000; the rows
 * are then sorted and stored in the form. forwardToGarmentDetailsPage passes the selected garment
 * ID and a "searchFromWearer" value of "false" through the flash, and GarmentDetailsController
 * reads both when it is constructed.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.scan.WebUniqueItemNonPool;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentAction extends AbstractMenuItemController implements ISearchFormController {

	@Inject
	private GarmentForm form;

	@Override
	public String getPageTitle() {
		return Utils.translate("searchGarment.title");
	}

	public GarmentForm getForm() {
		return form;
	}

	public void setForm(GarmentForm form) {
		this.form = form;
	}

	@Override
	public <T> T searchAction() {
		// The list is cleared first, so a rejected or failing search shows an empty table instead
		// of the previous results.
		form.setGarments(new ArrayList<WebUniqueItemNonPool>());
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			SelectionCriteria sc = new SelectionCriteria();
			// valueOf throws if searchFor matches no SearchField constant (or is null), and the
			// catch below reports it; a constant whose column is null ends the search with the
			// list still empty.
			String field = GarmentForm.SearchField.valueOf(form.getSearchModel().getSearchFor()).getColumn();
			if (field == null) {
				return null;
			}
			sc.addCondition(field, form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);

			// Setting 1 keeps only garments that are not customer-owned and 2 keeps only
			// customer-owned ones; any other value adds no ownership filter.
			if (webUser.getShowGarments() == 1) {
				sc.addCondition("customerOwned", 1, Boolean.FALSE, 9);
			}
			if (webUser.getShowGarments() == 2) {
				sc.addCondition("customerOwned", 1, Boolean.TRUE, 9);
			}

			ArrayList<WebUniqueItemNonPool> garments = null;
			int count = proxyAppServer.getWebPortalMgr().countNonPoolGarmentsPerCustomerForNewWeb(customer.getID(),
					webUser.getLanguage().getID(), sc, webUser.isProductDescriptionOnly());
			// Counting before loading avoids fetching a huge result; for example, a count of 1500
			// shows the message with parameters "1000" and "1500" and loads nothing.
			if (count > 1000) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(1000);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return null;
			}

			if (count <= 0) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				return null;
			}

			garments = proxyAppServer.getWebPortalMgr().getNonPoolGarmentsPerCustomerForNewWeb(customer.getID(),
					webUser.getLanguage().getID(),
					sc,
					webUser.isProductDescriptionOnly());
			// Rows are ordered by their primaryID property before they reach the table.
			WEBUtilities.sortCollection(garments, "primaryID");
			form.setGarments(garments);
			// An ABSArrayList flagged incomplete still gets displayed, with a warning that more
			// records exist than were returned.
			if (garments instanceof ABSArrayList) {
				if (((ABSArrayList<?>) garments).isIncomplete()) {
					Utils.addGlobalWarningMessage("warning.searchGarmentForm.moreRecords");
				}
			}
		} catch (Exception t) {
			// Any failure is logged and turned into a page message rather than propagated.
			Logger.log("Search Garments", t);
			WEBUtilities.handleException("Search garments", t, FacesContext.getCurrentInstance());
		}

		// Every path returns null, so JSF stays on the same view and re-renders the updated form.
		return null;
	}

	public void forwardToGarmentDetailsPage() {
		// A row must be selected before this is called; the "false" value makes the details page's
		// back button return to this search page.
		Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
		Faces.setFlashAttribute("searchFromWearer", "false");
		UtilsController.navigateFromPage("/pages/garment/garmentDetails");
	}

}
