package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class CheckPointScanForm extends GenericForm {

	private String scanID;

	private DTOUniqueResidentialItemWeb currentGarment;

	private ArrayList<UniqueResidentialItemFlag> uniqueItemFlags;

	//take out
	private String takeOutClientName;

	private String takeOutProductDesc;

	private String takeOutFinishingMethod;

	private int validIdCodeState;
	private boolean addMode;

	/**
	 * @return the scanID
	 */
	public String getScanID() {
		return scanID;
	}

	/**
	 * @param scanID the scanID to set
	 */
	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	/**
	 * @return the validIdCodeState
	 */
	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	/**
	 * @param validIdCodeState the validIdCodeState to set
	 */
	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

	public DTOUniqueResidentialItemWeb getCurrentGarment() {
		return currentGarment;
	}

	public void setCurrentGarment(DTOUniqueResidentialItemWeb currentGarment) {
		this.currentGarment = currentGarment;
	}

	public ArrayList<UniqueResidentialItemFlag> getUniqueItemFlags() {
		return uniqueItemFlags;
	}

	public void setUniqueItemFlags(ArrayList<UniqueResidentialItemFlag> uniqueItemFlags) {
		this.uniqueItemFlags = uniqueItemFlags;
	}

	/**
	 * @return the takeOutClientName
	 */
	public String getTakeOutClientName() {
		return takeOutClientName;
	}

	/**
	 * @param takeOutClientName the takeOutClientName to set
	 */
	public void setTakeOutClientName(String takeOutClientName) {
		this.takeOutClientName = takeOutClientName;
	}

	/**
	 * @return the takeOutProductDesc
	 */
	public String getTakeOutProductDesc() {
		return takeOutProductDesc;
	}

	/**
	 * @param takeOutProductDesc the takeOutProductDesc to set
	 */
	public void setTakeOutProductDesc(String takeOutProductDesc) {
		this.takeOutProductDesc = takeOutProductDesc;
	}

	/**
	 * @return the takeOutFinishingMethod
	 */
	public String getTakeOutFinishingMethod() {
		return takeOutFinishingMethod;
	}

	/**
	 * @param takeOutFinishingMethod the takeOutFinishingMethod to set
	 */
	public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
		this.takeOutFinishingMethod = takeOutFinishingMethod;
	}

	public boolean isAddFlagButtonActive() {
		return this.currentGarment != null;
	}

	/**
	 * @return the addMode
	 */
	public boolean isAddMode() {
		return addMode;
	}

	/**
	 * @param addMode the addMode to set
	 */
	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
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

}
