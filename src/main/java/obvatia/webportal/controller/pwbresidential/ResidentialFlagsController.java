/*
 * Manages the flags attached to one residential item, which is identified by the form's parent id,
 * as a JSF view-scoped controller. Flags are loaded through the application server proxy in the
 * session user's language. Create, update and remove each stamp the parent id on the form's
 * selected flag, call the generic web portal manager, log a web user action, then reload the list
 * with refreshFlagsFromDb. Failures mark JSF validation as failed and report through WEBUtilities.
 * addButtonPressed seeds the selected object that createAction later saves, and
 * validateDeleteAction refuses auto flags.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.garment.AbstractFlagsController;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/residentialGarments")
public class ResidentialFlagsController extends AbstractFlagsController<UniqueResidentialItemFlag> {

	public ResidentialFlagsController() {
		super(4);
	}
		
	@SuppressWarnings("unchecked")
	@Override
	public List<UniqueResidentialItemFlag> getInitialFlagCollection() {
		long parentId = getForm().getParentId();
		System.out.println("ResidentialFlagsController parentId: " + parentId);

		List<UniqueResidentialItemFlag> flags = null;
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			// If the session has no webuser attribute, the language lookup below throws; the catch
			// logs and reports it, and the method returns null.
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
	
			flags = ProxyAppServer.getInstance().getPWBMgr().loadResidentialFlagsForWeb(parentId, webUser.getLanguage().getID());
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Get initial Flag collection", t, FacesContext.getCurrentInstance());
		}
		return flags;
	}

	@Override
	public void setEditMode() {
		// Expects a selected flag, which is read here only for console output before the base
		// class switches mode.
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		System.out.println("SET EDIT MODE "+uif+" "+uif.getCode()+" "+uif.isAutoFlag());
		super.setEditMode();
	}
	
	@Override
	public void createAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		// Stamping the parent id links the new row to the item currently shown.
		uif.setUniqueResidentialItemID(getForm().getParentId());
		System.out.println("CREATE RESIDENTIAL FLAG "+uif+" "+ getForm().getParentPrimaryIdCode()+" "+uif.getCode());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr().genericCreate(uif);
			// The logged text uses the code looked up in the form's flag code map by the flag's
			// ID, while update and remove log uif.getCode() directly.
			Utils.logWebUserAction(WebEventType.ADD_FLAG, getForm().getParentPrimaryIdCode()+" "+getForm().getFlagCodes().get(uif.getID()));
			// Reloading makes the table show the stored state rather than the edited object.
			refreshFlagsFromDb();
		} catch (Exception t) {
			// Flagging validation as failed lets the page tell that the save did not succeed.
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Create RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}		
	}
	
	@Override
	public void updateAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		// Re-stamping keeps the flag tied to the current parent even if the selected object lacks
		// the id.
		uif.setUniqueResidentialItemID(getForm().getParentId());
		System.out.println("UPDATE RESIDENTIAL FLAG "+uif+" "+ getForm().getParentPrimaryIdCode()+" "+uif.getCode());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr().genericUpdate(uif);
			Utils.logWebUserAction(WebEventType.EDIT_FLAG, getForm().getParentPrimaryIdCode()+" "+uif.getCode());
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);;
		}		 
	}
	
	@Override
	public void removeAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		uif.setUniqueResidentialItemID(getForm().getParentId());
		System.out.println("REMOVE RESIDENTIAL FLAG "+uif+" "+ getForm().getParentPrimaryIdCode()+" "+uif.getCode());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr().genericChildDelete(uif, UniqueResidentialItemFlag.class);
			Utils.logWebUserAction(WebEventType.REMOVE_FLAG, getForm().getParentPrimaryIdCode()+" "+uif.getCode());

			// Clears the selection before reloading, since the deleted flag no longer exists.
			getForm().setSelectedObject(null);
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);;
		}		 
	}
	
	@Override
	public void addButtonPressed() {
		UniqueResidentialItemFlag uif = new UniqueResidentialItemFlag();
		// A new flag starts today, from the current time converted to java.sql.Date.
		uif.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		// New flags are manual, so validateDeleteAction will not block their removal.
		uif.setAutoFlag(false);
		getForm().setSelectedObject(uif);	
		getForm().setAddMode(true);
		System.out.println("addButtonPressed-e RESIDENTIAL FLAG "+uif);
	}
	
	@Override
	public void validateDeleteAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		// A null selection passes without a message.
		if (uif != null && uif.isAutoFlag()) {
			FacesContext.getCurrentInstance().validationFailed();
	        FacesContext facesContext = FacesContext.getCurrentInstance();
            FacesMessage messages = obvatia.webportal.util.Utils.getMessageFromResourceFile("residentialgarments.flags.deletemessage");
            messages.setSeverity(FacesMessage.SEVERITY_ERROR);
            // The error is attached to the idFlagDetailsMessages component so it shows beside the
            // flag details.
            facesContext.addMessage("idFlagDetailsMessages", messages);
		}
	}
}
