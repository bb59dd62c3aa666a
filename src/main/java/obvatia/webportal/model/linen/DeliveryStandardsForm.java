package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The standard delivery of a distribution point being maintained: its lines (products) with a quantity per day of
 * the week, the days and their column titles; handed over from the selection page in the flash.
 */
@Named
@ViewScoped
public class DeliveryStandardsForm extends AbstractBean {

	private StandardDelivery standardDelivery;
	private ArrayList<StandardDeliveryLine> products;
	private Day[] days;
	private ArrayList<String> columns;

	@SuppressWarnings("unchecked")
	@PostConstruct
	public void postConstruct() {
		standardDelivery = (StandardDelivery) Faces.getFlashAttribute("standardDelivery");
		products = (ArrayList<StandardDeliveryLine>) Faces.getFlashAttribute("products");
		days = (Day[]) Faces.getFlashAttribute("days");
		columns = (ArrayList<String>) Faces.getFlashAttribute("columns");
	}

	public StandardDelivery getStandardDelivery() {
		return standardDelivery;
	}

	public void setStandardDelivery(StandardDelivery standardDelivery) {
		this.standardDelivery = standardDelivery;
	}

	public ArrayList<StandardDeliveryLine> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<StandardDeliveryLine> products) {
		this.products = products;
	}

	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}
}
