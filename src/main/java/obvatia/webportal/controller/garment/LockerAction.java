/*
 * Backs a view-scoped locker list page. searchAction loads the lockers for the session customer
 * and for the form's selected delivery point and status into LockerForm, and the page's table
 * reads them from there. Add and edit share one dialog: showAddLocker or showEditLocker sets
 * selectedLockerForEdit and dialogType, then saveAction calls addLocker or updateLocker. Each of
 * those writes through the garment manager and reruns searchAction. The delete and change checks
 * look only at lockers already loaded in the form, so a search must run before they can return
 * true.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.model.garment.LockerForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/lockerList")
public class LockerAction extends AbstractMenuItemController implements
		ISearchFormController {

	@Inject
	private LockerForm form;

	private String selectedStatusFilter;

	/**
	 * Defaults to 0, which equals DLG_TYPE_ADD, so saveAction adds until a show method sets the
	 * dialog type.
	 */
	private int dialogType;

	public static final int DLG_TYPE_ADD = 0;

	public static final int DLG_TYPE_EDIT = 1;

	/**
	 * The locker the dialog builds or edits: showAddLocker replaces it with a new instance, and
	 * showEditLocker points it at the table selection.
	 */
	private Locker selectedLockerForEdit;

	/**
	 * The delivery point ID that addLocker gives to a new locker; updates do not use it.
	 */
	private long selectedDeliveryPointIDToAdd;

	public LockerForm getForm() {
		return form;
	}

	public String getPageTitle() {
		return Utils.translate("appmenu.garment.lockers");
	}

	public void setForm(LockerForm form) {
		this.form = form;
	}

	@PostConstruct
	public void initForm() {

		// An empty label and an empty list make the table show nothing, with no "not found" text,
		// before the first search; searchAction later sets the translated label.
		form.setNoDataLabel("");
		form.setLockers(new ArrayList<Locker>());

	}

	public Object searchAction() {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		ServletContext servletContext = (ServletContext) context.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext
				.getAttribute("KEY_PROXYAPPSERVER");

		Customer customer = (Customer) session.getAttribute("customer");

		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

		try {

			// Type 3 customers with locker management see the sort customer's lockers for the
			// chosen point, but only when that point has a main-customer delivery point; every
			// other case fetches the customer's own lockers.
			if (customer.getMainCustomerType() == 3
					&& customer.isLockerManagement()) {

				DeliveryPoint dp = findDeliveryPointByID(form
						.getSelectedDeliveryPointID());

				// A selected ID that is not among the form's delivery points gives null, which
				// falls back to the customer's own lockers.
				if (dp == null || dp.getMainCustomerDeliveryPoint() == null) {

					form.setLockers(proxyAppServer
							.getGarmentMgr()
							.getAllLockersForDeliveryPointAndCustomer(
									customer.getID(),
									form.getSelectedDeliveryPointID(),
									form.getSelectedLockerStatus()));

				} else {

					// find all lockers that are owned by the main
					// customer's delivery point

					form.setLockers(proxyAppServer
							.getGarmentMgr()
							.getAllExternalLockersForDeliveryPointAndCustomer(
									customer.getSortCustomer().getID(),
									form.getSelectedDeliveryPointID(), -1L,
									form.getSelectedLockerStatus(), -1L));

				}

			} else {

				form.setLockers(proxyAppServer
						.getGarmentMgr()
						.getAllLockersForDeliveryPointAndCustomer(
								customer.getID(),
								form.getSelectedDeliveryPointID(),
								form.getSelectedLockerStatus()));

			}

			// An empty list replaces null so that this loop and the delete and change checks can
			// iterate without a null check.
			if (form.getLockers() == null) {

				form.setLockers(new ArrayList<Locker>());

			}

			boolean free = false;
			boolean inUse = false;
			boolean outOfUse = false;

			// Stops early once statuses 1, 2 and 3 have each been seen; for statuses [1,3,2,1] the
			// loop ends after the third locker.
			for (Iterator it = form.getLockers().iterator(); it.hasNext()
					&& !(free && inUse && outOfUse);) {

				Locker l = (Locker) it.next();

				if (l.getLockerStatus() == 1) {

					free = true;

				} else if (l.getLockerStatus() == 2) {

					inUse = true;

				} else if (l.getLockerStatus() == 3) {

					outOfUse = true;

				}

			}

		} catch (Exception ex) {

			// Failures are logged and reported through the faces context; if the fetch throws, the
			// form keeps the list it had before.
			Logger.log("", ex);
			WEBUtilities.handleException("Lockers init action", ex,
					facesContext);
		}

		// A null outcome keeps JSF on the current view.
		return null;
	}

	/**
	 * Scans the form's delivery points one by one for a matching ID; returns null when the list is
	 * null or empty or when no point matches.
	 */
	private DeliveryPoint findDeliveryPointByID(long delivPointID) {

		if (form.getAllDeliveryPoints() == null
				|| form.getAllDeliveryPoints().size() == 0) {

			return null;

		}

		for (int i = 0; i < form.getAllDeliveryPoints().size(); i++) {

			DeliveryPoint dp = (DeliveryPoint) form.getAllDeliveryPoints()
					.get(i);

			if (dp.getID() == delivPointID) {

				return dp;
			}

		}

		return null;

	}

	public void deleteLocker(long lockerId) {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {

			// Rechecks against the loaded list, so a delete that is not allowed is skipped with no
			// message.
			if (!isPossibleToDeleteLocker(lockerId)) {

				return;
			}

			ProxyAppServer.getInstance().getGarmentMgr().deleteLocker(lockerId);

			// Removes the locker from the loaded list so the table updates without another server
			// search; break stops after the first matching ID.
			for (Iterator it = form.getLockers().iterator(); it.hasNext();) {

				Locker l = (Locker) it.next();
				if (l.getID() == lockerId) {
					it.remove();
					break;
				}

			}

		} catch (Exception t) {

			Logger.log("", t);
			WEBUtilities.handleException("Delete locker", t, facesContext);
		}
	}

	public boolean isPossibleToDeleteLocker(long lockerId) {

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();

		Customer customer = (Customer) session.getAttribute("customer");

		for (Locker locker : form.getLockers()) {

			if (locker.getID() == lockerId) {

				boolean b = locker != null
						&& locker.getLockerStatus() != 2;

				// Type 3 customers can never delete, whatever the status; for other customers a
				// locker with status 2 cannot be deleted.
				if (customer.getMainCustomerType() == 3) {

					return false;
				}

				return b;

			}

		}

		// An ID that is not in the loaded list is never deletable.
		return false;
	}

	public boolean isPossibleToChangeLocker(long lockerId) {

		for (Locker locker : form.getLockers()) {

			if (locker.getID() == lockerId) {

				// Unlike deletion, this ignores customer type; only status 2 blocks a change.
				return locker.getLockerStatus() != 2;

			}

		}

		return false;
	}

	public boolean filterLockerStatusColumn(Object current, Object filterValue,
			Locale loc) {

		// A missing filter or value lets the row pass; otherwise the string forms are compared, so
		// a status of 2 matches the filter text "2".
		if (filterValue == null || current == null) {

			return true;
		}

		return current.toString().equals(filterValue.toString());

	}

	public void showEditLocker() {

		// Only a selection present in the loaded list is taken; otherwise the previous
		// selectedLockerForEdit stays, yet the dialog still switches to edit mode.
		if (form.getSelectedObject() != null) {

			for (Iterator iterator = form.getLockers().iterator(); iterator
					.hasNext();) {

				Locker locker = (Locker) iterator.next();

				if (locker.getID() == form.getSelectedObject().getID()) {

					selectedLockerForEdit = form.getSelectedObject();

					break;
				}

			}
		}

		setDialogType(DLG_TYPE_EDIT);
	}

	public void saveAction() {

		// Any dialogType other than DLG_TYPE_ADD is treated as an edit.
		if (dialogType == DLG_TYPE_ADD) {

			addLocker();

		} else {

			updateLocker();

		}

	}

	public void updateLocker() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();

		Customer customer = (Customer) session.getAttribute("customer");

		try {

			// Stamps the session customer onto the locker before sending it, then reloads the list
			// with the current filters.
			selectedLockerForEdit.setCustomer(customer);

			ProxyAppServer.getInstance().getGarmentMgr()
					.updateLocker(selectedLockerForEdit);

			searchAction();

		} catch (Exception t) {

			Logger.log("", t);
			WEBUtilities.handleException("Delete locker", t, facesContext);
		}
	}

	public void addLocker() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();

		Customer customer = (Customer) session.getAttribute("customer");

		try {

			// Needs showAddLocker to have created selectedLockerForEdit; the delivery point is
			// built from selectedDeliveryPointIDToAdd alone.
			selectedLockerForEdit.setCustomer(customer);
			selectedLockerForEdit.setDeliveryPoint(new DeliveryPoint(
					selectedDeliveryPointIDToAdd));

			ProxyAppServer.getInstance().getGarmentMgr()
					.addLocker(selectedLockerForEdit);

			searchAction();

		} catch (Exception t) {

			Logger.log("", t);
			WEBUtilities.handleException("Delete locker", t, facesContext);
		}

	}

	public void showAddLocker() {

		// A fresh Locker means an add never carries fields left over from an earlier edit.
		selectedLockerForEdit = new Locker();

		setDialogType(DLG_TYPE_ADD);

	}

	public String getSelectedStatusFilter() {
		return selectedStatusFilter;
	}

	public void setSelectedStatusFilter(String selectedStatusFilter) {
		this.selectedStatusFilter = selectedStatusFilter;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public Locker getSelectedLockerForEdit() {
		return selectedLockerForEdit;
	}

	public void setSelectedLockerForEdit(Locker selectedLockerForEdit) {
		this.selectedLockerForEdit = selectedLockerForEdit;
	}

	public long getSelectedDeliveryPointIDToAdd() {
		return selectedDeliveryPointIDToAdd;
	}

	public void setSelectedDeliveryPointIDToAdd(
			long selectedDeliveryPointIDToAdd) {
		this.selectedDeliveryPointIDToAdd = selectedDeliveryPointIDToAdd;
	}

}
