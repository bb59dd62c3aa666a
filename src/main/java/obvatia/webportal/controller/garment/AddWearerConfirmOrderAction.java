/*
 * Backs the page that confirms and submits a garment work order for one wearer employment, either
 * a new order or a replacement/renewal of a single inventory item. loadCreateWorkOrderLists
 * fetches the employment's inventory and fills the injected form with piece counts, reason
 * choices, email and delivery-terms flags, a proposed delivery date and the required budget.
 * buildReplaceData optionally loads the form's replace data from the first inventory item, which
 * switches both the reason query and the later submit onto the replacement path. searchAction then
 * checks the budget and calls the application server, reading the work order ids, sent flag and
 * message it returns. Session attributes supply the web user, customer and system settings
 * throughout.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.controller.ISearchFormController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerConfirmOrderAction extends AbstractMenuItemController implements ISearchFormController {

	@Inject
	private AddWearerConfirmOrderForm addWearerConfirmOrderForm;
	/**
	 * Set from outside this class; the methods here never read it.
	 */
	private Wearer wearer;
	/**
	 * Must be set before loadCreateWorkOrderLists or searchAction runs, since both read its ID,
	 * budget or wearer.
	 */
	private WearerEmployment wearerEmployment;
	/**
	 * Filled by loadCreateWorkOrderLists and then read by getFutureDate, buildReplaceData and the
	 * budget and quantity totals.
	 */
	private ArrayList<WearerInventory> wearerInventoryList;

	/**
	 * Reads the session flag that says whether wearer garment budgets are in use.
	 */
	public boolean isWearerGarmentBudget() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		return (Boolean) session.getAttribute("wearerGarmentsBudget");
	}

	/**
	 * True only when the budget flag is set and the logged-in user's budget-transaction permission
	 * equals 1.
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		return (Boolean) session.getAttribute("wearerGarmentsBudget") &&
				webUser.getAllowCreateBudgetTransactions() == 1;
	}

	/**
	 * Rebuilds every list and default on the form from the inventory of the current wearer
	 * employment; any exception is logged and reported through the faces context instead of being
	 * thrown.
	 */
	public void loadCreateWorkOrderLists() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			wearerInventoryList = proxyAppServer.getGarmentMgr().getAllWearerInventoriesForWEB(
					customer.getID(), getWearerEmployment().getID(), webUser.getLanguage().getID());
			// Counts inventory items per "product size" description, so three items with the same
			// product and size become one entry with count 3.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (Iterator<WearerInventory> iter = getWearerInventoryList().iterator(); iter
					.hasNext(); ) {
				WearerInventory wi = iter.next();
				String desc = wi.getProduct().getStrDescription() + " " +
						wi.getSizeDefinition().getStrDescription();
				if (!map.containsKey(desc)) {
					map.put(desc, 1);
				} else {
					Integer i = map.get(desc);
					map.put(desc, i + 1);

				}
			}
			// Each line reads as count, translated pieces word, description; HashMap key order is
			// unspecified, so line order can change between loads.
			addWearerConfirmOrderForm.setProductDescription(new ArrayList<>());
			for (String desc : map.keySet()) {
				Integer val = map.get(desc);
				addWearerConfirmOrderForm.getProductDescription()
						.add(val + " " + Utils.translate("prompt.workorder.pieces") + " " + desc);
			}
			addWearerConfirmOrderForm.setShowDeliveryTerms(false);
			addWearerConfirmOrderForm
					.setDisabledPhaseDelivery(customer.getPhasedDeliveryWO() == 2);
			
			// The last argument is true when replace data is already on the form, so running
			// buildReplaceData first changes which reason codes come back.
			ArrayList<ReasonCode> reasons = proxyAppServer.getWebPortalMgr()
					.getAllReasonCodesForWEB(webUser.getLanguage().getID(), webUser.isAllowSales(),
							(addWearerConfirmOrderForm.getReplaceData() != null));
			addWearerConfirmOrderForm.setReasons(new ArrayList<SelectItem>());
			int i = 0;
			while (i < reasons.size()) {
				ReasonCode w = reasons.get(i);
				// Reason codes without a description are left out; the select value is the reason
				// ID as a Long.
				if (w.getStrDescription() != null) {
					addWearerConfirmOrderForm.getReasons().add(new SelectItem(Long.valueOf(w.getID()), w
							.getStrDescription()));
				}
				i++;
			}

			// Email can be offered only if the user's address is valid and at least one email
			// setting matches the documentType condition.
			boolean isValid = ABSUtil.isValidEmail(webUser.getEmailAddress());
			if (isValid) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("documentType", 1, 5L, 9);
				ArrayList<EmailSetting> list = ProxyAppServer.getInstance().getWebPortalMgr()
						.genericGetAll(sc, EmailSetting.class);
				isValid = list != null && list.size() > 0;
			}

			addWearerConfirmOrderForm.setValidEmail(isValid);
			// The delivery-terms link is shown only if the PDF exists in the document folder;
			// downloadDeliveryTermsFile builds the same path.
			String path = CustomInformationAction.getGenericFolderPath(
					ServletInitParams.getInstance().getDocumentFilePath()) + "GarmentDeliveryTerms.pdf";
			File deliveryTermsFile = new File(path);
			if (deliveryTermsFile.exists()) {
				addWearerConfirmOrderForm.setShowDeliveryTerms(true);
				deliveryTermsFile = null;
			}
			// The earliest future activation date from getFutureDate goes to the delivery manager,
			// and its answer becomes both the requested and the initial delivery date.
			java.sql.Date nextDeliveryDate = ABSUtil
					.fromLongToDate(proxyAppServer.getDeliveryMgr().getNeededDateForWOrkOrderGeneration(
							ABSUtil.fromDateToLong(getFutureDate()), customer.getID(), -1L, 2, true,
							-1L, -1L, -1));
			addWearerConfirmOrderForm.setRequestedDeliveryDate(nextDeliveryDate);
			addWearerConfirmOrderForm.setInitialDeliveryDate(nextDeliveryDate);
			// Resets the reason, reference and remark so a reload starts from empty entries.
			addWearerConfirmOrderForm.setSelectedReasonID(Long.valueOf(0L));
			addWearerConfirmOrderForm.setReferenceStr("");
			addWearerConfirmOrderForm.setRemark("");
			// Required budget is the sum of budget per piece times pieces to order, e.g. items of
			// 5×2 and 3×1 give 13.
			int budget = 0;
			if (wearerInventoryList != null && wearerInventoryList.size() > 0) {
				WearerInventory wi = null;
				for (int i2 = 0; i2 < wearerInventoryList.size(); i2++) {
					wi = wearerInventoryList.get(i2);
					budget += (wi.getActualBudgetFromPLPC() * wi.getToBeOrdered());
				}
			}
			addWearerConfirmOrderForm.setRequiredBudget(budget);

			int toBeOrderedTotal = 0;
			// The save question is shown only when some item still has pieces to order and today
			// compares lower than its inactive date; this method only ever turns the flag on.
			if (wearerInventoryList != null && wearerInventoryList.size() > 0 && map.size() > 0) {
				Date today = new Date(System.currentTimeMillis());
				for (WearerInventory wi : wearerInventoryList) {
					if (wi.getToBeOrdered() > 0 && ABSUtil.compareSQLDates(today,
							wi.getDateInActive()) < 0) {
						toBeOrderedTotal += wi.getToBeOrdered();
					}
				}
				if (toBeOrderedTotal > 0) {
					addWearerConfirmOrderForm.setShowSaveWorkOrderQuestion(true);
				}
			}
		} catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Show Add Werare Workorder Form", t, facesContext);
		}

	}

	

	/**
	 * Returns the earliest activation date strictly after today's truncated date, or null when the
	 * list is null or no date is later; e.g. with today, today+3 and today+7 it returns today+3.
	 */
	public Date getFutureDate() {
		Date today = ABSUtil.getTruncSysdate();
		Date date = null;
		if (wearerInventoryList != null) {
			for (int i = 0; i < wearerInventoryList.size(); i++) {
				WearerInventory wearerInv = wearerInventoryList.get(i);
				if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
					if (date == null) {
						date = wearerInv.getDateActive();
					} else if (ABSUtil.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
						date = wearerInv.getDateActive();
					}
				}
			}
		}
		return date;
	}

	/**
	 * Streams the delivery-terms PDF for download; the type is probed from the file and a missing
	 * file is logged, leaving the result null.
	 */
	public StreamedContent downloadDeliveryTermsFile() {
		String documentPath = CustomInformationAction
				.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath()) +
				"GarmentDeliveryTerms.pdf";
		StreamedContent file = null;
		Logger.debug("intialize StreamedContent for " + documentPath);
		Path path = Paths.get(documentPath);
		String contentType = "application/octet-stream";
		try {
			contentType = Files.probeContentType(path);
		} catch (IOException e) {
			Logger.log("Unable to get content type for path " + path, e);
		}
		InputStream stream;
		try {
			stream = new FileInputStream(new File(documentPath));

			file = new DefaultStreamedContent(stream, contentType, 
					path.getFileName().toString());

		} catch (FileNotFoundException e) {
			Logger.log("", e);
		}

		Logger.debug("\treturns " + file);
		return file;
	}

	/**
	 * Goes back to the wearer search page.
	 */
	public void navigateToWearersPage() {
		UtilsController.navigateFromPage("/pages/garment/searchWearer");
	}

	@Override
	public void navigateToPreviousPage() {
		if (getCurrentPage().equals("/pages/garment/addWearer")) {
			UtilsController.navigateFromPage("/pages/garment/searchWearer");		
		}		
	}

	@Override
	public Boolean searchAction() {
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) ec.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			boolean hasModuleWearerWeb = false;
			// A failed module check is only logged, so the WEARERWEB module then counts as absent.
			try {
				hasModuleWearerWeb = ProxyAppServer.getInstance()
						.hasModule(webUser.getPlant().getCode(), "WEARERWEB");
			} catch (Exception e) {
				MainServlet.LogStackTrace(e);
			}
			WearerEmployment wEmp = wearerEmployment;
			int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer) session.getAttribute("WEARERFUNCTIONWEBPORTAL");
			long id = -1;
			boolean sent = false;
			java.lang.String message = null;

			// Rejects the order when the required budget exceeds what is left, e.g. 10 available
			// minus 13 required gives -3; the message joins three bundle texts with both amounts.
			if (wEmp.getActualBudget() - addWearerConfirmOrderForm.getRequiredBudget() < 0) {
				MainServlet.LogInfo(" The needed budget exceeds the available budget, Please amend the entry!");
				String messageText = Utils.getMessageResourceString(FacesContext
						.getCurrentInstance()
						.getApplication().getMessageBundle(),
						"error.wearerInventory.budgetExcedeed1", null,
						FacesContext.getCurrentInstance().getViewRoot().getLocale())
						+ " "
						+ addWearerConfirmOrderForm.getRequiredBudget()
						+ " "
						+ Utils.getMessageResourceString(FacesContext.getCurrentInstance()
								.getApplication()
								.getMessageBundle(), "error.wearerInventory.budgetExcedeed2", null,
								FacesContext.getCurrentInstance().getViewRoot().getLocale())
						+ " "
						+ wEmp.getActualBudget()
						+ " "
						+ Utils.getMessageResourceString(FacesContext.getCurrentInstance()
								.getApplication()
								.getMessageBundle(), "error.wearerInventory.budgetExcedeed3", null,
								FacesContext.getCurrentInstance().getViewRoot().getLocale());
				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, messageText,
						null);
				FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
				return false;
			}

			try {
				java.sql.Date sql_startDate = null;
					// The requested delivery date is copied into a java.sql.Date and passed to the
					// server as a long.
					sql_startDate = new java.sql.Date(addWearerConfirmOrderForm.getRequestedDeliveryDate()
								.getTime());

				Object[] results;
				// if is a replacement or renewal work order there is only one id
				// expected
				if (addWearerConfirmOrderForm.getReplaceData() != null) {
					// The last replace-data element is the activation Date from buildReplaceData;
					// its long value is inserted just before it, so 9 elements become 10, with the
					// Long at index 8 and the Date at index 9.
					Date date = (Date) addWearerConfirmOrderForm
							.getReplaceData().get(addWearerConfirmOrderForm.getReplaceData().size() - 1);

					addWearerConfirmOrderForm.getReplaceData().add((addWearerConfirmOrderForm
							.getReplaceData().size() - 1), Long.valueOf(ABSUtil.fromDateToLong(date)));
					results = (Object[]) proxyAppServer
							.getGarmentMgr()
							.replacementRenewalforWEB(
									customer.getID(),
									wEmp.getWearer().getID(),
									addWearerConfirmOrderForm.getReplaceData(),
									addWearerConfirmOrderForm.getReferenceStr(),
									ABSUtil.fromDateToLong(sql_startDate),
									addWearerConfirmOrderForm.getSelectedReasonID(),
									addWearerConfirmOrderForm.getRemark(),
									webUser.getLoginName(), webUser.getID(),
									addWearerConfirmOrderForm.isSendEmail(),
									customer.getDefaultBU());
				} else {
					// New-order path; functions are used only when the customer option is on and
					// the WEARERFUNCTIONWEBPORTAL setting is 0, and -1 is sent when no product was
					// chosen.
					results = (Object[]) proxyAppServer
							.getGarmentMgr()
							.generateWorkOrderFromWEBAndSendEmail(
									wEmp.getID(),
									addWearerConfirmOrderForm.getSelectedReasonID(),
									ABSUtil.fromDateToLong(sql_startDate),
									addWearerConfirmOrderForm.getReferenceStr(),
									addWearerConfirmOrderForm.isPhasedDelivery(),
									 (customer.getCustomerInternetOptions()
											.isGarmentsUseFunctions() && systemSettingWEARERFUNCTIONWEBPORTAL == 0),
									webUser.getLoginName(),
									webUser.getID(),
									addWearerConfirmOrderForm.isSendEmail(),
									addWearerConfirmOrderForm.getRemark(),
									(addWearerConfirmOrderForm.getProductForGeneratingWorkOrder() != null ?
											addWearerConfirmOrderForm.getProductForGeneratingWorkOrder().getID() : -1L),
									hasModuleWearerWeb,
									true);
				}
				// The server answer must hold exactly three parts: the work order id list, the
				// email-sent flag and a message.
				if (results.length != 3) {
					MainServlet.LogInfo("AddWorkOrder : workOrder id :" + id);
					FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils
							.translate("error.garmentorder.inventorynotchanged"), null);
					FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
					return false;
				} else {

					ArrayList workOrderArrList = (ArrayList) results[0];
					sent = ((Boolean) results[1]).booleanValue();
					message = (java.lang.String) results[2];
					try {
						// Any id of zero or less stops the loop with the server message appended
						// to the error; each valid id is loaded so its wearer and work order
						// numbers can be logged as a user action.
						for (int i = 0; i < workOrderArrList.size(); i++) {
							id = (Long) workOrderArrList.get(i);
							if (id <= 0) {
								FacesMessage messageObj = new FacesMessage(
										FacesMessage.SEVERITY_FATAL, Utils
												.translate("error.generateworkorders.general")
												+ message, null);
								FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess",
										messageObj);
								return false;
							} else {
								long customerId = customer.getID();
								WorkOrder wo = proxyAppServer.getGarmentMgr().getWorkOrderForWEB(
										customerId, id, webUser.getLanguage().getID());
								Utils.logWebUserAction(WebEventType.WORKORDER_CREATE, wo
										.getWearerEmployment().getWearer().getWearerNumber() +
										" " +
										wo.getWorkOrderNumber());
							}
						}
					} catch (Exception e) {
						// Failures while logging the created orders are only recorded, so the
						// submit still counts as successful.
						MainServlet.LogStackTrace(e);
					}
					// reset replace/renew data
					addWearerConfirmOrderForm.setReplaceData(null);
				}
			} catch (WorkOrderNotCompleteException woe) {
				// An incomplete inventory gets its own message instead of the general exception
				// handling.
				MainServlet.LogStackTrace(woe);
				woe.printStackTrace();
				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL,
						Utils.translate("error.workorder.inventoryincomplete"), null);
				FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
				return false;
			} catch (Exception thr) {
				MainServlet.LogStackTrace(thr);
				thr.printStackTrace();
				WEBUtilities.handleException("Generate Work Order", thr, facesContext, null,
						"workorderform:woSubmitButton",
						FacesMessage.SEVERITY_FATAL);
				return false;
			}
			// This session attribute is cleared only after a successful submit.
			session.removeAttribute("SWINGSUITDELIVERY");
			// A requested email that was not sent gives an info message, but the order still
			// counts as created.
			if (!sent && addWearerConfirmOrderForm.isSendEmail()) {
				FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_INFO,
						Utils.translate("error.workorder.sendemail"), null);
				FacesContext.getCurrentInstance().addMessage(null, messageObj);
			}
		} catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Save Workorder", t, facesContext);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds replace data from the first inventory item only, so the list must hold at least one
	 * item. The order is: inventory ID, product, size, finishing method, max inventory, changes
	 * per week, emblem template, a list of modifications 1 to 3, then the activation date. Any
	 * missing object becomes -1, and searchAction relies on the date being last.
	 */
	public void buildReplaceData() {
		WearerInventory wi = wearerInventoryList.get(0);
		ArrayList<Object> replaceObjects = new ArrayList<Object>();
		replaceObjects.add(Long.valueOf(wi.getID()));
		replaceObjects.add(wi.getProduct() != null ? Long.valueOf(wi.getProduct().getID())
				: Long.valueOf(-1L));
		replaceObjects.add(wi.getSizeDefinition() != null ? Long.valueOf(wi.getSizeDefinition()
				.getID()) : Long.valueOf(-1L));
		replaceObjects.add(wi.getFinishingMethod() != null ? Long.valueOf(wi.getFinishingMethod()
				.getID()) : Long.valueOf(-1L));
		replaceObjects.add(Long.valueOf(wi.getMaxInventory()));
		replaceObjects.add(Long.valueOf(wi.getChangesPerWeek()));
		replaceObjects
				.add(wi.getEmblemTemplate() != null ? Long.valueOf(wi.getEmblemTemplate().getID())
						: Long.valueOf(-1L));
		ArrayList<Long> modifs = new ArrayList<Long>(3);
		WearerInventoryModification m1 = wi.getModification((short) 1);
		WearerInventoryModification m2 = wi.getModification((short) 2);
		WearerInventoryModification m3 = wi.getModification((short) 3);
		modifs.add(m1 != null ? Long.valueOf(m1.getID()) : Long.valueOf(-1L));
		modifs.add(m2 != null ? Long.valueOf(m2.getID()) : Long.valueOf(-1L));
		modifs.add(m3 != null ? Long.valueOf(m3.getID()) : Long.valueOf(-1L));
		replaceObjects.add(modifs);
		replaceObjects.add(wi.getDateActive());
		addWearerConfirmOrderForm.setReplaceData(replaceObjects);
		// Product and size are kept on the form as well; the product ID goes into the new-order
		// call when that path is taken.
		addWearerConfirmOrderForm.setProductForGeneratingWorkOrder(wi.getProduct() != null ? wi
				.getProduct() : null);
		addWearerConfirmOrderForm.setSizeForGeneratingWorkOrder(wi.getSizeDefinition() != null ? wi
				.getSizeDefinition() : null);
	}


	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderForm;
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		this.addWearerConfirmOrderForm = addWearerConfirmOrderForm;
	}

	public ArrayList<WearerInventory> getWearerInventoryList() {
		return wearerInventoryList;
	}

	public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
		this.wearerInventoryList = wearerInventoryList;
	}

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

}
