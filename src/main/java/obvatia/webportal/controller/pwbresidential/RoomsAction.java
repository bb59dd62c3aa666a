/*
 * Backs the rooms page. On creation it clears the room list, sets the status filter to all (-1),
 * and builds department dropdowns limited to departments found in the session "departments" list.
 * searchAction fetches rooms for the customer, the selected department, the status and the active
 * flag, then keeps only rooms whose department ID matches one in that session list. The room
 * dialog is driven by setEditMode, loadDistributionPoints and clearRoomFields, which fill or clear
 * the detail fields on the form, and isDetailsOKBtnDisabled checks those fields.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.pwbresidential.RoomsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/rooms")
public class RoomsAction extends AbstractMenuItemController implements ISearchFormController {

	@Inject
	private RoomsForm form;

	/**
	 * The status value -1 matches the "all" option that initFilterRoomStatus adds, so the dropdown
	 * starts on that option.
	 */
	@PostConstruct
	public void initFilters() {
		// set rooms to null
		form.setRooms(null);
		// set room status to all
		form.setFilterStatusValue(-1);
		// initialize departments
		initFilterDepartments();
		// initialize room status
		initFilterRoomStatus();
		// set label no data found
		form.setNoDataLabel("");
	}

	/* (non-Javadoc)
	 * @see obvatia.webportal.controller.ISearchFormController#searchAction()
	 */
	@Override
	public <T> T  searchAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// The no-data label is set before the fetch so an empty table shows the message even when
		// the method returns early.
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// Rooms are cleared first so an exception or early return leaves no rows from a
			// previous search.
			form.setRooms(null);
			ArrayList<Department> userDepartmentsList = (ArrayList<Department>) session.getAttribute("departments");
			ArrayList<DepartmentRoomWeb> rooms = proxyAppServer.getCustomerMgr().getDepartmentRoomsForWeb(customer.getID(), form.getSelectedDepartmentId(), form.getRoomStatus(), form.isActiveRoomsOnly());

			// only show information about departments for which the user has permissions
			if (userDepartmentsList == null || rooms == null) {
				// In this case rooms stay null from the clearing above and no message is added.
				return null;
			}
			ArrayList<DepartmentRoomWeb> roomsForWebUserDepartments = new ArrayList<DepartmentRoomWeb>();
			// The break keeps each room at most once. For example, with rooms in departments 4 and
			// 9 and a user allowed only department 4, only the room in department 4 is kept.
			for (int i = 0; i < rooms.size(); i++) {
				DepartmentRoomWeb room = rooms.get(i);
				for (int j = 0; j < userDepartmentsList.size(); j++) {
					Department userDep = (Department) userDepartmentsList.get(j);
					if (room.getDepartment().getID() == userDep.getID()) {
						roomsForWebUserDepartments.add(room);
						break;
					}
				}
			}
			form.setRooms(roomsForWebUserDepartments);

			// An empty filtered list adds a global error message and sets the same text as the
			// no-data label.
			if (roomsForWebUserDepartments == null || roomsForWebUserDepartments.size() == 0) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			}
		} catch (Exception e) {
			WEBUtilities.handleException("", e, facesContext);
		}
		return null;
	}
    
	/**
     * Initializes filter room statuses ( free, in use, all)
     */
	public void initFilterRoomStatus() {
		// The values are 0 for free, 1 for in use and -1 for all; -1 is the default set in
		// initFilters.
		form.setAllRoomStatuses(new ArrayList<SelectItem>());
		form.getAllRoomStatuses().add(new SelectItem(0, Utils.translate("rooms.status.free")));
		form.getAllRoomStatuses().add(new SelectItem(1, Utils.translate("rooms.status.inuse")));
		form.getAllRoomStatuses().add(new SelectItem(-1, Utils.translate("key.all")));
	}
	
	/**
	 * Initializes the departments for the filter
	 */
	public void initFilterDepartments() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		Customer customer = (Customer) session.getAttribute("customer");
		try {
			ArrayList<Department> departmentFirstList = proxyAppServer.getCustomerMgr().getDepartmentsWithRooms(customer.getID());
			ArrayList<Department> userDepartmentsList = (ArrayList<Department>) session.getAttribute("departments");
			ArrayList<SelectItem> departmentList = new ArrayList<SelectItem>();
			ArrayList<SelectItem> departmentDetailList = new ArrayList<SelectItem>();
			// The entry -1L stands for all departments and is always first in the search dropdown.
			departmentList.add(new SelectItem(-1L, Utils.translate("option.all")));
			if (departmentFirstList != null) {
				for (int i = 0; i < departmentFirstList.size(); i++) {
					Department dep = (Department) departmentFirstList.get(i);
					//for each department available, check whether users has access to it and if so add it to the drop down
					for (int j = 0; j < userDepartmentsList.size(); j++) {
						Department userDep = (Department) userDepartmentsList.get(j);
						if (dep.getID() == userDep.getID()) {
							// The same SelectItem goes into both lists. The search list gets every
							// permitted department; the dialog list gets only active ones. For
							// example, permitted departments A (active) and B (inactive) give
							// [All, A, B] and [A].
							SelectItem item = new SelectItem(dep.getID(), form.getDepartmentFormattedLabel(dep));
							departmentList.add(item);
							// show only active departments in dialogs no matter what selection is in the search form
							if (dep.isActive()) {
								departmentDetailList.add(item);
							}
						}
					}
				}
			}
			
			// The original list is stored unfiltered, including departments the user cannot
			// access, and getDepartment searches it.
			form.setOriginalDepartmentList(departmentFirstList);
			form.setDepartmentsList(departmentList);
			form.setDepartmentsActiveList(departmentDetailList);
			
		} catch (Exception e) {
			WEBUtilities.handleException("", e, facesContext);
		}

	}

	/**
	 * Load distribution points for department id and selects the first one in the list
	 * 
	 */
	public void loadDistributionPoints() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			// Points are looked up for the department chosen in the dialog, not the search filter.
			ArrayList<DistributionPoint> distribPoints = proxyAppServer.getCustomerMgr().getDistributionPointsForCustomerAndDepartment(customer.getID(), form.getDepartmentDetailsID());
			ArrayList<SelectItem> dsitributionList = null;
			if (distribPoints != null) {
				dsitributionList = new ArrayList<SelectItem>();
				for (int i = 0; i < distribPoints.size(); i++) {
					DistributionPoint w = (DistributionPoint) distribPoints.get(i);
					SelectItem item = new SelectItem(w.getID(), form.getDistributionPointFormattedLabel(w));
					dsitributionList.add(item);
				}
			}
			
			// If the manager returns null, the dropdown list is set to null.
			form.setConsumptionPointList(dsitributionList);
			if (dsitributionList != null && dsitributionList.size() > 0) {
				// The first point's ID is preselected. An empty or null list leaves the previous
				// distribution point ID in place.
				form.setDistributionPointDetailsID(distribPoints.get(0).getID());
			}

		} catch (Exception t) {
			MainServlet.LogStackTrace(t);
			// The stack trace is logged, then the failure is reported with the translated room
			// prompt.
			WEBUtilities.handleException("Load distributions points ", t, facesContext, Utils.translate("prompt.rooms.room"));
		}

	}
	
	/**
	 * Gets department from the initial department list for a specific <code>depID</code>
	 * @param depID - department id
	 * @return the department, or null if it is not in the list
	 */
	 Department getDepartment(long depID) {
		// Linear search over the unfiltered original list, so it can also return departments
		// outside the user's permissions. It returns null when no ID matches.
		for (int i = 0; i < form.getOriginalDepartmentList().size(); i++) {
			Department dep = (Department) form.getOriginalDepartmentList().get(i);
			if (dep.getID() == depID) {
				return dep;
			}
		}
		return null;
	}

	/**
	 * @return the form
	 */
	public RoomsForm getForm() {
		return form;
	}

	/**
	 * @param form the form to set
	 */
	public void setForm(RoomsForm form) {
		this.form = form;
	}
	/**
	 * Returns true if information in Room and Distribution details screen is not correct<br>
	 */
	public boolean isDetailsOKBtnDisabled() {
		// The OK button stays disabled while either ID is negative or the room number is null or
		// empty. For example, right after clearRoomFields both IDs are -1, so the button is
		// disabled.
		return (form.getDepartmentDetailsID() < 0 || form.getDistributionPointDetailsID() < 0 || form.getRoomNumberDetails() == null || form.getRoomNumberDetails().isEmpty());
	}

	public void setEditMode() {
		// A selected room is required; its department, number and active flag are copied into the
		// detail fields, and the dialog switches to edit mode.
		DepartmentRoomWeb room = form.getSelectedRoom();
		form.setDepartmentDetailsID(room.getDepartment().getID());
		form.setRoomNumberDetails(room.getRoomNumber());
		form.setActiveDetails(room.isActive());
		form.setAddMode(false);
		// load distribution points and select the first one
		loadDistributionPoints();
	}

	/* (non-Javadoc)
	 * @see obvatia.webportal.controller.AbstractMenuItemController#getPageTitle()
	 */
	@Override
	public String getPageTitle() {
		 return Utils.translate("prompt.rooms.title");
		}
	
	public void clearRoomFields() {
		// The IDs go back to -1, which isDetailsOKBtnDisabled treats as not chosen. The point list
		// becomes empty rather than null. Add mode and the active flag are left unchanged.
		form.setDepartmentDetailsID(-1);
		form.setDistributionPointDetailsID(-1);
		form.setConsumptionPointList(new ArrayList<SelectItem>());
		form.setRoomNumberDetails("");
	}
}
