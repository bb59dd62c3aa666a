/*
 * View-scoped page model for one garment work order. At creation it takes the order passed in
 * through the flash, replaces its partly loaded wearer employment and wearer with full copies from
 * the application server, and then fetches the order again to get its lines. The steps must run in
 * that order, because each later call reads IDs from the selected order. The date getters turn the
 * maximum-date placeholder into null for display.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class GarmentOrderDetailsForm extends GenericForm<WorkOrder> {

	private List<WorkOrderLine> workOrderLines;
	
	public GarmentOrderDetailsForm() {
	}

	@PostConstruct
	public void init() {
		//get the data we are passing around using flash
		setSelectedObject((WorkOrder)Utils.getToSetFlashAttribute("selectedObject"));
		loadWorkOrder();
		workOrderLines = initializeWorkOrderLines();
	}

	/**
	 * Reads the proxy from the servlet context and the user from the session, then requests a
	 * second copy of the order in the user's language. Only its lines are kept. On a server error
	 * the message goes to the faces context and an empty list is returned, so the page shows no
	 * lines instead of failing.
	 */
	public List<WorkOrderLine> initializeWorkOrderLines() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		WorkOrder wo = null;
		try {
			wo = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(getSelectedObject().getCustomer().getID(), getSelectedObject().getID(), webUser.getLanguage().getID());
		}
		catch (ServerArchipelException e) {
			WEBUtilities.handleException(e.getMessage(), e, facesContext);
		}
		return wo != null  ? wo.getAllWorkOrderLines() : Collections.emptyList();
	}

	/**
	 * True only when the reloaded wearer has more than one employment. A null employment, wearer
	 * or employment list gives false.
	 */
	public boolean isMultipleEmployments() {
		if ((getSelectedObject().getWearerEmployment() == null) || (getSelectedObject().getWearerEmployment().getWearer() == null) || (getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments() == null)) {
			return false;
		}
		else {
			return (getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments().size() > 1);
		}
	}



	private void loadWorkOrder() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
			//reload the workOrder wearer employment (which is partially loaded) to be able to get back the initials, firstname, lastname and multiple wearer employments and display them
			WorkOrder wo = getSelectedObject();
			// The employment is replaced first, and the wearer is then loaded by the ID that the
			// new employment holds. Swapping these two steps would read the wearer from the
			// partial object.
			wo.setWearerEmployment(proxyAppServer.getGarmentMgr().getWearerEmploymentForWEB(wo.getCustomer().getID(),wo.getWearerEmployment().getID()));
			wo.getWearerEmployment().setWearer((Wearer)proxyAppServer.getHelperMgr().genericLoad(wo.getWearerEmployment().getWearer().getID(), Wearer.class));
		}
		catch (ServerArchipelException e) {
			// Errors are reported under a fixed label. The order keeps whatever was loaded before
			// the failing call.
			WEBUtilities.handleException("Show Wearer Inventories", e, facesContext);
		}
	}

	/**
	 * A stored date equal to the maximum placeholder date, compared by calendar day only, means
	 * the date is not set, so null is returned and the page shows it empty.
	 */
	public java.sql.Date getExpectedCompleteDate() {
		if (getSelectedObject().getExpectedCompleteDate() == null) {
			return null;
		}
		else if (getSelectedObject().getExpectedCompleteDate().toLocalDate().isEqual(ABSUtil.getABSMaxDate().toLocalDate())) {
			return null;
		}
		else {
			return getSelectedObject().getExpectedCompleteDate();
		}
	}
	
	/**
	 * Applies the same placeholder-date rule as the expected completion date.
	 */
	public java.sql.Date getCompletionDate() {
		if (getSelectedObject().getCompletionDate() == null) {
			return null;
		}
		else if (getSelectedObject().getCompletionDate().toLocalDate().isEqual(ABSUtil.getABSMaxDate().toLocalDate())) {
			return null;
		}
		else {
			return getSelectedObject().getCompletionDate();
		}
	}

	public List<WorkOrderLine> getWorkOrderLines() {
		return workOrderLines;
	}

	public void setWorkOrderLines(List<WorkOrderLine> workOrderLines) {
		this.workOrderLines = workOrderLines;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "GarmentOrderDetails";
	}

	@Override
	public String getExportTitle() {
		return "GarmentOrderDetails";
	}

}
