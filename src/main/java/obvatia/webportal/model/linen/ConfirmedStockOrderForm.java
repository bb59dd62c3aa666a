/*
 * Shows the customer's confirmed internet orders in a view-scoped form. They are loaded once in
 * postConstruct through ConfirmStockOrderForm.load(true), which also fills each order's status
 * text. The form has no search model and exports as ConfirmedStockOrders.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/** The confirmed stock counts and orders of the customer (status 3), whose confirmation the user may revoke. */
@Named
@ViewScoped
public class ConfirmedStockOrderForm extends GenericForm<InternetOrder> {

	private ArrayList<InternetOrder> internetOrders;

	@PostConstruct
	public void postConstruct() {
		// Only the flag differs from ConfirmStockOrderForm. A backend failure is reported there
		// and leaves this list empty.
		internetOrders = ConfirmStockOrderForm.load(true);
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ConfirmedStockOrders";
	}

	@Override
	public String getExportTitle() {
		return "ConfirmedStockOrders";
	}

	public ArrayList<InternetOrder> getInternetOrders() {
		return internetOrders;
	}

	public void setInternetOrders(ArrayList<InternetOrder> internetOrders) {
		this.internetOrders = internetOrders;
	}
}
