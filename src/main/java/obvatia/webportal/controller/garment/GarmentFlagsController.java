/*
 * Manages the flags of one garment through the generic flags controller, using a UniqueItemFlag as
 * each row. Flags are loaded for the form's parentId in the web user's language. Create, update
 * and remove each tie the selected flag to that parentId and call the web portal manager. After a
 * successful call they log the web user action with the parent's primary ID code and the flag
 * code, then reload the list from the database. When a call fails, the request is marked as failed
 * validation and an error message is shown.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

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
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentFlagsController extends AbstractFlagsController<UniqueItemFlag> {

	public GarmentFlagsController() {
		super(1);
	}

	@Override
	public List<UniqueItemFlag> getInitialFlagCollection() {
		// parentId comes from the shared flags form and identifies the garment whose flags are
		// listed.
		long parentId = getForm().getParentId();
		System.out.println("GarmentFlagsController parentId: " + parentId);
		List<UniqueItemFlag> flags = null;
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			HttpSession session = request.getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");

			flags = ProxyAppServer.getInstance().getWebPortalMgr().getAllUniqueItemFlagsForWebPortal(parentId, webUser.getLanguage().getID());
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Get initial Flag collection", t, FacesContext.getCurrentInstance());
		}

		// Returns null when loading failed, after the error has been reported on the page.
		return flags;
	}

	@Override
	public void setEditMode() {
		// A flag must already be selected, because its fields are read before the base class
		// switches to edit mode.
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();

		System.out.println("SET EDIT MODE " + uif + " " + uif.getCode() + " " + uif.isAutoFlag());
		super.setEditMode();
	}

	@Override
	public void createAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		// The garment ID is set on every save, so a newly created flag is attached to the garment
		// shown in the form.
		uif.setUniqueItemID(getForm().getParentId());

		System.out.println("CREATE GARMENT FLAG " + uif + " " + getForm().getParentPrimaryIdCode() + " " + uif.getCode());

		try {
			ProxyAppServer.getInstance().getWebPortalMgr().genericCreate(uif);

			Utils.logWebUserAction(WebEventType.FLAG_ADD, getForm().getParentPrimaryIdCode() + " " + uif.getCode());

			refreshFlagsFromDb();
		} catch (Exception t) {
			// Marks the JSF request as failed validation, so the page can tell that the save did
			// not succeed.
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Create Garment Flag", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null,
					FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void updateAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		uif.setUniqueItemID(getForm().getParentId());

		System.out.println("UPDATE GARMENT FLAG " + uif + " " + getForm().getParentPrimaryIdCode() + " " + uif.getCode());

		try {
			ProxyAppServer.getInstance().getWebPortalMgr().genericUpdate(uif);

			Utils.logWebUserAction(WebEventType.FLAG_EDIT, getForm().getParentPrimaryIdCode() + " " + uif.getCode());

			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update Garment Flag", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null,
					FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void removeAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		uif.setUniqueItemID(getForm().getParentId());

		System.out.println("REMOVE GARMENT FLAG " + uif + " " + getForm().getParentPrimaryIdCode() + " " + uif.getCode());

		try {
			// Deletes the flag as a child record of type UniqueItemFlag through the portal
			// manager.
			ProxyAppServer.getInstance().getWebPortalMgr().genericChildDelete(uif, UniqueItemFlag.class);

			Utils.logWebUserAction(WebEventType.FLAG_REMOVE, getForm().getParentPrimaryIdCode() + " " + uif.getCode());

			// Clears the selection after a successful delete, because the flag no longer exists.
			getForm().setSelectedObject(null);

			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update Garment Flag", t, FacesContext.getCurrentInstance(), Utils.translate("garment.flag"), null,
					FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void addButtonPressed() {
		// A new flag starts as a manual flag (not auto) and is put in add mode, so the form treats
		// it as a new record rather than an edit.
		UniqueItemFlag uif = new UniqueItemFlag();
		uif.setAutoFlag(false);
		getForm().setSelectedObject(uif);
		getForm().setAddMode(true);
		System.out.println("addButtonPressed-e GARMENT FLAG " + uif);
	}

}
