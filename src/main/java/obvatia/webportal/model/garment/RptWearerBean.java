/*
 * View-scoped bean for a wearer report form. On construction it takes the customer from the HTTP
 * session and fills the cost center, department, delivery point and function pick lists. It also
 * sets up the show-wearers, group-by and sort-by choices, then resets the report flags. A failure
 * anywhere in that sequence is logged and passed to WEBUtilities.handleException, and later steps
 * are skipped. The fields marked SaveProperty hold the user's report options.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptWearerBean extends AbstractRptWearerBean {
	@SaveProperty
	private boolean condensedReport = false;

	@SaveProperty
	private int groupBy = 0;

	@SaveProperty
	private boolean printSelections = false;
	
	/**
	 * This class keeps its own cost center pick list, created with the bean and filled by
	 * initCostCenter through the getter below.
	 */
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();

	private List<SelectItem> groupByList = new ArrayList<SelectItem>();

	/**
	 * A session without a customer makes the first customer.getID() throw inside the try. No list
	 * is filled, and the exception is logged with an empty message before being handed to
	 * handleException.
	 */
	@PostConstruct
	public void prepareWearerAction() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			initCostCenter(customer.getID());
			initDepartments(session);
			initDeliveryPoints(customer.getID());
			initFunction(customer.getID());
			initShowWearers();
			initGroupBy();
			initSortBy();
			// Reached only after every load succeeded; on failure the two flags keep their field
			// defaults, which are also false.
			setCondensedReport(false);
			setPrintSelections(false);
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display select wearers form", t, facesContext);
		}
	}

	/**
	 * groupBy is reset to 0 so it matches the first option, show totals only; values 1 to 4 carry
	 * the translated labels for department, delivery point, cost center and garment dispenser. The
	 * new list replaces the field rather than changing the old one.
	 */
	protected void initGroupBy() {
		setGroupBy(0);
		ArrayList<SelectItem> groupByList = new ArrayList<SelectItem>();
		groupByList
				.add(new SelectItem(Integer.valueOf(0), Utils.translate("option.garmentreports.showTotalsOnly")));
		groupByList.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.garmentreports.department")));
		groupByList
				.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.garmentreports.deliverypoint")));
		groupByList.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.garmentreports.costcenter")));
		groupByList
				.add(new SelectItem(Integer.valueOf(4), Utils.translate("option.garmentreports.garmentdispenser")));
		setGroupByList(groupByList);
	}

	protected void initCostCenter(long customerId) throws Exception {
	  // Goes through getCostCenterPickListModel, so it fills whatever model the getter returns, by
	  // default this class's field.
	  ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);

	  getCostCenterPickListModel().initialize(costCenters);
	}

	protected void initFunction(long customerId) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		// Uses the same customer filter as the scans-per-wearer form, and the result fills the
		// model that getFunctionPickListModel returns.
		sc.addCondition("customer", 1, customerId, 9);
		ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance()
				.getGarmentMgr().genericGetAll(sc, WearerFunction.class);

		getFunctionPickListModel().initialize(wearerFunctions);
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public boolean isCondensedReport() {
		return condensedReport;
	}

	public void setCondensedReport(boolean condensedReport) {
		this.condensedReport = condensedReport;
	}

	public int getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(int groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Returns the list itself, so the page and the bean share one instance until setGroupByList
	 * replaces it.
	 */
	public List<SelectItem> getGroupByList() {
		return groupByList;
	}

	public void setGroupByList(List<SelectItem> groupByList) {
		this.groupByList = groupByList;
	}

	public boolean isPrintSelections() {
		return printSelections;
	}

	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}
}
