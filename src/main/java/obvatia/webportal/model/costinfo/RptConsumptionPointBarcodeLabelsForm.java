/*
 * Holds the view-scoped settings for a report of barcode labels for consumption points. It keeps a
 * department pick list filled from the session attribute "departments" and a distribution point
 * pick list derived from it. The bean registers itself as a listener on the department model, so
 * each "valueChanged" event reloads the distribution points for the chosen departments. When no
 * department is chosen, it loads them for every department still in the source list. postConstruct
 * runs the same reload once after filling the departments, and errors in either step go to
 * handleException.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class RptConsumptionPointBarcodeLabelsForm extends AbstractBean implements PropertyChangeListener {

	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();

	
	@PostConstruct
	public void postConstruct() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
	    HttpSession session = request.getSession();
	    FacesContext facesContext = FacesContext.getCurrentInstance();

		try{

			initDepartments(session);
			initializeDistributionPointsForSelectedDepartments();
			
		} catch (Exception t) {
			WEBUtilities.handleException("Display Report Cosnumption Point Barcode Labels form", t, facesContext);
		}
	}

	/**
	 * The listener is added after the model is filled, and from then on every department selection
	 * change reloads the distribution points.
	 */
	private void initDepartments(HttpSession session) {

		ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");

		departmentPickListModel.initialize(departments);
		departmentPickListModel.addPropertyChangeListener(this);
	}
	
	/**
	 * With an empty id list the manager is not called and the model is initialized with null. The
	 * selection is reset first, so no distribution points chosen under earlier departments stay
	 * selected.
	 */
	private void initDistributionPoints(long customerId, ArrayList<Long> departmentIds) throws Exception {

		ArrayList<DistributionPoint> data = null;
		
		if (departmentIds.size() > 0) {
			data = ProxyAppServer.getInstance().getCustomerMgr().getDistributionPointsForMultipleDepartments(departmentIds, true);			
		}

		distributionPointPickListModel.resetSelection();
		distributionPointPickListModel.initialize(data);
	}
	
	/**
	 * Returns true only when exactly one department is in the pick list target; a null target
	 * counts as none.
	 */
	public boolean isDistributionPointSelectionEnabled() {
		
		List<AbsSelectItem> originalData = (List) departmentPickListModel.getDualListModel().getTarget();
		
		if ( originalData != null 
				&& originalData.size() == 1){
			return true;
		}
		
		List<? extends SelectItem> selectedDepartments = (List) departmentPickListModel.getDualListModel().getTarget();

		int numberOfDepsSelected =  selectedDepartments == null ? 0 : selectedDepartments.size();
		
		return 1 == numberOfDepsSelected;
	}

	/**
	 * Ignores null events and any property name other than "valueChanged".
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt == null) {
			return;
		}
		
		if(!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}

		initializeDistributionPointsForSelectedDepartments();
	}

	/**
	 * For example, a target holding departments 7 and 9 gives the ids [7, 9], while an empty
	 * target takes the ids of every source department. If both lists are empty, the distribution
	 * point model is initialized with null.
	 */
	private void initializeDistributionPointsForSelectedDepartments() {

		ArrayList<Long> departmentIds = new ArrayList<Long>();
		
		List<AbsSelectItem> selectedDepartmentItems = (List) departmentPickListModel.getDualListModel().getTarget();

		if(selectedDepartmentItems.isEmpty()) {
			// nothing selected: take the source list instead
			selectedDepartmentItems = (List) departmentPickListModel.getDualListModel().getSource();
		}

		for (AbsSelectItem si : selectedDepartmentItems) {
			departmentIds.add(Long.valueOf(si.getPersistentObjectId()));
		}

		// The customer is read here, but its ID is used only inside the try, so a missing session
		// customer goes to handleException.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		Customer customer = (Customer) request.getSession().getAttribute("customer");

		try{

			initDistributionPoints(customer.getID(), departmentIds);

		} catch (Exception t) {
			WEBUtilities.handleException("initDistributionPoints", t, Faces.getContext());
		}
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(
			PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}
	
	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}
	
	public void setDistributionPointPickListModel(
			PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

}
