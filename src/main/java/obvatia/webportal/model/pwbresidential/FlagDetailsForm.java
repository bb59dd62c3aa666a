/*
 * View-scoped bean that, on construction, loads the selectable flags for the logged-in web user
 * into a list of SelectItems and holds the chosen flag ID, start date and remark. init creates the
 * list and calls populateFlagsList, which queries the garment manager through ProxyAppServer and
 * labels each flag in the user's language. A server error during loading is passed to
 * WEBUtilities.handleException instead of propagating.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.AbstractBean;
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class FlagDetailsForm extends AbstractBean {
	
	private List<SelectItem> flags;
	
	private long selectedFlagID;
	
	private Date startDate;
	
	private String remark;
	
	@PostConstruct
	public void init(){
		try {
			// Created before loading, so getFlags does not return null after a failed load.
			flags = new ArrayList<SelectItem>();
			populateFlagsList();
			
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(Utils.translate("error.generalErr"), e, Faces.getContext());
		}
	}

	/**
	 * populates the list with the flags
	 */
	private void populateFlagsList() throws ServerArchipelException{
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest)context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		
		SelectionCriteria sc = new SelectionCriteria();
		// Both conditions go into one SelectionCriteria: a flagType condition, and a
		// useinwebapplication condition set to true.
		sc.addCondition("flagType", 1, 4L, 9);
		sc.addCondition("useinwebapplication", 1, true, 9);
		ArrayList<Flag> uniflags = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, Flag.class);
		for(Flag flg : uniflags){
			//do not show Automatic Flags Flags
			if(flg.isAutoFlag() && !flg.isAutoNotSelectableFlag()){
				continue;
			}
			DescriptionObject dObj = flg.getDescription(webUser.getLanguage());
			if(dObj != null){
				// Clears the language on the returned description object before its text is used
				// as the label.
				dObj.setLanguage(null);
				// Item values are flag IDs as strings, and the label is the description in the
				// user's language.
				flags.add(new SelectItem(String.valueOf(flg.getID()), dObj.getDescription()));
			}else{
				// Without a description for that language, the flag code becomes the label.
				flags.add(new SelectItem(String.valueOf(flg.getID()), flg.getCode()));
			}
		}
	}

	/** 
	 * @return the flags 
	 */
	public List<SelectItem> getFlags() {
		return flags;
	}

	/** 
	 * @param flags the flags to set 
	 */
	public void setFlags(List<SelectItem> flags) {
		this.flags = flags;
	}

	/** 
	 * @return the selectedFlagID 
	 */
	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	/** 
	 * @param selectedFlagID the selectedFlagID to set 
	 */
	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	/** 
	 * @return the startDate 
	 */
	public Date getStartDate() {
		return startDate;
	}

	/** 
	 * @param startDate the startDate to set 
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	/** 
	 * @return the remark 
	 */
	public String getRemark() {
		return remark;
	}

	/** 
	 * @param remark the remark to set 
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
