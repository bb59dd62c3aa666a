/*
 * Holds view-scoped form state for moving a scanned item to another client: the scanned ID, the
 * name, product and finishing method of the client the item is taken from, choice lists of target
 * clients and flags with their selected IDs, and two switches for page controls. Apart from
 * stripping spaces from the scanned ID, every member is a plain getter or setter.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.garment.Flag;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class MoveItemToClientForm extends AbstractBean {
	/**
	 * Only setScannedID assigns this field, so once set it holds no plain space character.
	 */
	private String	scannedID;
	private String  takeOutClientName;
	private String takeOutProductDesc;
	private String takeOutFinishingMethod;
	private long 	takeOutClientID;
	/**
	 * Select items for the client and flag choices; the picked IDs are held separately as longs
	 * below.
	 */
	private ArrayList<SelectItem> clients;
	private ArrayList<SelectItem> flags;
	private long selectedClientID;
	private long selectedFlagID;
	/**
	 * Flag objects held apart from the flags select items; nothing in this class keeps the two
	 * lists in step.
	 */
	private	ArrayList<Flag> flagsList;
	private boolean saveAndMoveNextEnabled;
	private boolean disabledScannedIDField;
	
	public String getScannedID() {
		return scannedID;
	}
	/**
	 * Removes only plain spaces, not tabs or other whitespace; for example " 12 34 " becomes
	 * "1234". A null argument throws NullPointerException because replaceAll is called on it.
	 */
	public void setScannedID(String scannedID) {
		// remove spaces
		this.scannedID = scannedID.replaceAll(" ", "");
	}
	public String getTakeOutClientName() {
		return takeOutClientName;
	}
	public void setTakeOutClientName(String takeOutClientName) {
		this.takeOutClientName = takeOutClientName;
	}
	public String getTakeOutProductDesc() {
		return takeOutProductDesc;
	}
	public void setTakeOutProductDesc(String takeOutProductDesc) {
		this.takeOutProductDesc = takeOutProductDesc;
	}
	public String getTakeOutFinishingMethod() {
		return takeOutFinishingMethod;
	}
	public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
		this.takeOutFinishingMethod = takeOutFinishingMethod;
	}
	public ArrayList<SelectItem> getClients() {
		return clients;
	}
	public void setClients(ArrayList<SelectItem> clients) {
		this.clients = clients;
	}
	public ArrayList<SelectItem> getFlags() {
		return flags;
	}
	public void setFlags(ArrayList<SelectItem> flags) {
		this.flags = flags;
	}
	public long getSelectedClientID() {
		return selectedClientID;
	}
	public void setSelectedClientID(long selectedClientID) {
		this.selectedClientID = selectedClientID;
	}
	public long getSelectedFlagID() {
		return selectedFlagID;
	}
	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}
	public boolean isSaveAndMoveNextEnabled() {
		return saveAndMoveNextEnabled;
	}
	public void setSaveAndMoveNextEnabled(boolean saveAndMoveNextEnabled) {
		this.saveAndMoveNextEnabled = saveAndMoveNextEnabled;
	}
	public ArrayList<Flag> getFlagsList() {
		return flagsList;
	}
	public void setFlagsList(ArrayList<Flag> flagsList) {
		this.flagsList = flagsList;
	}
	public long getTakeOutClientID() {
		return takeOutClientID;
	}
	public void setTakeOutClientID(long takeOutClientID) {
		this.takeOutClientID = takeOutClientID;
	}
	public boolean isDisabledScannedIDField() {
		return disabledScannedIDField;
	}
	public void setDisabledScannedIDField(boolean disabledScannedIDField) {
		this.disabledScannedIDField = disabledScannedIDField;
	}
}
