/*
 * Lets the user select all, none or single web orders of AbstractOrderByDateForm. After every
 * selection change it calls the inherited calculateEnabled, and it names the export
 * ConfirmedOrders.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/** The confirmed orders by date of the confirm page, whose confirmation the user may revoke. */
@Named
@ViewScoped
public class ConfirmedOrderByDateForm extends AbstractOrderByDateForm {

	public void selectAll() {
		for (WebOrder wo : getWebOrders()) {
			wo.setSelected(true);
		}
		calculateEnabled();
	}

	public void selectNone() {
		for (WebOrder wo : getWebOrders()) {
			wo.setSelected(false);
		}
		calculateEnabled();
	}

	/**
	 * A single order's toggle should go through here. Setting selected on the order directly would
	 * skip calculateEnabled.
	 */
	public void setSelectedState(WebOrder wo, boolean selected) {
		wo.setSelected(selected);
		calculateEnabled();
	}

	@Override
	public String getExportFilename() {
		return "ConfirmedOrders";
	}

	@Override
	public String getExportTitle() {
		return "ConfirmedOrders";
	}
}
