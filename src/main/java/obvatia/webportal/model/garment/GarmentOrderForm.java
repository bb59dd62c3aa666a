package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class GarmentOrderForm extends GenericForm<WorkOrder> {
	
	private ArrayList<WorkOrder> workOrders;
	
	@SaveProperty
	private SearchCriteriaWebModel<WorkOrder> searchModel;
	/***Below: checkbox flags which define if a specific garment order,having a specific order status, has to be retrieved from the database and put in the workOrders array-list + displayed in the garment orders grid ***/
	@SaveProperty
	private boolean onlyInProgress = true;
	@SaveProperty
	private boolean newWorkOrder = true;
	@SaveProperty
	private boolean completed = true;
	@SaveProperty
	private boolean waitingForApproval = true;
	@SaveProperty
	private boolean canceled;
	@SaveProperty
	private boolean waitingForCustomerApproval = false;

	private boolean notSearchForGarments;

	public GarmentOrderForm() {
	}

	@PostConstruct
	public void postConstruct() {
		workOrders = new ArrayList<WorkOrder>();
	}

	@Override
	public void initSearchModel() {
		try {
			searchModel = new SearchCriteriaWebModel<WorkOrder>();
			searchModel.init();
			ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();

			int i=1;
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.ordernumber"),3)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.wearernumber"),3)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.searchname"),1)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.adminnumber"),1)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.reference"),1)); //$NON-NLS-1$
				
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.creationdate"),2)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.neededdate"),2)); //$NON-NLS-1$
			searchForList.add(new SearchSelectItem(i++,Utils.translate("option.searchworkorders.product"),7)); //$NON-NLS-1$
			searchModel.setSearchForList(searchForList);
			searchModel.updateCurrentOperators();
			searchModel.setSearchDate(new Date(System.currentTimeMillis()));
			
			initSearchProducts();
		}
		catch(Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}
	
	private void initSearchProducts() throws ServerArchipelException {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser"); //$NON-NLS-1$
		Customer customer = (Customer)session.getAttribute("customer"); //$NON-NLS-1$
	    ArrayList<Product> products = proxyAppServer.getWebPortalMgr().getGarmentsForWeb(customer.getID(),webUser.getLanguage().getID());
	    ArrayList<SelectItem> prods = new ArrayList<SelectItem>();
		for (Iterator<Product> it=products.iterator();it.hasNext();) {
			Product p = it.next();
			String desc = p.getStrDescription();
			if (desc==null) {
				desc = "";
			}
			String code = p.getCode();
			if (webUser.isProductDescriptionOnly()) {
				if (desc.trim().equals("")) {
					desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else {
				if (desc.trim().equals("")) {
					desc = code + "   " + Utils.translate("error.descriptionNotFound"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					desc =  code + "   " + desc; //$NON-NLS-1$
				}
			}
			prods.add(new SelectItem(p.getID(),desc));
		}
		searchModel.setSearchProducts(prods);
	}

	public ArrayList<WorkOrder> getWorkOrders() {
		return workOrders;
	}

	public void setWorkOrders(ArrayList<WorkOrder> workOrders) {
		this.workOrders = workOrders;
	}

	public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<WorkOrder> searchModel) {
		this.searchModel = searchModel;
	}

	public boolean isOnlyInProgress() {
		return onlyInProgress;
	}

	public void setOnlyInProgress(boolean onlyInProgress) {
		this.onlyInProgress = onlyInProgress;
	}

	public boolean isNewWorkOrder() {
		return newWorkOrder;
	}

	public void setNewWorkOrder(boolean newWorkOrder) {
		this.newWorkOrder = newWorkOrder;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isWaitingForApproval() {
		return waitingForApproval;
	}

	public void setWaitingForApproval(boolean waitingforapproval) {
		this.waitingForApproval = waitingforapproval;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/***
	 * Returns whether the MarkAll button should be enabled.
	 * Mark All should be enabled only if
	 * <ul>
	 * <li>There are workOrders</li>
	 * <li>There are workOrders that have their webCheckBox enabled</li>
	 * <li>Not all workOrders that have their webCheckBox enabled are already selected</li>
	 * </ul>
	 * @return True if the MarkAll button should be enabled.
	 */
	public boolean isMarkAllEnabled() {
		return workOrders.stream().anyMatch(w -> !w.isSelected() && w.isWebCheckBoxEnabled());
	}

	/***
	 * Returns whether the Approve For Customer button should be enabled.
	 * Approve For Customer should be enabled only if
	 * <ul>
	 * <li>There are workOrders</li>
	 * <li>There are workOrders that have their webCheckBox enabled</li>
	 * <li>There are workOrders that are already selected</li>
	 * </ul>
	 * @return True if the Approve For Customer button should be enabled.
	 */
	public boolean isApproveForCustomerEnabled() {
		return workOrders.stream().anyMatch(w -> w.isSelected() && w.isWebCheckBoxEnabled());
	}

	/***
	 * Returns whether the Unmark All button should be enabled.
	 * Unmark All should be enabled only if
	 * <ul>
	 * <li>There are workOrders</li>
	 * <li>There are workOrders that have their webCheckBox enabled</li>
	 * <li>There are workOrders that are already selected</li>
	 * </ul>
	 * @return True if the Unmark All button should be enabled.
	 */
	public boolean isUnmarkAllEnabled() {
		return workOrders.stream().anyMatch(w -> w.isSelected() && w.isWebCheckBoxEnabled());
	}

	/***
	 * Set the selected state of a specific workOrder
	 * @param wo The workOrder whose selection state you wish to change
	 * @param selected The selection state to set
	 */
	public void setSelectedState(WorkOrder wo, boolean selected) {
		wo.setSelected(selected);
	}

	/***
	 * Mark all workOrders having a WebCheckBox enabled
	 */
	public void selectAll() {
		workOrders.stream().filter(w -> w.isWebCheckBoxEnabled()).forEach(w -> w.setSelected(true));
	}

	/***
	 * Unselect all workOrders having a WebCheckBox enabled
	 */
	public void unselectAll() {
		workOrders.stream().filter(w -> w.isWebCheckBoxEnabled()).forEach(w -> w.setSelected(false));
	}

	public boolean isWaitingForCustomerApproval() {
		return waitingForCustomerApproval;
	}

	public void setWaitingForCustomerApproval(boolean waitingForCustomerApproval) {
		this.waitingForCustomerApproval = waitingForCustomerApproval;
	}

	public boolean isWaitingForCustomerApprovalVisible() {
		try {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = (HttpServletRequest) context.getRequest();
			ServletContext servletContext = (javax.servlet.ServletContext) context.getContext();
			ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
			HttpSession session = request.getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser"); //$NON-NLS-1$
			Customer customer = (Customer)session.getAttribute("customer"); //$NON-NLS-1$

			CustomerInternetOptions cio = customer.getCustomerInternetOptions();
			boolean hasModuleWearerWeb = proxyAppServer.hasModule(webUser.getPlant().getCode(), "WEARERWEB");
			/* The "Wearer Web Access" module needs to be on, and the customer must have the wearer web portal enabled */
			if (!cio.isWearerWebPortal() || !hasModuleWearerWeb) {
				return false;
			}
			else {
				return true;
			}

		}
		catch(Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
			return false;
		}
	}

	@Override
	public String getExportFilename() {
		return "Garment Orders";
	}

	@Override
	public String getExportTitle() {
		return "Garment Orders";
	}

	public boolean isNotSearchForGarments() {
		return notSearchForGarments;
	}

	public void setNotSearchForGarments(boolean notSearchForGarments) {
		this.notSearchForGarments = notSearchForGarments;
	}

}
