/*
 * A view-scoped JSF bean that loads one resident client, whose ID comes through the flash scope,
 * and exposes its fields to a form page. postConstruct fetches the client from the application
 * server, then derives the flag ID, the selected department, that department's room options, the
 * selected room and the inactive date from it. The room list depends on the selected department,
 * so that ID is set first. Date accessors convert between java.util.Date and java.sql.Date and
 * treat the day of ABSUtil.getABSMaxDate() as "no date", so an empty date is stored as that value
 * and shown as null.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;

@Named
@ViewScoped
public class ViewClientForm extends GenericForm<ClientResident>{
	private ClientResident client;
	private long flagID;
	private long selectedDepartmentId;
	private List<SelectItem> departmentRoomList=new ArrayList<SelectItem>();
	private long selectedRoomId;
	private Date clientInactiveDate;
	
	@PostConstruct
	public void postConstruct(){
		// A missing or negative ID leaves client null, and the method returns before reading it.
		Long clientID=(Long)Utils.getToSetFlashAttribute("client");
		try{
			if(clientID!=null && clientID>-1L){
				// The inactive date is read right after loading, so it is null when the stored
				// value falls on the maximum date.
				setClient((ClientResident)ProxyAppServer.getInstance().getPWBMgr().getClient(clientID));
				//set the clientInactiveDate
				clientInactiveDate = getDateInactive();
			}
		}catch(ServerArchipelException e){
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}
		
		// Reached with a null client when the ID was absent or loading threw, which avoids null
		// dereferences below.
		if(getClient()==null)
			return;
		// -1 marks a client without a flag.
		setFlagID(getClient().getFlag()!=null?getClient().getFlag().getID():-1L);
		// Expects every loaded client to have a department room with a department.
		setSelectedDepartmentId(getClient().getDepartmentRoom().getDepartment().getID());
		// loadDepartmentRoomList queries by selectedDepartmentId, so the line above must run
		// first.
		loadDepartmentRoomList();
		setSelectedRoomId(getClient().getDepartmentRoom().getID());
		// With no real inactive date on record, the form proposes the current moment.
		if(clientInactiveDate==null)
			clientInactiveDate=new Date(System.currentTimeMillis());
	}
	
	@Override
	public void initSearchModel() {
		
	}

	@Override
	public String getExportFilename() {
		return null;
	}

	@Override
	public String getExportTitle() {
		return null;
	}
	
	public ClientResident getClient(){
		return client;
	}
	
	public void setClient(ClientResident client){
		this.client=client;
	}
	
	public void setBirthDate(Date birthday){
		// Null stays null rather than becoming the maximum date, unlike setDateInactive.
		client.setBirthDate(birthday==null?null:new java.sql.Date(birthday.getTime()));
	}
	
	public Date getBirthDate(){
		if(client!=null && client.getBirthDate()!=null){
			// Only the calendar day is compared, so any time on the maximum date's day counts as
			// "no date".
			boolean isMaxDate=ABSUtil.getABSMaxDate().toLocalDate().isEqual(client.getBirthDate().toLocalDate());
			
			if(isMaxDate){
				return null;
			}
			return new Date(client.getBirthDate().getTime());
		}
		return null;
	}
	
	public Date getDateInactive(){
		if(client!=null && client.getDateInactive()!=null){
			boolean isMaxDate=ABSUtil.getABSMaxDate().toLocalDate().isEqual(client.getDateInactive().toLocalDate());
			
			if(isMaxDate){
				return null;
			}
			return client.getDateInactive();
		}
		return null;
	}
	
	public Date getDateActive(){
		// Expects a loaded client with an active date.
		return new Date(client.getDateActive().getTime());
	}
	
	public void setDateActive(Date dateActive){
		client.setDateActive(new java.sql.Date(dateActive.getTime()));
	}
	
	public void setDateInactive(Date inactiveDate){
		// The reverse of getDateInactive: null is stored as the maximum date, so it reads back as
		// null.
		client.setDateInactive(inactiveDate==null?ABSUtil.getABSMaxDate():new java.sql.Date(inactiveDate.getTime()));
	}
	
	public String getSendInvoiceToLabel(){
		// Codes 0, 1 and 2 map to translated labels; any other code or missing billing info yields
		// "".
		if(client!=null && client.getBillingInfo()!=null)
			switch(client.getBillingInfo().getSendInvoiceTo()){
				case 0: 
					return Utils.translate("option.clientForm.sendInvTo1");
				case 1:
					return Utils.translate("option.clientForm.sendInvTo2");
				case 2:
					return Utils.translate("option.clientForm.sendInvTo3");
			}
		return "";
	}

	public long getFlagID() {
		return flagID;
	}

	public void setFlagID(long flagID) {
		this.flagID = flagID;
	}

	public void setSendInvoiceTo(int sendInvoiceTo) {
		// The cast keeps only the low byte, so 0 to 2 pass through unchanged.
		client.getBillingInfo().setSendInvoiceTo((byte)sendInvoiceTo);
	}
	
	public int getSendInvoiceTo() {
		return client.getBillingInfo().getSendInvoiceTo();
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public Date getClientInactiveDate() {
		return clientInactiveDate;
	}

	public void setClientInactiveDate(Date clientInactiveDate) {
		this.clientInactiveDate = clientInactiveDate;
	}

	public List<SelectItem> getDepartmentRoomList() {
		return departmentRoomList;
	}

	public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
		this.departmentRoomList = departmentRoomList;
	}

	public void loadDepartmentRoomList() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();

        // The proxy comes from the servlet context attribute, not from
        // ProxyAppServer.getInstance() as in postConstruct.
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        try {
            //Load the rooms of the selected department
            ArrayList<DepartmentRoom> departmentRooms = proxyAppServer.getCustomerMgr().getDepartmentRoomsByDepartment(selectedDepartmentId);
            ArrayList<SelectItem> depts = new ArrayList<SelectItem>();
            for (int i = 0; i < departmentRooms.size(); i++) {
            	DepartmentRoom room = departmentRooms.get(i);
                // Each option's value is the room ID, matching selectedRoomId, and its label the
                // room number.
                depts.add(new SelectItem(room.getID(), room.getRoomNumber()));
            }
            setDepartmentRoomList(depts);
        } catch (Exception ex) {
        	// On any failure the previous list stays in place.
        	WEBUtilities.handleException("LoadDepartmentRoomList init action", ex, FacesContext.getCurrentInstance());
        }
	}

	public long getSelectedRoomId() {
		return selectedRoomId;
	}

	public void setSelectedRoomId(long selectedRoomId) {
		this.selectedRoomId = selectedRoomId;
	}

	
	
}
