/*
 * Backs the wearer garments view. initializeGarments takes the proxy from the servlet context and
 * the user and customer from the session, counts the wearer's non-pool garments, and loads and
 * sorts them into the form only when the count is between 1 and 1000. submitReportScans hands this
 * bean's wearer ID and date range to the injected scans-per-wearer report action.
 * forwardToGarmentDetailsPage passes the selected garment and the wearer to the details page
 * through flash scope.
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
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerGarmentsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Default;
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
@AbsMainPage("/pages/garment/searchWearer")
public class WearerGarmentsAction  extends AbstractMenuItemController {

	@Inject
	@Default
	private WearerGarmentsForm form;
	/**
	 * Report range bounds, both set to the bean's creation time by initDates until the page
	 * overwrites them through the setters.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * Wearer passed to the scans report; it stays 0 until setWearerID is called.
	 */
	private long wearerID;
	
	@Inject
	private RptScansperWearerAction scansPerWearerAction;
	
	@PostConstruct
	public void initDates(){
		fromDate = new Date(System.currentTimeMillis());
		toDate = new Date(System.currentTimeMillis());
    }
	
	// Getters & Setters
	public WearerGarmentsForm getForm() {
		return form;
	}

	public void setForm(WearerGarmentsForm form) {
		this.form = form;
	}

	public void initializeGarments() {
			 
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			
			form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			
			SelectionCriteria sc = new SelectionCriteria();
			// The criteria always filter on the form's wearer number, so the form must already
			// hold a wearer.
			sc.addCondition("wearerNumber", 1, form.getWearer().getWearerNumber(), 9);
			// showGarments 1 keeps only garments the customer does not own, 2 keeps only
			// customer-owned ones, and any other value adds no ownership filter.
			if (webUser.getShowGarments() == 1){
				sc.addCondition("customerOwned", 1, Boolean.FALSE, 9);
			}
			if (webUser.getShowGarments() == 2){
				sc.addCondition("customerOwned", 1, Boolean.TRUE, 9);
			}
			
			ArrayList<WebUniqueItemNonPool> garments = null;
			
			// The count query runs first so that an oversized result is refused before the full
			// list is fetched with the same criteria.
			int count =proxyAppServer.getWebPortalMgr().countNonPoolGarmentsPerCustomerForNewWeb(customer.getID(), webUser.getLanguage().getID(),sc,webUser.isProductDescriptionOnly());

			 
			// For example, a count of 1500 shows the too-many-records message with parameters
			// "1000" and "1500" and leaves the form's garment list unchanged.
			if (count > 1000) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(1000);
				resParams[1] = String.valueOf(count);
				
				FacesContext.getCurrentInstance().addMessage(null,
						 Utils.getMessageFromResourceFile("error.search.noofrecords",resParams));
		        	
				return;
			}
			
			if (count <= 0) {
				return;
			}
			
	 
			garments = proxyAppServer.getWebPortalMgr().getNonPoolGarmentsPerCustomerForNewWeb(customer.getID(), webUser.getLanguage().getID(),sc,webUser.isProductDescriptionOnly());
 
			WEBUtilities.sortCollection(garments, "primaryID");
			form.setGarments(garments);
			
			// A partial result is still shown, with a global warning that more records exist.
			if (garments instanceof ABSArrayList && ((ABSArrayList<WebUniqueItemNonPool>) garments).isIncomplete()){
		        	Utils.addGlobalWarningMessage("warning.searchGarmentForm.moreRecords");
			}
		}
		catch (Exception t) {
			// Any failure, including a missing proxy, user or customer in the shared contexts, is
			// logged and reported on the page instead of propagating.
			Logger.log("Search Garments", t);
			WEBUtilities.handleException("Search garments per wearer ", t, FacesContext.getCurrentInstance());
		}
		
	}
	
	
	/**
	 * The wearer ID and both dates must be set before this call, because they are copied into the
	 * report form just before it is submitted.
	 */
	public void submitReportScans(){
		scansPerWearerAction.getForm().setWearerID(wearerID);
		scansPerWearerAction.getForm().setFromDate(fromDate);
		scansPerWearerAction.getForm().setToDate(toDate);
		scansPerWearerAction.submitReportWithoutSaveUserSettings();
	}
	
	
	public void forwardToGarmentDetailsPage() {
		
	    // Flash attributes last only through the next navigation, and a table row must be selected
	    // first or getSelectedObject() has nothing to pass.
	    Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
	    Faces.setFlashAttribute("wearerInfo", form.getWearer());
	    Faces.setFlashAttribute("searchFromWearer", "true");
	    UtilsController.navigateFromPage("/pages/garment/garmentDetailsWearer");
		
	}

	/* Getter and setter */
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public long getWearerID() {
		return wearerID;
	}

	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}
	
	
}
