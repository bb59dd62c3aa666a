/*
 * Bean for the confirm-orders page. Each selection action changes the selected flag of the loaded
 * orders and then calls calculateEnabled so the buttons follow the new selection. showOrders
 * prints a report of the selected orders. All of these actions require getWebOrders to be
 * non-null.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.controller.linen.RptOrderByDateAction;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ConfirmOrderByDateForm extends AbstractOrderByDateForm {

	/**
	 * Prints with today's date and only the selected orders, in list order. Any exception is
	 * passed to WEBUtilities.handleException instead of propagating to the page.
	 */
	public void showOrders() {		
		FacesContext facesContext = FacesContext.getCurrentInstance(); 
		
		ArrayList<WebOrder> ordersToShow = new ArrayList<WebOrder>();
		for(WebOrder io: getWebOrders()) {
			if(io.isSelected()) {
				ordersToShow.add(io);
			}
		}
		
		try { 
			RptOrderByDateAction.printWebOrdersReport(new Date(System.currentTimeMillis()), null, null, 3, false, true, ordersToShow);
		} catch(Exception t) {
			WEBUtilities.handleException("Error printing counts/orders", t, facesContext);
		}
	}	
	public void selectAll() {
		for(WebOrder io : getWebOrders()) {
			io.setSelected(true);
		}
		calculateEnabled();
	}
	public void selectNone() {
		for(WebOrder io : getWebOrders()) {
			io.setSelected(false);
		}
		calculateEnabled();
	}
	
	/**
	 * Replaces the whole selection, so orders in any other status are deselected.
	 */
	public void selectAllInProgress() {
		for(WebOrder io : getWebOrders()) {
			// status 0: entry in progress
			if(io.getStatus() == 0)
				io.setSelected(true);
			else io.setSelected(false);
		}
		calculateEnabled();
	}
	
	/**
	 * Also replaces the selection; only status-1 orders end up selected.
	 */
	public void selectConfirmed() {
		for(WebOrder io : getWebOrders()) {
			// status 1: confirmed
			if(io.getStatus() == 1)
				io.setSelected(true);
			else io.setSelected(false);
		}
		calculateEnabled();
	}
	
	/**
	 * Used for a single-row toggle so the buttons are recalculated after one change.
	 */
	public void setSelectedState(WebOrder wo, boolean selected) {
		wo.setSelected(selected);
		
		calculateEnabled();
	}
	
	@Override
	public String getExportFilename() {
		return "ConfirmOrders";
	}

	@Override
	public String getExportTitle() {
		return "ConfirmOrders";
	}
}
