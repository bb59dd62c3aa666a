/*
 * Creates, updates and deletes department rooms for the room dialog. Each action reads its input
 * from the form of the injected RoomsAction and calls the customer manager on the proxy stored in
 * the servlet context under "KEY_PROXYAPPSERVER". After a create or update, the room list is
 * reloaded through roomsAction.searchAction(). After a delete, the deleted row is filtered out of
 * the form's current list instead. Every failure flags the request as failed validation and routes
 * a translated error to the "messagesDetails" component.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.DialogController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/rooms")
public class RoomsDetailsAction extends DialogController {

	/**
	 * Shared view state: its form holds the detail fields (department, distribution point, room
	 * number, active flag), the selected room and the room list that all three actions read or
	 * replace.
	 */
	@Inject
	private RoomsAction roomsAction;

	@Override
	public void createAction() {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ServletContext servletContext = (ServletContext) context.getContext();

		// The proxy is looked up from application scope on every call rather than held in a field.
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");
		try {
			DepartmentRoom depRoom = new DepartmentRoom();
			depRoom.setDepartment(new Department(roomsAction.getForm()
					.getDepartmentDetailsID()));
			depRoom.setDistributionPoint(new DistributionPoint(roomsAction
					.getForm().getDistributionPointDetailsID()));
			depRoom.setRoomNumber(roomsAction.getForm().getRoomNumberDetails());
			// New rooms are always created active; only updateAction takes the active flag from
			// the form.
			depRoom.setActive(true);
			// genericCreate returns the generated key, which is stored back on the local object
			// before logging.
			long newId = proxyAppServer.getCustomerMgr().genericCreate(depRoom);
			depRoom.setID(newId);
			// The department is fetched again only to get its number for the log text, which has
			// the form "departmentNumber roomNumber".
			Department dep = roomsAction.getDepartment(roomsAction.getForm()
					.getDepartmentDetailsID());
			Utils.logWebUserAction(
					WebEventType.DEPARTMENT_ROOM_ADD,
					dep.getNumber() + " " + depRoom.getRoomNumber());
			// Reload the list so the new row appears with server-side values.
			roomsAction.searchAction();

		} catch (Exception t) {
			// Marking validation as failed lets the view tell that the action did not succeed,
			// while handleException adds the message.
			facesContext.validationFailed();
			WEBUtilities.handleException("Create Room", t, facesContext,
					Utils.translate("prompt.rooms.room"), "messagesDetails",
					FacesMessage.SEVERITY_ERROR);
		}

	}

	@Override
	public void removeAction() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ServletContext servletContext = (ServletContext) context.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");
		try {
			DepartmentRoomWeb room = roomsAction.getForm().getSelectedRoom();
			proxyAppServer.getCustomerMgr().genericDelete(room.getID(),
					DepartmentRoom.class);
			// Rebuild the list without the deleted ID instead of querying the server again; for
			// rows with IDs 5, 7 and 9, deleting 7 leaves 5 and 9.
			ArrayList<DepartmentRoomWeb> list = new ArrayList<DepartmentRoomWeb>();
			for (DepartmentRoomWeb r : roomsAction.getForm().getRooms()) {
				if (r.getID() != room.getID()) {
					list.add(r);
				}
			}
			roomsAction.getForm().setRooms(list);
			Utils.logWebUserAction(WebEventType.DEPARTMENT_ROOM_REMOVE, room
					.getDepartment().getNumber()
					+ " "
					+ room.getRoomNumber());
		} catch (Exception t) {
			facesContext.validationFailed();
			WEBUtilities.handleException("Delete Room", t, facesContext,
					Utils.translate("prompt.rooms.room"), "messagesDetails",
					FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void updateAction() {
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ServletContext servletContext = (ServletContext) context.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");
		try {
			DepartmentRoomWeb room = roomsAction.getForm().getSelectedRoom();
			// A fresh DepartmentRoom carries the selected row's ID and the edited detail values,
			// so every field shown here is sent to genericUpdate.
			DepartmentRoom depRoom = new DepartmentRoom(room.getID());
			depRoom.setDepartment(new Department(roomsAction.getForm()
					.getDepartmentDetailsID()));
			depRoom.setDistributionPoint(new DistributionPoint(roomsAction
					.getForm().getDistributionPointDetailsID()));
			depRoom.setRoomNumber(roomsAction.getForm().getRoomNumberDetails());
			depRoom.setActive(roomsAction.getForm().isActiveDetails());
			proxyAppServer.getCustomerMgr().genericUpdate(depRoom);
			// The log text is built from the selected row, not from the edited fields held in
			// depRoom.
			Utils.logWebUserAction(
					WebEventType.DEPARTMENT_ROOM_EDIT,
					room.getDepartment().getNumber() + " "
							+ room.getRoomNumber());
			roomsAction.searchAction();

		} catch (Exception t) {
			facesContext.validationFailed();
			WEBUtilities.handleException("Update Room", t, facesContext,
					Utils.translate("prompt.rooms.room"), "messagesDetails",
					FacesMessage.SEVERITY_ERROR);
		}
	}
}
