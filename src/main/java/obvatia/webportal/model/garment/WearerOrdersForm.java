/*
 * View-scoped JSF list bean for the work orders of one wearer, built like the garments form: no
 * search fields, an empty order list after construction and an empty no-data label. Its export
 * title uses the same translation key as the garments list, while the export filename differs.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class WearerOrdersForm extends GenericForm<WorkOrder>{

	@Override
	public void initSearchModel() {
		// this page does not have search fields
	}
	
	@Override
	public String getExportFilename() {
		return "OrdersPerWearer";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.wearerGarments");
	}

	public ArrayList<WorkOrder> getWorkOrders() {
		return workOrders;
	}
	public void setWorkOrders(ArrayList<WorkOrder> workOrders) {
		this.workOrders = workOrders;
	}
	
	public Wearer getWearer() {
		return wearer;
	}
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}
	
	/**
	 * Creates the order list so getWorkOrders returns an empty list, not null, until orders are
	 * set.
	 */
	@PostConstruct
	public void postConstruct() {
		
		workOrders = new ArrayList<WorkOrder>();
		//By default no data label should be shown if no wearer is defined.
		setNoDataLabel("");
	}
	public boolean isNotSearchForGarments() {
		return notSearchForGarments;
	}
	public void setNotSearchForGarments(boolean notSearchForGarments) {
		this.notSearchForGarments = notSearchForGarments;
	}
	
	private ArrayList<WorkOrder> workOrders;
	
	@SaveProperty
	private Wearer wearer;
	private boolean notSearchForGarments;
}
