/*
 * Keeps the state of a form for taking one scanned residential item out of circulation. It holds
 * the scanned ID, three display strings describing the item, and a flag that disables the ID
 * field. Whether the take-out button is enabled depends on both the scanned ID and a scanOK flag
 * kept in the HTTP session.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.webportal.model.AbstractBean;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class TakeResidetialItemsOutOfCirculationForm extends AbstractBean{
	private String scannedID;
	private String takeOutClientName;
	private String takeOutProductDesc;
	private String takeOutFinishingMethod;
	private boolean disabledScannedIDField;
	
	public String getScannedID() {
		return scannedID;
	}
	/**
	 * Every space character is removed, so "AB 12 3" is stored as "AB123". Other whitespace, such
	 * as tabs, is kept.
	 */
	public void setScannedID(String scannedID) {
		this.scannedID = scannedID.replaceAll(" ","");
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
	
	public boolean isBtnTakeOutOfCircEnabled() {
		ExternalContext context=FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		// The literal is the receiver of equals, so a null scannedID reaches the null check
		// instead of throwing.
		if( ("").equals(scannedID) || scannedID==null ) {
			return false;
		} else {
			// A missing scanOK attribute counts as false; otherwise the stored Boolean decides.
			if(session.getAttribute("scanOK")==null) {
				return false;
			}
		}
		return (Boolean)session.getAttribute("scanOK");
	}
	public boolean isDisabledScannedIDField() {
		return disabledScannedIDField;
	}
	public void setDisabledScannedIDField(boolean disabledScannedIDField) {
		this.disabledScannedIDField = disabledScannedIDField;
	}
	
}
