/*
 * Runs a three-page linen order flow: a list of web orders, a department page for one order and
 * its delivery date, and an order-lines page for each department. Before each navigation, state
 * for the next page (order, dialog type, current department, departments, date warning) goes into
 * the flash. The two injected department forms hold the dialog type, popup flag and error type
 * that the handlers read and write. Session attributes supply the user, customer and settings, and
 * ProxyAppServer managers load, create and update orders. The department page's Manage action runs
 * late-order and duplicate-order checks, and the popup answers route through continueAfterQ1,
 * continueAfterQ2 or createNewAfterQ2 before the lines page opens.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmOrderByDateForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentLinesForm;
import obvatia.webportal.model.linen.OrderByDateForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.context.RequestContext;

/**
 * The bean is view-scoped, so the flags and existingOrderID persist only across requests on the
 * same view; anything the next page needs is sent through flash attributes instead.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/orderByDate")
public class OrderByDateAction extends AbstractMenuItemController implements IOrderByDateAction {

	@Inject
	private OrderByDateForm form;
	
	@Inject
	private OrderByDateAndDepartmentForm formByDepartment;
	
	@Inject
	private OrderByDateAndDepartmentLinesForm formByDepartmentLines;

	/**
	 * Holds the ID of a web order that already exists for the chosen delivery date (error type 3);
	 * continueAfterQ2 loads it and continueAfterQ1 resets it to -1.
	 */
	private long existingOrderID;
	/**
	 * Set by deliveryDateListener when the customer is not visited on the chosen date, or when
	 * that check throws ServerArchipelException; it is forwarded to the lines page as
	 * "dateWarning".
	 */
	private boolean showDateWarning;
	
	/**
	 * True when the chosen delivery date compares before today; while it is set, showOrderLines
	 * returns without navigating or opening another popup.
	 */
	private boolean showDateInThePastError;

	/*
	 * errorType constants
	 */
	private final static int ERROR_LATEWEBORDER = 1;
	/**
	 * The value 2 is what showOrder passes to setDialogType for read-only users, and dialog type 2
	 * makes showOrderLines skip the late and duplicate checks.
	 */
	private final static int QUESTION_LATEWEBORDER = 2;
	private final static int QUESTION_CREATEORCONTINUEORDER = 3;

	// system settings
	private int settingMINMAXQTYTODELIVER;
	/**
	 * Copied from the session in loadOrders; it is read only by
	 * isSystemSettingWebMaxOrderWarningValueOne.
	 */
	private int settingWEBMAXORDERWARNING;
	/**
	 * Both late-order messages are read from the session on each Manage action and exposed to the
	 * page through their getters.
	 */
	private String settingLATEWEBORDERERRORMSG;
	private String settingLATEWEBORDERWARNING;

	public OrderByDateForm getForm() {
		return form;
	}

	public void setForm(OrderByDateForm form) {
		this.form = form;
	}

	/**
	 * Runs once when the bean is created. The int casts on the two settings sit outside the try,
	 * so a missing or non-Integer session attribute fails bean creation instead of reaching
	 * handleException.
	 */
	@PostConstruct
	public void loadOrders() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		settingMINMAXQTYTODELIVER = (int) session.getAttribute("MINMAXQTYTODELIVER");
		settingWEBMAXORDERWARNING = (int) session.getAttribute("WEBMAXORDERWARNING");
		try {
			// Orders are loaded for the session customer, the user's language and the user's
			// plant, then passed to the static setStatusses before the list is stored on the form.
			ArrayList<WebOrder> webOrders = ProxyAppServer.getInstance().getStockCountingMgr()
					.getAllWebOrdersForOrderByDatePage(customer.getID(), webUser.getLanguage().getID(),
							webUser.getPlant().getID());
			
			ConfirmOrderByDateForm.setStatusses(webOrders);
			form.setWebOrders(webOrders);
		} catch (Exception ex) {
			// After logging and handling, the form keeps whatever order list it already had, and
			// the page still opens.
			Logger.log("", ex);
			WEBUtilities.handleException("OrderByDate init action", ex, facesContext);
		}
	}

	/**
	 * 
	 * @param departmentID
	 *            id of the department to be set as current for which
	 *            to create / manage the web order lines from page 3
	 */
	private void setCurrentDepartment(long departmentID) {
		// A negative ID, such as -1, installs a new empty department. A non-negative ID with no
		// match in the department list leaves the previous current department in place.
		if (departmentID > -1) {
			for (int i = 0; i < getFormByDepartment().getDepartments().size(); i++) {
				DepartmentStockForWeb dep = (DepartmentStockForWeb) getFormByDepartment().getDepartments().get(i);
				if (dep.getID() == departmentID) {
					getFormByDepartment().setCurrentDepartment(dep); // current department chosen
																// by user via the Manage action
																// column
					return;
				}
			}
		} else
			// no department id -> empty department
			getFormByDepartment().setCurrentDepartment(new DepartmentStockForWeb());
	}

	/**
	 * Show Order action - passes the selected order and navigates to page 2
	 */
	public void showOrder() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
	
		try {
			// Read-only users open the order with dialog type 2 (view mode) and all other users
			// with 1 (edit). setDialogType writes the value to both department forms.
			if (webUser.isReadOnly())
				setDialogType(QUESTION_LATEWEBORDER);
			else
				setDialogType(ERROR_LATEWEBORDER);
			// The dialog type is read back from the department form, so the flash carries the
			// value that was just set.
			Faces.setFlashAttribute("orderentry.order", form.getSelectedObject());
			Faces.setFlashAttribute("dlgType", formByDepartment.getDialogType());
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Order action", ex, facesContext);
		}
	}

	/**
	 * Builds a new, unsaved order and opens the department page in creation mode (dialog type 0).
	 * The order is persisted only later, when createNewAfterQ2 calls createWebOrder.
	 */
	public void createOrder() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
		try {
			// Dialog type 0 is what makes showOrderLines run the duplicate-date check and makes
			// createNewAfterQ2 create the order instead of updating it.
			setDialogType(0);
			WebOrder order = new WebOrder();
			
			// set next web order number
			order.setWebOrderNumber(
					ProxyAppServer.getInstance().getStockCountingMgr().getNextIDForWebOrder(customer.getDefaultBU().getID()));
			
			// set first delivery date
			Date firstDeliveryDate = ABSUtil.fromLongToDate(ProxyAppServer.getInstance().getContractMgr()
					.getNextDeliveryDate(ABSUtil.fromDateToLong(new Date(System.currentTimeMillis())),
							customer.getID(), -1L, -1, true));
			// The first delivery date is the next one the contract manager returns, starting from
			// today, for this customer. The deadline is then computed from that date for the
			// user's plant.
			order.setDeliveryDate(firstDeliveryDate);
			
			// calculate the deadline
			order.setDeadline(ProxyAppServer.getInstance().getDeliveryMgr().getOrderDeadLine(webUser.getPlant().getID(),
							ABSUtil.fromDateToLong(firstDeliveryDate)));
			
			Faces.setFlashAttribute("orderentry.order", order);
			Faces.setFlashAttribute("dlgType", 0);
			// firstDeliveryDate is flashed separately from the order, so the department page
			// receives it alongside the new order.
			Faces.setFlashAttribute("firstDeliveryDate", firstDeliveryDate);
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Order action", ex, facesContext);
		}
	}

	/**
	 * Navigates back to the order list only when execute is true; otherwise it does nothing.
	 */
	public void chooseOrder(boolean execute) {
		if (execute)
			UtilsController.navigateFromPage("/pages/linen/orderByDate");
	}

	/**
	 * NOTE: handles the Manage row action of a department on page 2, checks for late or
	 * existing web orders and jumps to page 3 (the order lines of the department)
	 */
	public void showOrderLines() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
		// The selected department row is read before the try, so a missing selection throws
		// outside the exception handler.
		long selectedLineID = this.getFormByDepartment().getSelectedObject().getID();

		try {

			// read system settings
			settingLATEWEBORDERERRORMSG = (String) session.getAttribute("lateWebOrderErrorMsg");
			settingLATEWEBORDERWARNING = (String) session.getAttribute("lateWebOrderWarning");

			// The current department must be set before the checks, because the packing-note check
			// uses its distribution point.
			setCurrentDepartment(selectedLineID);

			// The flag comes from the last deliveryDateListener run. That run has already shown
			// the past-date dialog, so this method only stops here.
			if (showDateInThePastError == true)
				// do not navigate to page 3
				return;

			// View mode (dialog type 2) skips both checks and goes straight to createNewAfterQ2,
			// which saves nothing for type 2 and only forwards.
			if (this.getFormByDepartment().getDialogType() != 2) {
				Date deliveryDateSQL = new Date(this.getFormByDepartment().getDeliveryDate().getTime());

				// get system settings
				int systemSettingALLOWLATEWEBORDERS = (int) session.getAttribute("systemSettingALLOWLATEWEBORDERS");
				// case 0 Allow late web order is not set -> add errorType 1
				// case 2 Allow late web order = warning -> add errorType 2
				// case 1 Allow late web order is set -> skip the packing note check

				// 1) does a new packing note already exist for the distribution point and delivery date
				boolean existsPN = systemSettingALLOWLATEWEBORDERS != 1 && ProxyAppServer.getInstance().getDeliveryMgr()
						.existsNewPackingNoteforDistribPoint(
								this.getFormByDepartment().getCurrentDepartment().getDistributionPointID(),
								ABSUtil.fromDateToLong(deliveryDateSQL));

				// existsPN is evaluated only when the setting is not 1, and the short-circuit also
				// skips the remote call. Setting 0 gives error type 1, setting 2 gives error type
				// 2, and any other value with a packing note opens no popup. The duplicate-order
				// check below runs only when no packing note exists.
				if (existsPN) {
					if (systemSettingALLOWLATEWEBORDERS == 0) {
						this.getFormByDepartment().setShowMessagePoopup(true);
						this.getFormByDepartment().setErrorType(1);
					}else if(systemSettingALLOWLATEWEBORDERS == 2){
						this.getFormByDepartment().setShowMessagePoopup(true);
						this.getFormByDepartment().setErrorType(2);
					}

				} else {
					// The duplicate check applies only to new orders (dialog type 0). A result of
					// -1 means no order exists yet for that customer, user and date.
					if (this.getFormByDepartment().getDialogType() == 0) {
						// 2 cover the case when the user wants to create a new order
						// for a delivery date
						// and an order for that date already exists.
						long webOrderID = ProxyAppServer.getInstance().getStockCountingMgr()
								.getWebOrderIDForDeliveryDate(customer.getID(), webUser.getID(),
										ABSUtil.fromDateToLong(deliveryDateSQL));
						if (webOrderID != -1L) {
							this.getFormByDepartment().setShowMessagePoopup(true);
							this.getFormByDepartment().setErrorType(3);
							this.setExistingOrderID(webOrderID);
						}
					}
				}
			}

			// The question popup opens only when a check set the flag and the error type is not
			// -1. Every answer handler resets these values to false and -1, which stops the popup
			// from reappearing on the next Manage click. With no popup, createNewAfterQ2(true)
			// saves the order and forwards.
			if (showDateInThePastError == true)
				// do not navigate to page 3 -> warning popup is raised
				RequestContext.getCurrentInstance().execute("PF('warningDateDlg').show()");
			else if (this.isShowMessagePoopup() && this.getErrorType() != -1)
				RequestContext.getCurrentInstance().execute("PF('questionPopupDlg').show()");
			else
				createNewAfterQ2(true);
		} catch (Exception ex) {
			WEBUtilities.handleException("Show WebOrder Lines action", ex, facesContext);
		}
	}

	/**
	 * The flash attributes must be written before navigation, because they are what the lines page
	 * receives.
	 */
	private void forwardToOrderLines() {
		setFlasAttributesForForwardingToOrderLines();
		UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartmentLines");
	}

	/**
	 * The order, department, full department list and dialog type all come from the department
	 * form, together with this bean's date-warning flag.
	 */
	private void setFlasAttributesForForwardingToOrderLines() {
		Faces.setFlashAttribute("orderentry.order", this.getFormByDepartment().getCurrentWebOrder());
		Faces.setFlashAttribute("currentDepartment", this.getFormByDepartment().getCurrentDepartment());
		Faces.setFlashAttribute("departments", this.getFormByDepartment().getDepartments());
		Faces.setFlashAttribute("dlgType", this.getFormByDepartment().getDialogType());
		Faces.setFlashAttribute("dateWarning", showDateWarning);
	}

	/**
	 * q1 ->yes
	 */
	public String continueAfterQ1() {
		// Handles the answer to the late-order question. It clears the popup state first, then for
		// a new order runs the duplicate-date check that showOrderLines skipped because a packing
		// note existed.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		this.getFormByDepartment().setShowMessagePoopup(false);
		this.getFormByDepartment().setErrorType(-1);
		setExistingOrderID(-1);
		try {

			if (this.getFormByDepartment().getDialogType() == 0) {
				// 2 cover the case when the user wants to create a new order for a
				// delivery date
				// and an order for that date already exists.
				Date deliveryDateSQL = new Date(this.getFormByDepartment().getDeliveryDate().getTime());

				long webOrderID = proxyAppServer.getStockCountingMgr().getWebOrderIDForDeliveryDate(customer.getID(),
						webUser.getID(), ABSUtil.fromDateToLong(deliveryDateSQL));
				// An existing order re-arms the popup with error type 3 and stores its ID for
				// continueAfterQ2. Returning null keeps the user on the same view, and nothing is
				// created.
				if (webOrderID != -1L) {
					this.getFormByDepartment().setShowMessagePoopup(true);
					setExistingOrderID(webOrderID);
					this.getFormByDepartment().setErrorType(3);
					return null;
				}
			}
			// create new order
			createNewAfterQ2(true);
			return null;

		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, facesContext);
			return null;
		}
	}

	/*
	 * q2 -> yes
	 */
	public String continueAfterQ2() {
		// Opens the existing order that was found for the delivery date instead of creating a new
		// one. It depends on existingOrderID having been set by showOrderLines or continueAfterQ1.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		this.getFormByDepartment().setShowMessagePoopup(false);
		this.getFormByDepartment().setErrorType(-1);

		try {
			WebOrder wo = (WebOrder) proxyAppServer.getDeliveryMgr().genericLoad(this.getExistingOrderID(),
					WebOrder.class);

			// The loaded order goes on both forms, so the flash and the lines form both refer to
			// it.
			this.getFormByDepartment().setCurrentWebOrder(wo);
			this.getFormByDepartmentLines().setCurrentWebOrder(wo);
			forwardToOrderLines();
			return null;
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, facesContext);
			return null;
		}
	}

	/**
	 * This variant saves or updates the order without navigating.
	 */
	public String createNewAfterQ2() {
		return createNewAfterQ2(false);
	}

	/*
	 * q2 -> no
	 */
	public String createNewAfterQ2(boolean forward) {
		// Persists the order according to the dialog type, then optionally forwards to the lines
		// page. Type 0 creates the order, type 1 updates its date, user and customer reference,
		// and any other type saves nothing. The save button on the lines form is enabled in every
		// case.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		this.getFormByDepartment().setShowMessagePoopup(false);
		this.getFormByDepartment().setErrorType(-1);
		this.getFormByDepartmentLines().setSaveButtonDisabled(false);
		try {
			// The delivery date comes from the department form, not the order, so the date the
			// user picked on the page is the one saved.
			Date deliveryDateSQL = new Date(this.getFormByDepartment().getDeliveryDate().getTime());

			if (this.getFormByDepartment().getDialogType() == 0) {
				WebOrder wo = this.getFormByDepartment().getCurrentWebOrder();
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setProcessingBusinessUnit(customer.getDefaultBU());
				wo.setCustomer(customer);
				wo.setOverruleDelStd("Y");
				wo.setOrderEntryDate(new Date(System.currentTimeMillis()));
				wo.setStatus(0);
				wo.setCreationWebUser(webUser);
				wo.setWebUser(webUser);
				// The returned order replaces the local one, so later calls such as the forward
				// and the logging use the object the server returned.
				wo = proxyAppServer.getStockCountingMgr().createWebOrder(wo);
																					
				this.getFormByDepartment().setCurrentWebOrder(wo);
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " "
						+ wo.getCustomerReference());
			}else if (this.getFormByDepartment().getDialogType() == 1) {
				WebOrder wo = this.getFormByDepartment().getCurrentWebOrder();
				wo.setDeliveryDate(deliveryDateSQL);
				wo.setWebUser(webUser);
				// The update sends only IDs, the date and the reference; the in-memory order is
				// also changed, so the forwarded order matches what was sent.
				proxyAppServer.getStockCountingMgr().updateInfoForWebOrder(wo.getID(), webUser.getID(), ABSUtil.fromDateToLong(deliveryDateSQL), wo.getCustomerReference());
				Utils.logWebUserAction(WebEventType.EDIT_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " "
						+ wo.getCustomerReference());
			}
			if (forward)
				forwardToOrderLines();
			return null;
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action", ex, facesContext);
			return null;
		}
	}

	/**
	 * Runs when the delivery date changes. It recomputes the deadline, sets the past-date flag
	 * from a comparison with today, and sets the warning when the customer is not visited that
	 * day. For example, a date before today sets the past flag, and the first dialog opens instead
	 * of the visit warning.
	 */
	public void deliveryDateListener() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			this.getFormByDepartment().getCurrentWebOrder().setDeadline(proxyAppServer.getDeliveryMgr()
					.getOrderDeadLine(webUser.getPlant().getID(),
							ABSUtil.fromDateToLong(new Date(this.getFormByDepartment().getDeliveryDate().getTime()))));
			// The past flag is cleared before the remote deadline call. If that call throws
			// ServerArchipelException, the past flag stays false and only the warning flag is set.
			this.showDateInThePastError = false;
			Date today = new java.sql.Date(System.currentTimeMillis());
			this.showDateInThePastError = ABSUtil.compareSQLDates(this.getFormByDepartment().getDeliveryDate(), today) < 0;

			this.showDateWarning = false;
			boolean ok = proxyAppServer.getContractMgr().isCustomerVisited(
					ABSUtil.fromDateToLong(new Date(this.getFormByDepartment().getDeliveryDate().getTime())),
					customer.getID(), true);
			this.showDateWarning = !ok;
		} catch (ServerArchipelException ex) {
			this.showDateWarning = true;
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - delivery date listener", ex, facesContext);
			this.showDateWarning = false;
			this.showDateInThePastError = false;
		}
		if (this.showDateInThePastError == true)
			// do not navigate to page 3 -> warning popup is raised
			RequestContext.getCurrentInstance().execute("PF('warningDateDlg').show()");
		else if (this.showDateWarning == true)
			// do not navigate to page 3 -> date warning popup is raised
			RequestContext.getCurrentInstance().execute("PF('warningDateDlg2').show()");
	}

	/**
	 * Called after press Next action button in page 3
	 */
	public String showWebOrderNext() {
		// Navigates only when saving succeeds. It then moves to the next department that is not
		// counted, or returns to page 2 when none is left.
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (saveWebOrderLines()) {
			try {
				this.getFormByDepartmentLines().setSaveButtonDisabled(false);
				// load lines for next not counted department
				setFlasAttributesForForwardingToOrderLines();
				this.getFormByDepartmentLines().calculateNextNotCountedDepartment();
				// The save button stays disabled when no next department exists, or when the form
				// is in neither add nor edit mode.
				this.getFormByDepartmentLines()
						.setSaveButtonDisabled((this.getFormByDepartmentLines().getNextNotCountedDep() == null)
								|| ((!this.getFormByDepartmentLines().isAddMode())
										&& (!this.getFormByDepartmentLines().isEditMode())));
				if (this.getFormByDepartmentLines().getNextNotCountedDep() != null) {
					this.getFormByDepartmentLines()
							.setCurrentDepartment(this.getFormByDepartmentLines().getNextNotCountedDep());
					this.getFormByDepartmentLines().loadLines();

				} else
					// navigate to page 2
					forwardToDepartmentsPage(true);
			} catch (Exception ex) {
				WEBUtilities.handleException("Order By Date action - show next department", ex, facesContext);
				return null;
			}
		}

		return null;
	}

	/**
	 * Called when clicking SaveAndClose Button In page 3 of order entry
	 */
	public String saveWebOrderLinesAndClose() {
		// Page 2 opens only when every line was saved; on failure the user stays on page 3 with
		// the handled error.
		if (saveWebOrderLines())
			forwardToDepartmentsPage(true);

		return null;
	}

	/**
	 * navigate to page 2
	 * 
	 * @param execute
	 *            navigate only when true
	 */
	public void forwardToDepartmentsPage(boolean execute) {
		// The page-2 flash takes its order, dialog type and department from the lines form, not
		// the department form, so page 2 reflects the department just edited.
		if (execute) {
			Faces.setFlashAttribute("orderentry.order",formByDepartmentLines.getCurrentWebOrder());
			Faces.setFlashAttribute("dlgType", formByDepartmentLines.getDialogType());
			Faces.setFlashAttribute("currentDepartment", formByDepartmentLines.getCurrentDepartment());
			UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
		}
	}

	/**
	 * set 0 for the order qty of the web order lines matching the current row
	 */
	public void clearOrderedQtyForCurrentRow() {
		// Does nothing when no row is selected. Otherwise it sets the quantity to the string "0"
		// on every line whose ID equals the selected line's ID.
		if (this.getFormByDepartmentLines().getCurrentWebOrderLine() != null)
			for (WebOrderLine wol : this.getFormByDepartmentLines().getWebOrderLines())
				if (wol.getID() == this.getFormByDepartmentLines().getCurrentWebOrderLine().getID())
					wol.setIntegerQuantity(String.valueOf(0));
	}
	
	/**
	 * Stamps the session user on every line and sends the whole list in one update call. Callers
	 * navigate only when this returns true, and any exception is handled and returns false.
	 */
	public boolean saveWebOrderLines() {

		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			ArrayList<WebOrderLine> lines = formByDepartmentLines.getWebOrderLines();
			for (WebOrderLine line : lines)
				line.setWebUser(webUser);
			
			proxyAppServer.getStockCountingMgr().updateWebOrdersByDate(lines);
			
			// Only a department with status 1 is moved to status 2, and only in memory; other
			// statuses are left as they are.
			if (formByDepartmentLines.getCurrentDepartment().getStatus() == 1)
				formByDepartmentLines.getCurrentDepartment().setStatus(2);
			
			if (formByDepartmentLines.getDialogType() == 0)
				Utils.logWebUserAction(WebEventType.ADD_ORDER,
						formByDepartmentLines.getCurrentWebOrder().getWebOrderNumber() + " " + formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + " "
								+ formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
			else if (formByDepartmentLines.getDialogType() == 1)
				Utils.logWebUserAction(WebEventType.EDIT_ORDER,
						formByDepartmentLines.getCurrentWebOrder().getWebOrderNumber() + " " + formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + "  "
								+ formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
			
			return true;

		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - save order lines", ex, facesContext);

		}
		return false;
	}

	/**
	 * show qty warning popup when value is bigger than maxqty when min max qty to deliver settings
	 * is set
	 * 
	 * @param value
	 *            the entered quantity
	 */
	public boolean showQtyWarning(Object value, long maxQtyToDeliver, WebOrderLine orderLine) {
		// The value must be a numeric string, or parseInt throws. The dialog opens only with a
		// non-null line, a positive setting and a positive maximum. For example, "12" with a
		// maximum of 10 opens it, while a maximum of 0 does not. The method returns false in every
		// case.
		if (value != null && Integer.parseInt((String) value) > maxQtyToDeliver)
			if ((orderLine != null) && (this.settingMINMAXQTYTODELIVER > 0) && (maxQtyToDeliver > 0)) {
				this.getFormByDepartmentLines().setCurrentWebOrderLine(orderLine);
				RequestContext.getCurrentInstance().execute("PF('warningQtyDlg').show()");
			}

		return false;
	}

	/**
	 * sets the chosen delivery date on the current web order and recalculates its deadline
	 * 
	 * @param deliveryDate - the chosen delivery date
	 */
	public void continueWithDeliveryDate(java.util.Date deliveryDate) {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		try {
			// The date is stored both on the order (as java.sql.Date) and on the form, because
			// later handlers read it from the form.
			this.getFormByDepartment().getCurrentWebOrder().setDeliveryDate(new java.sql.Date(deliveryDate.getTime()));
			this.getFormByDepartment().setDeliveryDate(deliveryDate);
			this.getFormByDepartment().getCurrentWebOrder().setDeadline(
					ProxyAppServer.getInstance().getDeliveryMgr().getOrderDeadLine(webUser.getPlant().getID(),
							ABSUtil.fromDateToLong(new Date(deliveryDate.getTime()))));
		} catch (Exception ex) {
			WEBUtilities.handleException("Order By Date action - continueWithDeliveryDate", ex, facesContext);
		}
	}

	/**
	 * True only when the setting is exactly 1; any other value, including 2, gives false.
	 */
	public boolean isSystemSettingWebMaxOrderWarningValueOne() {
		return settingWEBMAXORDERWARNING == 1;
	}

	// acessors
	public OrderByDateAndDepartmentForm getFormByDepartment() {
		return formByDepartment;
	}

	public void setFormByDepartment(OrderByDateAndDepartmentForm formByDepartment) {
		this.formByDepartment = formByDepartment;
	}

	/**
	 * Both forms must hold the same dialog type, because the department page and the lines page
	 * each read their own form.
	 */
	public void setDialogType(int dialogType) {
		this.formByDepartment.setDialogType(dialogType);
		this.formByDepartmentLines.setDialogType(dialogType);
	}

	public OrderByDateAndDepartmentLinesForm getFormByDepartmentLines() {
		return formByDepartmentLines;
	}

	public void setFormByDepartmentLines(OrderByDateAndDepartmentLinesForm formByDepartmentLines) {
		this.formByDepartmentLines = formByDepartmentLines;
	}

	public long getExistingOrderID() {
		return existingOrderID;
	}

	public void setExistingOrderID(long existingOrderID) {
		this.existingOrderID = existingOrderID;
	}

	/**
	 * The popup flag and error type live on the department form; these accessors delegate to it,
	 * which lets showOrderLines read them through this bean.
	 */
	public boolean isShowMessagePoopup() {
		return formByDepartment.isShowMessagePoopup();
	}

	public void setShowMessagePoopup(boolean showMessagePoopup) {
		formByDepartment.setShowMessagePoopup(showMessagePoopup);
	}

	public int getErrorType() {
		return formByDepartment.getErrorType();
	}

	public void setErrorType(int errorType) {
		formByDepartment.setErrorType(errorType);
	}

	public boolean isShowDateWarning() {
		return showDateWarning;
	}

	public void setShowDateWarning(boolean showDateWarning) {
		this.showDateWarning = showDateWarning;
	}

	public boolean isShowDateInThePastError() {
		return showDateInThePastError;
	}

	public void setShowDateInThePastError(boolean showDateInThePastError) {
		this.showDateInThePastError = showDateInThePastError;
	}

	public String getSettingLATEWEBORDERERRORMSG() {
		return settingLATEWEBORDERERRORMSG;
	}

	public void setSettingLATEWEBORDERERRORMSG(String settingLATEWEBORDERERRORMSG) {
		this.settingLATEWEBORDERERRORMSG = settingLATEWEBORDERERRORMSG;
	}

	public String getSettingLATEWEBORDERWARNING() {
		return settingLATEWEBORDERWARNING;
	}

	public void setSettingLATEWEBORDERWARNING(String settingLATEWEBORDERWARNING) {
		this.settingLATEWEBORDERWARNING = settingLATEWEBORDERWARNING;
	}

	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe. A null
	 * timestamp gives an empty string.
	 */
	public String getDateTimeFormatted(Timestamp date) {
		if (null != date) {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			return dateTimeFormat.format(date);
		} else
			return "";
	}

	@Override
	public String getPageTitle() {
		// The title comes from the translation key of the first tab, whichever of the three pages
		// is shown.
		return Utils.translate("orderbydate.main.firstTab.title");
	}

	@Override
	public void navigateToPreviousPage() {
		String previousPage = null;

		// From the department page, Back returns to the list. From the lines page, it opens a
		// confirmation dialog unless the order is in view mode (type 2) or has status 1, in which
		// case it forwards to page 2.
		switch (getCurrentPage()) {
		case "/pages/linen/orderByDateAndDepartment":
			previousPage = "/pages/linen/orderByDate";
			UtilsController.navigateFromPage(previousPage);
			break;
		case "/pages/linen/orderByDateAndDepartmentLines":
			// if dialog type different from VIEW MODE and ORDER NOT CONFIRMED
			if (formByDepartmentLines.getDialogType() != 2 && formByDepartmentLines.getCurrentWebOrder().getStatus() != 1) {
				RequestContext.getCurrentInstance().execute("PF('warningChooseDepartmentDlg').show()");
			} else {
				forwardToDepartmentsPage(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isBackButtonVisible() {
		// The Back button appears only on the two inner pages; the order list and any unknown page
		// hide it.
		switch (getCurrentPage()) {
		case "/pages/linen/orderByDate":
			return false;
		case "/pages/linen/orderByDateAndDepartment":
			return true;
		case "/pages/linen/orderByDateAndDepartmentLines":
			return true;
		default:
			return false;
		}
	}
}
