/*
 * Shared base for web-order list pages. It holds the loaded orders, a send-e-mail choice and one
 * enable flag per page button. setStatusses fills each order's display text from its numeric
 * status. calculateEnabled rederives the button flags from the session web user and the current
 * selection. Subclasses call calculateEnabled after every change to the selection, so the flags
 * always match the list.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AbstractOrderByDateForm  extends GenericForm<WebOrder>{

	@Override
	public void initSearchModel() {
		// this page does not have search fields
	}
	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}
	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}
	public boolean isSendEmail() {
		return sendEmail;
	}
	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}
	
	/**
	 * Maps statuses 0 to 4 to translated texts; any other status leaves the order's text
	 * unchanged. The list must not be null.
	 */
	public static void setStatusses(ArrayList<WebOrder> webOrders) {
		
		for(WebOrder wo : webOrders) {
			switch(wo.getStatus()) {
				case 0:
					wo.setStatusText(Utils.translate("weborder.status.entryinprogress"));
					break;
				case 1:
					wo.setStatusText(Utils.translate("weborder.status.confirmed"));
					break;
				case 2:
					wo.setStatusText(Utils.translate("weborder.status.packingstarted"));
					break;
				case 3:
					wo.setStatusText(Utils.translate("weborder.status.deadlinepassed"));
					break;
				case 4:
					wo.setStatusText(Utils.translate("weborder.status.packcompleted"));
					break;
			}
		}
	}
	
	/**
	 * First resets the six list-wide flags to false, then turns each on when at least one order
	 * supports that action. Submit and revoke are set true only for a user who is not read-only,
	 * and are switched off later if the selection does not fit. For a read-only user they keep
	 * whatever value they held before. Requires a WEBUser under the "webuser" session attribute.
	 */
	public void calculateEnabled() {
		int selectedLines = 0;
		boolean selectedAndNotConfirmed = false;
		boolean selectedAndNotInProgress = false;
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		setMarkAllEnabled(false);
		setUnmarkAllEnabled(false);
		setMarkAllInProgressEnabled(false);
		setMarkConfirmedEnabled(false);
		setSendEmailEnabled(false);
		setShowOrdersEnabled(false);
		if(!webUser.isReadOnly()) {
			setBtnRevokeEnabled(true);
			setBtnSubmitEnabled(true);
		}
		
		// no orders loaded yet
		if(getWebOrders() == null) return;
		
		// Mark-all needs any unselected order; unmark-all, send-email and show-orders need any
		// selected one.
		for(WebOrder webOrder: getWebOrders()) {
			if(!webOrder.isSelected()) setMarkAllEnabled(true);
			if(webOrder.isSelected()) {
				selectedLines += 1;
				setUnmarkAllEnabled(true);
				if(webOrder.getStatus() != 1) selectedAndNotConfirmed = true;
				if(webOrder.getStatus() != 0) selectedAndNotInProgress = true;
				setSendEmailEnabled(true);
				setShowOrdersEnabled(true);
			}
			// Selecting all in-progress orders would change something only if an unselected order
			// has status 0 or a selected one has another status. The next line applies the same
			// test for status 1.
			if( (!webOrder.isSelected() && webOrder.getStatus() == 0) || (webOrder.isSelected() && webOrder.getStatus() != 0) ) setMarkAllInProgressEnabled(true);
			if( (!webOrder.isSelected() && webOrder.getStatus() == 1) || (webOrder.isSelected() && webOrder.getStatus() != 1) ) setMarkConfirmedEnabled(true);
		}
		// Submit stays on only for a non-empty selection of status-0 orders, and revoke only for a
		// non-empty selection of status-1 orders. Example: selected statuses 0 and 1 set both
		// flags, so both buttons end disabled. With no orders loaded the method has already
		// returned, so both keep their earlier values.
		if(selectedAndNotInProgress || selectedLines == 0) setBtnSubmitEnabled(false);
		if(selectedAndNotConfirmed || selectedLines == 0) setBtnRevokeEnabled(false);
	}
	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}
	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}
	public boolean isUnmarkAllEnabled() {
		return unmarkAllEnabled;
	}
	public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
		this.unmarkAllEnabled = unmarkAllEnabled;
	}
	public boolean isBtnSubmitEnabled() {
		return btnSubmitEnabled;
	}
	public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
		this.btnSubmitEnabled = btnSubmitEnabled;
	}
	public boolean isSendEmailEnabled() {
		return sendEmailEnabled;
	}
	public void setSendEmailEnabled(boolean sendEmailEnabled) {
		this.sendEmailEnabled = sendEmailEnabled;
	}
	
	public boolean isMarkAllInProgressEnabled() {
		return markAllInProgressEnabled;
	}
	public void setMarkAllInProgressEnabled(boolean markAllInProgressEnabled) {
		this.markAllInProgressEnabled = markAllInProgressEnabled;
	}
	public boolean isMarkConfirmedEnabled() {
		return markConfirmedEnabled;
	}
	public void setMarkConfirmedEnabled(boolean markConfirmedEnabled) {
		this.markConfirmedEnabled = markConfirmedEnabled;
	}
	public boolean isBtnRevokeEnabled() {
		return btnRevokeEnabled;
	}
	public void setBtnRevokeEnabled(boolean btnRevokeEnabled) {
		this.btnRevokeEnabled = btnRevokeEnabled;
	}
	public boolean isShowOrdersEnabled() {
		return showOrdersEnabled;
	}
	public void setShowOrdersEnabled(boolean showOrdersEnabled) {
		this.showOrdersEnabled = showOrdersEnabled;
	}


	private ArrayList<WebOrder> webOrders;
	private boolean sendEmail;
	private boolean markAllEnabled;
	private boolean markAllInProgressEnabled;
	private boolean markConfirmedEnabled;
	private boolean unmarkAllEnabled;
	private boolean btnSubmitEnabled;
	private boolean btnRevokeEnabled;
	private boolean showOrdersEnabled;
	private boolean sendEmailEnabled;
}
