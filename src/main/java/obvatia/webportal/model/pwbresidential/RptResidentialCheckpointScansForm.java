/*
 * Holds the inputs of a residential checkpoint-scans report form in a view-scoped JSF bean: a date
 * range, pick lists of clients, departments and products, and a scan-details option. The bean
 * never loads these pick lists itself. They start as empty models and are read and replaced only
 * through the getters and setters.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptResidentialCheckpointScansForm extends AbstractBean{
	private Date minDate;
	private Date maxDate;
	private PickListModel<Client> clientPickListModel=new PickListModel<>();
	private PickListModel<Department> departmentPickListModel=new PickListModel<>();
	private PickListModel<Product> productPickListModel=new PickListModel<>();
	@SaveProperty
	private boolean showScanDetails=false;
	/**
	 * Submit stays disabled until both dates are set. Only whether each date is null is checked;
	 * the order of the two dates is not compared here.
	 */
	public boolean isBtnSubmitDisabled(){
		return minDate==null||maxDate==null;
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
	public PickListModel<Client> getClientPickListModel() {
		return clientPickListModel;
	}
	public void setClientPickListModel(PickListModel<Client> clientPickListModel) {
		this.clientPickListModel = clientPickListModel;
	}
	public boolean isShowScanDetails() {
		return showScanDetails;
	}
	public void setShowScanDetails(boolean showScanDetails) {
		this.showScanDetails = showScanDetails;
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
	
	
}
