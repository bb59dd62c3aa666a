/*
 * Prepares a resident client for a create or edit page. When the view is built it reads a client
 * ID from the flash attribute "client". It loads that client from the application server, or
 * starts a new one with ID -1 and today's active date. It also fills the fixed send-invoice-to and
 * payment-type choice lists with translated labels. The accessors adapt the client's fields for
 * the page: java.util.Date values are converted to java.sql.Date, a client number of zero is shown
 * as empty, and a selected room or category ID is written back to the client as a new object.
 * onInactiveDateChanged adds an error message when the active date comes after the inactive date.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class AddClientForm extends GenericForm<ClientResident> implements IAddClientForm {
	
	private ClientResident client;
	/**
	 * loadClient only sets this to false, for an existing client; for a new client it keeps its
	 * default value.
	 */
	private boolean addMode;
	private List<SelectItem> departmentsList = new ArrayList<>();
	private List<SelectItem> departmentRoomList = new ArrayList<>();
	private List<SelectItem> clientCategoryList = new ArrayList<>();
	private List<SelectItem> sendInvoiceToList = new ArrayList<>();
	private List<SelectItem> paymentByList = new ArrayList<>();
	private List<SelectItem> bankInstitutionsList = new ArrayList<>();
	private long selectedDepartmentId;
	private long selectedDepartmentRoomId;
	private long selectedClientCategoryId;
	private ClientInvoiceCategory clientInvoiceCategory;
	private boolean disableInvoiceTo;
	private boolean disableInvoiceBy;
	

	@PostConstruct
	public void postConstruct() {	
		// loadClient must run first, because the last line of this method reads the client it
		// creates or loads.
		loadClient();
		loadSendInvoiceTolist();
		loadPaymentByList();
		client.setLaundryServicesParticipant(true);
	}

	private void loadClient() {
		Long clientID = (Long) Faces.getFlashAttribute("client");
		
		// A missing ID or -1 means a new client, and the ID is normalised to -1 for the check
		// below.
		if (clientID == null || clientID == -1) {
			client = new ClientResident(-1);
			clientID = (long)-1;
		}
		try {
			
			// Any ID of 0 or more is fetched from the server; a server error is reported through
			// WEBUtilities and leaves the client as it was.
			if(clientID > -1) {
				client = (ClientResident)ProxyAppServer.getInstance().getPWBMgr().getClient(clientID);
				setAddMode(false);
			}
			else{ 
				// A new client gets today's date as its active date, unless one is already set.
				if(client.getDateActive() == null)
				{
					client.setDateActive(new Date(System.currentTimeMillis()));
				}
			}

			// Making sure billing info exists lets the send-invoice-to getter and setter reach it
			// without a null check failing silently.
			if(client.getBillingInfo() == null){
				client.setBillingInfo(new ClientBillingInfo());
			}
			
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}
		
	}


	
	private void loadSendInvoiceTolist(){
		// Values 0, 1 and 2 match isSendInvoiceToCustomer, isSendInvoiceToContactPerson and
		// isSendInvoiceToClient.
		ArrayList<SelectItem> sendInvTo = new ArrayList<SelectItem>(3);
		sendInvTo.add(new SelectItem(Integer.valueOf(0), Utils.translate("option.clientForm.sendInvTo1")));
		sendInvTo.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.clientForm.sendInvTo2")));
		sendInvTo.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.clientForm.sendInvTo3")));
		setSendInvoiceToList(sendInvTo);
	}
	
	private void loadPaymentByList(){
		// The values are 0 to 3, then 5 and 6; value 4 is not offered as a choice.
		ArrayList<SelectItem> paymentType = new ArrayList<SelectItem>(6);
		paymentType.add(new SelectItem(Integer.valueOf(0), Utils.translate("option.clientForm.paymentType1")));
		paymentType.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.clientForm.paymentType2")));
		paymentType.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.clientForm.paymentType3")));
		paymentType.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.clientForm.paymentType4")));
		paymentType.add(new SelectItem(Integer.valueOf(5), Utils.translate("option.clientForm.paymentType5")));
		paymentType.add(new SelectItem(Integer.valueOf(6), Utils.translate("option.clientForm.paymentType6")));
		
		setPaymentByList(paymentType);
	}
	
	@Override
	public void initSearchModel() {}
	
	@Override
	public String getExportFilename() {
		return null;
	}
	@Override
	public String getExportTitle() {
		return null;
	}

	public ClientResident getClient() {
		return client;
	}

	public void setClient(ClientResident client) {
		this.client = client;
	}

	public boolean isAddMode() {
		return addMode;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	public Long getClientNumber() {
		// Any number of zero or less is shown as an empty field. setClientNumber stores an empty
		// field as 0, so a blank input stays blank when shown again.
		return (client.getClientNumber() > 0 ? client.getClientNumber() : null);
	}
	
	

	public void setClientNumber(Long clientNumber) {
		this.client.setClientNumber((clientNumber != null ? clientNumber : 0 ));
	}

	public List<SelectItem> getDepartmentsList() {
		return departmentsList;
	}
	

	public void setDepartmentsList(List<SelectItem> departmentsList) {
		this.departmentsList = departmentsList;
	}

	public List<SelectItem> getDepartmentRoomList() {
		return departmentRoomList;
	}

	public void setDepartmentRoomList(List<SelectItem> departmentRoomList) {
		this.departmentRoomList = departmentRoomList;
	}

	public long getSelectedDepartmentId() {
		return selectedDepartmentId;
	}

	public void setSelectedDepartmentId(long selectedDepartmentId) {
		this.selectedDepartmentId = selectedDepartmentId;
	}

	public long getSelectedDepartmentRoomId() {
		return selectedDepartmentRoomId;
	}

	public void setSelectedDepartmentRoomId(long selectedDepartmentRoomId) {
		this.selectedDepartmentRoomId = selectedDepartmentRoomId;
		// Besides storing the ID, replaces the client's room with a new DepartmentRoom that holds
		// only this ID. setSelectedClientCategoryId does the same for the category.
		client.setDepartmentRoom(new DepartmentRoom(selectedDepartmentRoomId));
	}

	public long getSelectedClientCategoryId() {
		return selectedClientCategoryId;
	}

	public void setSelectedClientCategoryId(long selectedClientCategoryId) {
		this.selectedClientCategoryId = selectedClientCategoryId;
		client.setClientCategory(new ClientCategory(selectedClientCategoryId));
	}

	public List<SelectItem> getClientCategoryList() {
		return clientCategoryList;
	}

	public void setClientCategoryList(List<SelectItem> clientCategoryList) {
		this.clientCategoryList = clientCategoryList;
	}

	public java.util.Date getDateActive() {
		return client.getDateActive();
	}

	public void setDateActive(java.util.Date dateActive) {
		// The value is converted to java.sql.Date through its millisecond time; null clears the
		// client's date. The other two date setters work the same way.
		client.setDateActive( (dateActive != null) ? new Date (dateActive.getTime()) : null);
	}

	public java.util.Date getDateInactive() {
		return client.getDateInactive();
	}

	public void setDateInactive(java.util.Date dateInactive) {
		client.setDateInactive( (dateInactive != null) ? new Date(dateInactive.getTime()) : null);
	}

	public java.util.Date getBirthDate() {
		return client.getBirthDate();
	}

	public void setBirthDate(java.util.Date birthDate) {
		client.setBirthDate((birthDate != null) ? new Date(birthDate.getTime()) : null);
	}

	public List<SelectItem> getSendInvoiceToList() {
		return sendInvoiceToList;
	}

	public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
		this.sendInvoiceToList = sendInvoiceToList;
	}
	
	/**
	 * The value is narrowed to a byte, and it is ignored when the client has no billing info; the
	 * getter then returns 0.
	 */
	public void setSendInvoiceTo(int sendInvoiceTo){
		if(client.getBillingInfo() != null){
			client.getBillingInfo().setSendInvoiceTo((byte) sendInvoiceTo);
		}
	}
	
	public int getSendInvoiceTo(){
		return (client.getBillingInfo() != null ? client.getBillingInfo().getSendInvoiceTo() : 0);
	}

	public List<SelectItem> getPaymentByList() {
		return paymentByList;
	}

	public void setPaymentByList(List<SelectItem> paymentByList) {
		this.paymentByList = paymentByList;
	}

	public List<SelectItem> getBankInstitutionsList() {
		return bankInstitutionsList;
	}

	public void setBankInstitutionsList(List<SelectItem> bankInstitutionsList) {
		this.bankInstitutionsList = bankInstitutionsList;
	}

	public boolean isDisableInvoiceTo() {
		return disableInvoiceTo;
	}

	public void setDisableInvoiceTo(boolean disableInvoiceTo) {
		this.disableInvoiceTo = disableInvoiceTo;
	}

	public boolean isDisableInvoiceBy() {
		return disableInvoiceBy;
	}

	public void setDisableInvoiceBy(boolean disableInvoiceBy) {
		this.disableInvoiceBy = disableInvoiceBy;
	}

	public ClientInvoiceCategory getClientInvoiceCategory() {
		return clientInvoiceCategory;
	}

	public void setClientInvoiceCategory(ClientInvoiceCategory clientInvoiceCategory) {
		this.clientInvoiceCategory = clientInvoiceCategory;
	}
	
	/**
	 * Gender codes are compared directly: 1 counts as male and 2 as female; any other value
	 * matches neither.
	 */
	public boolean isGenderMale(int gender){
		return (gender == 1);
	}
	
	public boolean isGenderFemale(int gender){
		return (gender == 2);
	}
	
	public boolean isSendInvoiceToCustomer(int senInvoiceTo){
		return (senInvoiceTo == 0);
	}
	
	public boolean isSendInvoiceToContactPerson(int senInvoiceTo){
		return (senInvoiceTo == 1);
	}
	
	public boolean isSendInvoiceToClient(int senInvoiceTo){
		return (senInvoiceTo == 2);
	}
	
	//OnchangeInactiveDate
	public void onInactiveDateChanged(){
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Nothing happens unless both dates are set. Both are turned into java.sql.Date values
		// before they are compared.
		if(getDateActive() != null && getDateInactive() != null){
			Date d1 = new Date(getDateActive().getTime());
			Date d2 = new Date(getDateInactive().getTime());
			// A positive result from compareSQLDates with (active, inactive) adds a translated
			// error for the component "idMessage22". The dates themselves are not changed.
			if(ABSUtil.compareSQLDates(d1, d2) > 0){
				facesContext.addMessage("idMessage22", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
			}
		}
	}

}
