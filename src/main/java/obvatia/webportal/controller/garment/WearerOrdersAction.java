/*
 * Backs the wearer work-orders view. initializeOrders empties the form's list and builds criteria
 * from the session customer, the form's wearer and six status flags. It queries the garment
 * manager twice with those same criteria: first for a count, then, only when the count is between
 * 1 and 1000, for the orders themselves. Each loaded order's reason code is reduced to one
 * description before the sorted list is stored in the form. printPendingOrders and
 * selectWorkOrderAction then work from the wearer and the selected order held in that form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSArrayList;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerOrdersForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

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
public class WearerOrdersAction extends AbstractMenuItemController {

	@Inject
	@Default
	private WearerOrdersForm form;

	// Getters & Setters
	public WearerOrdersForm getForm() {
		return form;
	}

	public void setForm(WearerOrdersForm form) {
		this.form = form;
	}

	public void initializeOrders() {
		// Clearing the list first means an early return or an exception leaves the table empty
		// rather than showing the previous wearer's orders.
		form.setWorkOrders(new ArrayList<WorkOrder>());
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
			sc.addCondition("customer", 1, customer.getID(), 9);
			sc.addCondition("wearer", 1, form.getWearer().getID(), 9);
			sc.addCondition("status_waitForApprove", 1, "Y", 9);
			sc.addCondition("status_new", 1, "Y", 9);
			sc.addCondition("status_inprogress", 1, "Y", 9);
			sc.addCondition("status_completed", 1, "Y", 9);
			sc.addCondition("status_cancelled", 1, "Y", 9);
			sc.addCondition("status_waitForCustomerApprove", 1, "Y", 9);
			ArrayList<?> workOrders = proxyAppServer.getGarmentMgr().getCollectionForWeb( 
							sc, false, webUser.getLanguage().getID(), true);

			// With its last argument true, the call returns a one-element list holding an Integer
			// count; a null or differently sized result counts as 0 and ends the search.
			int count = workOrders!=null && workOrders.size()==1 ? ((Integer)workOrders.get(0)).intValue() : 0;

			// For example, a count of 2400 shows the too-many-records message with "1000" and
			// "2400" and fetches nothing.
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

			workOrders =  proxyAppServer.getGarmentMgr().getCollectionForWeb( sc, false,
									webUser.getLanguage().getID(), false);

			// A result marked incomplete is still displayed, with a page message saying more
			// records exist.
			if (workOrders instanceof ABSArrayList && ((ABSArrayList<?>) workOrders).isIncomplete()) {
				FacesContext.getCurrentInstance().addMessage(null,
						Utils.getMessageFromResourceFile("warning.searchgarmentorderForm.moreRecords"));
			}
			WEBUtilities.sortCollection(workOrders, "workOrderNumber");
			
			// Each reason code keeps only its description in the user's language, with its
			// language cleared, or a placeholder with code 'X' and empty text when none exists.
			Iterator it = workOrders.iterator();
			while(it.hasNext()){
				WorkOrder wo = (WorkOrder) it.next();
				DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
				if (dObj == null) {
					dObj = new DescriptionObject('X', null , "");
				}else {
					dObj.setLanguage(null);
				}
				
				wo.getReasonCode().setAllDescriptions(new ArrayList<DescriptionObject>());
				wo.getReasonCode().addDescription(dObj);
			}
			
			
			WEBUtilities.sortCollection(workOrders, "workOrderNumber");
			
			form.setWorkOrders((ArrayList<WorkOrder>) workOrders);
		} catch (Exception e) {
			// The exception's own message serves as the context text for the page error.
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
		
	}

	public void printPendingOrders(){

		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		try {
			// Prints the wearer's work order report across the full range from ABSUtil's minimum
			// to its maximum date.
			RptGarmentOrdersAction.printWorkOrderReport(1, ABSUtil.getABSMinDate(),
					ABSUtil.getABSMaxDate(), 1, 1, 1, null, null, null, null,
					null, -1L, form.getWearer().getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Report work orders", t, facesContext);
		}
	}

	public void selectWorkOrderAction() {
		// The selected order and a "false" searchOrdersPage marker reach the details page through
		// flash scope.
		Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
		Faces.setFlashAttribute("searchOrdersPage", "false");
		UtilsController.navigateFromPage("/pages/garment/garmentOrdersDetailsWearer");
	}
}
