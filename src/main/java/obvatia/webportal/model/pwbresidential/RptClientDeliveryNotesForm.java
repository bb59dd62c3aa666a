/*
 * Holds view-scoped state for a client delivery notes report: a date range, pick lists for
 * departments, products and finishing methods, and a flag for the submit button. The form listens
 * to the product and finishing method pick lists and keeps them mutually exclusive: a value change
 * in either one clears the other's selection, so after any change at most one of the two still has
 * a selection. The department pick list is not listened to and never cleared here.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptClientDeliveryNotesForm extends AbstractBean implements PropertyChangeListener {

	private Date   minDate;
	private Date   maxDate;

	// list models
	private PickListModel<Department>  departmentPickListModel = new PickListModel<Department>();
	private PickListModel<Product>     productPickListModel = new PickListModel<Product>();
	private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<FinishingMethod>();
	private boolean submitBtnDisabled;

	/**
	 * Registers on the current field instances only; a pick list set later through a setter gets
	 * no listener from this form, and propertyChange compares sources against whichever instances
	 * the fields hold at that moment.
	 */
	@PostConstruct
	public void initListeners() {
		productPickListModel.addPropertyChangeListener(this);
		finishingMethodPickListModel.addPropertyChangeListener(this);
	}
	
	public Date getMinDate() {
		return minDate;
	}
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}
	public Date getMaxDate() {
		return maxDate;
	}
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
		return finishingMethodPickListModel;
	}

	public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
		this.finishingMethodPickListModel = finishingMethodPickListModel;
	}

	/**
	 * Ignores null events and any property name other than "valueChanged". Sources are matched
	 * with equals against the two pick list fields, so events from other sources pass through with
	 * no effect. Example: a product selection change fires valueChanged from productPickListModel
	 * and clears the finishing method selection.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null)
			return;
		
		if (!"valueChanged".equals(evt.getPropertyName()))
			return;
		
		if (evt.getSource().equals(productPickListModel)) {
			finishingMethodPickListModel.resetSelection();			
		}
		if (evt.getSource().equals(finishingMethodPickListModel)) {
			productPickListModel.resetSelection();			
		}
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}
}
