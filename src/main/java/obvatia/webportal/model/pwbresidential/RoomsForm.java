/*
 * Backs a view-scoped rooms page that lists rooms filtered by department, status and activity, and
 * edits one room in a details form. The list side holds the selected department, the status and
 * active filters and the loaded rooms; the details side holds the room number, department,
 * distribution point and active checkbox being edited. Entering add mode copies the list's
 * selected department into the details form, so a new room starts in the department being viewed.
 * Helper methods build display labels for departments, distribution points and status codes.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericDetailForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RoomsForm extends GenericDetailForm<DepartmentRoom> implements IRoomsForm {
	/**
	 * -1 means no department is chosen in the list; setAddMode only copies values above -1 into
	 * the details form.
	 */
	private long selectedDepartmentId = -1;
	private List<SelectItem> departmentsList = new ArrayList<SelectItem>();
	/**
	 * Starts at ROOM_STATUS_ALL (-1) rather than either real status code.
	 */
	@SaveProperty
	private int roomStatus = ROOM_STATUS_ALL;	
	/**
	 * Null only until postConstruct replaces it with an empty list.
	 */
	private ArrayList<DepartmentRoomWeb> rooms = null;
	@SaveProperty
	private String filterActiveValue;
	@SaveProperty
	private int filterStatusValue;
	/**
	 * Both lists stay null until a setter fills them, so their getters can return null.
	 */
	private List<SelectItem> roomStatusFilterItems = null;
	private List<SelectItem> allRoomStatuses = null;
	private ArrayList<Department> originalDepartmentList;
	private List<SelectItem> departmentsActiveList = new ArrayList<SelectItem>(); // list of active departments (used in details form)
	private ArrayList<SelectItem> consumptionPointList = new ArrayList<SelectItem>(); // list of distribution points per department
	private String roomNumberDetails; // the data bound from details
	private long departmentDetailsID; // the selected department ID
	private long distributionPointDetailsID; // the select distribution point ID
	@SaveProperty
	private boolean activeDetails; // used for the is active checkbox of the details form
	private DepartmentRoomWeb selectedRoom;
	@SaveProperty
	private boolean activeRoomsOnly;
	
	/**
	 * Runs once after injection: gives rooms and selectedRoom empty instances so the page binds to
	 * empty objects rather than null, and switches the active-rooms-only filter on by default.
	 */
	@PostConstruct
	public void postConstruct() {
		rooms = new ArrayList<DepartmentRoomWeb>();
		selectedRoom = new DepartmentRoomWeb();
		setActiveRoomsOnly(true);
	}
	
	/**
	 * Left empty; the generic detail form's hook needs no extra search-model setup here.
	 */
	@Override
	public void initSearchModel() {
		
	}
	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}
	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}
	public int getRoomStatus() {
		return roomStatus;
	}
	public void setRoomStatus(int statusId) {
		this.roomStatus = statusId;
	}
	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}
	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}
	public ArrayList<DepartmentRoomWeb> getRooms() {
		return rooms;
	}
	public void setRooms(ArrayList<DepartmentRoomWeb> rooms) {
		this.rooms = rooms;
	}

	public String getFilterActiveValue() {
		return filterActiveValue;
	}
	public void setFilterActiveValue(String filterActiveValue) {
		this.filterActiveValue = filterActiveValue;
	}
	public List<SelectItem> getRoomStatusFilterItems() {
		return roomStatusFilterItems;
	}
	public void setRoomStatusFilterItems(List<SelectItem> roomStatusFilterItems) {
		this.roomStatusFilterItems = roomStatusFilterItems;
	}
	public int getFilterStatusValue() {
		return filterStatusValue;
	}
	public void setFilterStatusValue(int filterStatusValue) {
		this.filterStatusValue = filterStatusValue;
	}
	public ArrayList<Department> getOriginalDepartmentList() {
		return originalDepartmentList;
	}
	public void setOriginalDepartmentList(ArrayList<Department> originalDepartmentList) {
		this.originalDepartmentList = originalDepartmentList;
	}
	public List<SelectItem> getAllRoomStatuses() {
		return allRoomStatuses;
	}
	public void setAllRoomStatuses(List<SelectItem> allRoomStatuses) {
		this.allRoomStatuses = allRoomStatuses;
	}
	/**
	 * Passes the department number as text through ABSUtil.rightPadAndTrim with width 12 and a
	 * space fill, then appends a space and the description; a null department throws
	 * NullPointerException.
	 */
	public String getDepartmentFormattedLabel(Department dp) {
		return ABSUtil.rightPadAndTrim(String.valueOf(dp.getNumber()),12,' ') + " " + dp.getDescription();
	}
	
	/**
	 * Same layout as the department label, built from the distribution point number instead.
	 */
	public String getDistributionPointFormattedLabel(DistributionPoint dp) {
		return ABSUtil.rightPadAndTrim(String.valueOf(dp.getDistributionPointNumber()),12,' ') + " " + dp.getDescription();
	}
	
	/**
	 * Base name used for files exported from this list.
	 */
	@Override
	public String getExportFilename() {
		return "Rooms";
	}
	@Override
	public String getExportTitle() {
		
		return Utils.translate("prompt.rooms.title");
	}
	public List<SelectItem> getDepartmentsActiveList() {
		return departmentsActiveList;
	}
	public void setDepartmentsActiveList(List<SelectItem> departmentsActiveList) {
		this.departmentsActiveList = departmentsActiveList;
	}
	public ArrayList<SelectItem> getConsumptionPointList() {
		return consumptionPointList;
	}
	public void setConsumptionPointList(ArrayList<SelectItem> consumptionPointList) {
		this.consumptionPointList = consumptionPointList;
	}
	public String getRoomNumberDetails() {
		return roomNumberDetails;
	}
	public void setRoomNumberDetails(String roomNumberDetails) {
		this.roomNumberDetails = roomNumberDetails;
	}
	public long getDepartmentDetailsID() {
		return departmentDetailsID;
	}
	public void setDepartmentDetailsID(long departmentDetailsID) {
		this.departmentDetailsID = departmentDetailsID;
	}
	public long getDistributionPointDetailsID() {
		return distributionPointDetailsID;
	}
	public void setDistributionPointDetailsID(long distributionPointDetailsID) {
		this.distributionPointDetailsID = distributionPointDetailsID;
	}
	public DepartmentRoomWeb getSelectedRoom() {
		return selectedRoom;
	}
	public void setSelectedRoom(DepartmentRoomWeb selectedRoom) {
		this.selectedRoom = selectedRoom;
	}
	/**
	 * Calls the base first, then, only when entering add mode with a department chosen in the
	 * list, preselects that department in the details form. Leaving add mode, or having no
	 * selection (-1), leaves departmentDetailsID unchanged. Example: selectedDepartmentId 7 with b
	 * true sets departmentDetailsID to 7; selectedDepartmentId -1 with b true keeps the previous
	 * value.
	 */
	@Override
	public void setAddMode(boolean b) {
		super.setAddMode(b);
		if (b && selectedDepartmentId > -1) {
			// set the department default value with the selected one
			departmentDetailsID = selectedDepartmentId;
		}
	}
	public boolean isActiveDetails() {
		return activeDetails;
	}
	public void setActiveDetails(boolean activeDetails) {
		this.activeDetails = activeDetails;
	}
	/**
	 * Maps FREE (0) and INUSE (1) to translated text; any other code, including ROOM_STATUS_ALL
	 * (-1), gives an empty string. The local variable shadows the roomStatus field, which is
	 * neither read nor changed here.
	 */
	public String getRoomStatusAsString(int status) {
		String roomStatus = "";
		if (status == ROOM_STATUS_FREE) {
			roomStatus = Utils.translate("rooms.status.free");
		}
		else if (status == ROOM_STATUS_INUSE) {
			roomStatus = Utils.translate("rooms.status.inuse");
		}
		
		return roomStatus;
	}
	public boolean isActiveRoomsOnly() {
		return activeRoomsOnly;
	}
	public void setActiveRoomsOnly(boolean activeRoomsOnly) {
		this.activeRoomsOnly = activeRoomsOnly;
	}
}
