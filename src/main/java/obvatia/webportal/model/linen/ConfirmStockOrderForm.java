/*
 * Lists the session customer's internet orders that are still to confirm, in a view-scoped form.
 * postConstruct loads them once through the static load(false); ConfirmedStockOrderForm reuses
 * load with true. load fetches the orders from the stock counting manager, then setStatusses
 * writes a translated status text into each one. selectAll and selectNone set the selected flag of
 * every loaded order. reference and sendEmail are only held for the page.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/** The stock counts and orders of the customer not yet confirmed (status 1 not counted, 2 counted), to confirm. */
@Named
@ViewScoped
public class ConfirmStockOrderForm extends GenericForm<InternetOrder> {

	private ArrayList<InternetOrder> internetOrders;
	private String reference;
	private boolean sendEmail;

	@PostConstruct
	public void postConstruct() {
		internetOrders = load(false);
	}

	/** The internet orders of the session's customer, confirmed ones or those still to confirm. */
	static ArrayList<InternetOrder> load(boolean confirmed) {
		// getSession(true) creates a session if needed, so session is never null here. A missing
		// customer or webuser fails inside the try and is reported.
		HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Starts as an empty list, so that when the backend call throws, setStatusses and the
		// caller work on an empty list.
		ArrayList<InternetOrder> orders = new ArrayList<InternetOrder>();
		try {
			orders = ProxyAppServer.getInstance().getStockCountingMgr().getAllInternetOrdersForConfirmation(customer.getID(),
					webUser.getLanguage().getID(), confirmed);
		} catch (Exception ex) {
			WEBUtilities.handleException("Confirm stock counts and orders", ex, FacesContext.getCurrentInstance());
		}
		// Runs after the try, on either the loaded list or the empty one.
		setStatusses(orders);
		return orders;
	}

	/**
	 * Status 3 gets the weborder.status.confirmed text. Any other status uses the key
	 * internetOrderStatus_ plus its number; for example, status 2 is translated from
	 * "internetOrderStatus_2".
	 */
	public static void setStatusses(ArrayList<InternetOrder> orders) {
		for (InternetOrder io : orders) {
			io.setStatusDescription(io.getStatus() == 3 ? Utils.translate("weborder.status.confirmed") : Utils.translate("internetOrderStatus_" + io.getStatus()));
		}
	}

	/**
	 * Acts on the list as postConstruct or setInternetOrders last left it.
	 */
	public void selectAll() {
		for (InternetOrder io : internetOrders) {
			io.setSelected(true);
		}
	}

	public void selectNone() {
		for (InternetOrder io : internetOrders) {
			io.setSelected(false);
		}
	}

	/**
	 * Left empty, because this form has no search model to prepare.
	 */
	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ConfirmStockOrders";
	}

	@Override
	public String getExportTitle() {
		return "ConfirmStockOrders";
	}

	public ArrayList<InternetOrder> getInternetOrders() {
		return internetOrders;
	}

	public void setInternetOrders(ArrayList<InternetOrder> internetOrders) {
		this.internetOrders = internetOrders;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}
}
