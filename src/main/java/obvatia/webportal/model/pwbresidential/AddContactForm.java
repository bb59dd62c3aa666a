/*
 * Holds a new client contact person for an add page, starting with an empty contact and an empty
 * address so the page's address fields have an object to bind to. It also builds the translated
 * list of four contact types with Byte values 0 to 3. Choosing a type writes its value straight
 * onto the contact, and getContactTypeLabel maps a stored type back to its label. The
 * send-invoice-by accessors pass values straight through to the contact.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Address;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class AddContactForm extends GenericForm<ClientContactPerson> implements IAddContactForm {
	
	private ClientContactPerson contact;
	/**
	 * Stored and returned as given; this class does not read it.
	 */
	private int mode;
	private List<SelectItem> contactTypeList = new ArrayList<>();
	private long selectedContactTypeId;

	@PostConstruct
	public void postConstruct() {
	
		contact = new ClientContactPerson();	
		contact.setAddress(new Address());
		
		loadContactTypeList();
	}
	
	public void loadContactTypeList(){
		ArrayList<SelectItem> list = new ArrayList<>();
		
		list.add(new SelectItem(Byte.valueOf((byte) 0), Utils.translate("client.detail.tabs.table.contactType0")));
		list.add(new SelectItem(Byte.valueOf((byte) 1), Utils.translate("client.detail.tabs.table.contactType1")));
		list.add(new SelectItem(Byte.valueOf((byte) 2), Utils.translate("client.detail.tabs.table.contactType2")));
		list.add(new SelectItem(Byte.valueOf((byte) 3), Utils.translate("client.detail.tabs.table.contactType3")));

		setContactTypeList(list);
	}
	
	/**
	 * Finds the label whose Byte value equals the code, e.g. 2 gives the translated "contactType2"
	 * text. An unknown code such as 7 gives an empty string. Every item with a value must hold a
	 * Byte, or the cast fails.
	 */
	public String getContactTypeLabel(int contactType){
		for (SelectItem si : getContactTypeList()){
			if (si.getValue() != null){
				if (((Byte)si.getValue()).byteValue() == contactType){
					return si.getLabel();
				}
			}
		}
		return "";
	}

	@Override
	public void initSearchModel() {}
	
	@Override
	public String getExportFilename() {
		return "ClientContactPersons";
	}
	@Override
	public String getExportTitle() {		
		return Utils.translate("client.detail.tabs.table.contact");
	}

	public ClientContactPerson getContact() {
		return contact;
	}

	public void setContact(ClientContactPerson contact) {
		this.contact = contact;
	}
	
	public void setSendInvoiceBy(int sendInvoiceBy){
		contact.setSendInvoiceBy(sendInvoiceBy);
	}
	
	public int getSendInvoiceBy(){
		return contact.getSendInvoiceBy();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public List<SelectItem> getContactTypeList() {
		return contactTypeList;
	}

	public void setContactTypeList(List<SelectItem> contactTypeList) {
		this.contactTypeList = contactTypeList;
	}

	public long getSelectedContactTypeId() {
		return selectedContactTypeId;
	}

	public void setSelectedContactTypeId(long selectedContactTypeId) {
		this.selectedContactTypeId = selectedContactTypeId;
		// The long is narrowed to a byte, so values outside -128 to 127 wrap, e.g. 300 becomes 44.
		this.contact.setContactType((byte)selectedContactTypeId);
	}
	
	

}
