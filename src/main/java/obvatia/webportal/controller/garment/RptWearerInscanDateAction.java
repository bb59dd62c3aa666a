/*
 * Backs a view-scoped report page that filters wearer inscan data by customer, cost center,
 * department, distribution point, wearer function, product and product group, then prints it or
 * exports it. On construction the bean reads the web user and customer from the HTTP session and
 * fills the form's pick lists from the application server. A submit is dispatched on the form's
 * print option to a print, XLS or CSV path. Each path hands the form's pick-list models to the
 * static printWearerInscanDateReport, which turns them into report-engine parameters. The export
 * paths then download the output from the URL found in the request attribute "url" and stream it
 * to the browser or write it to the configured export directory.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerInscanDateForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

/**
 * Named and view-scoped, so one instance and its form keep their state across requests made from
 * the same JSF view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/reportWearerInscanDate")
public class RptWearerInscanDateAction extends AbstractController implements IReportController {

	/**
	 * Injected form that holds every pick-list model and output flag; all methods here read or
	 * fill it, so it is the state the page shares between requests.
	 */
	@Inject
	private RptWearerInscanDateForm form;

	/**
	 * Entry point required by IReportController; the choice between printing and exporting is made
	 * by reportExportWearerInscanDateAction.
	 */
	@Override
	public void submitReport() {
		this.reportExportWearerInscanDateAction();
	}

	/**
	 * Runs once after injection, so the pick lists are filled before the view first renders. It
	 * needs the session attributes "webuser" and "customer"; if either is missing, the resulting
	 * exception is logged and reported through handleException, and the form may stay partly
	 * filled.
	 */
	@PostConstruct
	@SuppressWarnings("unchecked")
	public void prepareReport() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		WEBUser webUser = ((WEBUser) session.getAttribute("webuser"));
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			// The selection mode is copied from the web user before the customer pick list is
			// initialised; customerSelectionChanged later checks the user's own value to decide
			// whether the form's selection counts at all.
			this.form.setWebReportCustomerSelection(webUser.getWebReportCustomerSelection());
			this.form.initCustomerSelection(session, webUser);

			// Cost centers and distribution points are loaded only for the session customer,
			// whatever customers are picked later.
			this.initCostCenter(customer.getID());

			this.initDepartments(session);

			this.form.initShowWearers();

			this.initDistributionPoints(customer.getID());

			// Called here so that functions, products and product groups match the initial
			// customer selection, just as they do after a later change.
			this.customerSelectionChanged();

			// Defaults to printing with both exports off; these flags are passed as is to the
			// export methods, where they decide between a file and a browser download.
			this.form.setPrintReport(true);
			this.form.setExportToCSV(false);
			this.form.setExportToXLS(false);
			this.form.setAllDatesAreValidatedOK(true);
		}

		catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Report Garments per Wearer form", t, facesContext);
		}

	}

	public RptWearerInscanDateForm getForm() {
		return this.form;
	}

	public void setForm(RptWearerInscanDateForm form) {
		this.form = form;
	}

	/**
	 * Loads every cost center of one customer from the customer manager into the cost center pick
	 * list.
	 */
	protected void initCostCenter(long customerId) throws Exception {

		java.util.List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);

		this.form.getCostCenterPickListModel().initialize(costCenters);
	}

	/**
	 * Departments come from the session attribute "departments", not from the server. A list
	 * stored there that is not an ArrayList fails the cast with a ClassCastException.
	 */
	protected void initDepartments(HttpSession session) {

		@SuppressWarnings("unchecked")
		List<Department> departments = (ArrayList<Department>) session.getAttribute("departments");

		this.form.getDepartmentPickListModel().initialize(departments);
	}

	/**
	 * Loads the customer's delivery points through the customer manager, passing the fixed
	 * arguments "Y" and false, into the delivery point pick list.
	 */
	protected void initDeliveryPoints(long customerId) throws Exception {

		java.util.List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);

		this.form.getDeliveryPointPickListModel().initialize(deliveryPoints);
	}

	protected void initFunction(long customerId) throws Exception {

		SelectionCriteria sc = new SelectionCriteria();
		// Builds a single condition on the "customer" field with the given id, then fetches the
		// matching WearerFunction rows through the generic lookup.
		sc.addCondition("customer", 1, customerId, 9);

		java.util.List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, WearerFunction.class);

		this.form.getFunctionPickListModel().initialize(wearerFunctions);
	}

	/**
	 * when user changes the customer selection the picklists should change
	 * accordingly (for a multiple selection only customers that allow
	 * recalculation of planned data are used)
	 */
	@SuppressWarnings("unchecked")
	public void customerSelectionChanged() {
		// context

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		// The request and session are looked up again here because this method also runs as a UI
		// callback, outside prepareReport.
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = ((WEBUser) session.getAttribute("webuser"));

		ArrayList<Long> customerIds = new ArrayList<>();

		ArrayList<Customer> customers = null;

		Customer customer = (Customer) session.getAttribute("customer");

		// fill customers list
		try {
			// Only customers with web planned data for this user are fetched. If the call fails,
			// the error is only logged and customers stays null.
			customers = ProxyAppServer.getInstance().getWebPortalMgr().getAllCustomersWithWebPlannedData(webUser.getID());
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}

		// A user value of 0 always restricts the report to the session customer. Any other value
		// lets the form's customerSelection decide, where 2 means a multiple selection.
		if (webUser.getWebReportCustomerSelection() != 0) {

			// each case should fill the list of the selected customers
			switch (this.form.getCustomerSelection()) {
			// multiple
			case 2:
				Long cust = null;

				// With no dual list model, customerIds stays empty and the pick lists below are
				// loaded for no customers.
				if (this.form.getCustomerPickListModel().getDualListModel() != null) {
					Iterator<AbsSelectItem> iter = this.form.getCustomerPickListModel().getDualListModel().getTarget().iterator();

					while (iter.hasNext()) {
						AbsSelectItem item = iter.next();
						cust = (Long) item.getPersistentObjectId();

						for (Customer c : customers) {
							// A picked id is kept only once, and only if it belongs to a fetched
							// customer whose AllowRecalcPlannedData is 1. Example: targets 10, 12,
							// 10 with customer 10 flagged 1 and customer 12 flagged 0 give
							// customerIds = [10].
							if (!customerIds.contains(cust) && (cust == c.getID()) && c.getAllowRecalcPlannedData() == 1) {
								customerIds.add(cust);
							}
						}
					}
				}
				break;
			default:
				customerIds.add(customer.getID());
				break;
			}

		} else {

			customerIds.add(customer.getID());
		}

		try {
			// All three loads use the same customerIds list. If one throws, the rest are skipped
			// and the exception is only logged.
			initFunctionsMultipleCustomers(customerIds);

			this.initProducts(customerIds, this.form.getWebUserLanguageId());

			this.initProductGroups(customerIds, this.form.getWebUserLanguageId(), webUser.getPlant().getLanguage().getID());

		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}

	}

	/**
	 * initial the function picklist from DB
	 */
	protected void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {

		ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().getAllWearerFunctionsForWeb(customerIds);

		// Set before initialize, so the flag is in place while the list is being filled.
		this.form.getFunctionPickListModel().setDefaultAll(false);
		this.form.getFunctionPickListModel().initialize(wearerFunctions);

	}

	/**
	 * initial the products picklist from DB
	 */
	public void initProducts(ArrayList<Long> customerIds, long languageID) throws Exception {

		// Products are taken from the wearer inventory of the given customers, using the language
		// id stored on the form.
		ArrayList<Product> data = ProxyAppServer.getInstance().getGarmentMgr().getAllProductsFromWearerInventory(customerIds, this.form.getWebUserLanguageId());

		this.form.getProductPickListModel().initialize(data);
	}

	/**
	 * initial the product group for multpile customers
	 */
	protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception {

		ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId, plantLanguageId);
		// A null result becomes an empty list, so the pick list is always initialised and never
		// keeps the groups of a previous selection.
		if (productGroups == null) {
			productGroups = new ArrayList<>();
		}
		this.form.getProductGroupPickListModel().initialize(productGroups);

	}

	/**
	 * Print path: viewOption -1 makes printWearerInscanDateReport call the printReport overload
	 * that takes no view option, using the standard report file.
	 */
	public void reportWearerInscanDateAction() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		try {
			printWearerInscanDateReport("WebReportWearerInscanDate.rpt", this.form.getCustomerSelection(), this.form.getCustomerPickListModel(), this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(), this.form.getDistributionPointPickListModel(), this.form.getFunctionPickListModel(), this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(), this.form.getShowWearers(), -1);

		}

		catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
		}

	}

	/**
	 * CSV export. When neither print nor XLS is checked, the data is sent to the browser as a
	 * download; otherwise it is written as a file into the export directory.
	 */
	public void exportToCSVWearerInscanDateAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportWearerInscanDateCSV.rpt";
		Date date = new Date();
		SimpleDateFormat d1 = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
		String dateFormat = d1.format(new Timestamp(date.getTime()));
		// Cutting 7 characters drops "CSV.rpt" from the 32-character report name, leaving
		// "WebReportWearerInscanDate". A timestamp in yy-MM-dd_HH-mm-ss form and ".csv" are then
		// appended to it.
		String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
		ByteArrayOutputStream baos = null;
		// No separator is inserted, so the file name is joined directly to the WEBCSVEXPORTDIR
		// setting value.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;
		String firstCharactersInStringReturnedByURL = "";
		String emptyString = "";

		// Headers are set before anything is written, because they cannot change once the response
		// body has been committed.
		if (!isPrintReportChecked && !isExportToXLSChecked) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {

			// Uses the standard report file with viewOption 4, which makes PARAM_ISCSVLAYOUT
			// "true".
			printWearerInscanDateReport("WebReportWearerInscanDate.rpt", this.form.getCustomerSelection(), this.form.getCustomerPickListModel(), this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(), this.form.getDistributionPointPickListModel(), this.form.getFunctionPickListModel(), this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(), this.form.getShowWearers(), 4);
			// The generated output is fetched from the URL in the request attribute "url". If that
			// attribute is null, constructing the URL throws, and the outer catch reports the
			// error.
			url = (String) request.getAttribute("url");

			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			baos = new ByteArrayOutputStream();

			// The whole body is buffered in memory. The String copy, made with the platform
			// default charset, is only used for the prefix check below.
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			firstCharactersInStringReturnedByURL = new String(output);

			if (!isPrintReportChecked && !isExportToXLSChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();

					// A body starting with "<HTML>" (case-sensitive) is treated as no report data,
					// and an empty body is sent instead of it.
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}

				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {

					os.flush();
					os.close();

					// Marks the response as complete so JSF does not render a page over the bytes
					// that were written directly.
					facesContext.responseComplete();
				}
			} else {
				File file = null;
				FileOutputStream fos = null;
				try {
					// Creates the file, or overwrites one with the same timestamped name, in the
					// export directory.
					file = new File(csvFileNameAndPath);
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}

				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				}
			}

		}

		catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
		}

	}

	/**
	 * XLS export. It passes the CSV report file with viewOption 5, so PARAM_ISCSVLAYOUT is
	 * "false".
	 */
	public void exportToXLSWearerInscanDateAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {

		String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportWearerInscanDateCSV.rpt";
		Date date = new Date();
		SimpleDateFormat d1 = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
		String dateFormat = d1.format(new Timestamp(date.getTime()));
		String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
		ByteArrayOutputStream baos = null;
		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;
		String firstCharactersInStringReturnedByURL = "";
		String emptyString = "";

		// The download headers depend only on the print flag, unlike the CSV path, which also
		// checks the XLS flag.
		if (!isPrintReportChecked) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {
			printWearerInscanDateReport(reportName, this.form.getCustomerSelection(), this.form.getCustomerPickListModel(), this.form.getCostCenterPickListModel(),
					this.form.getDepartmentPickListModel(), this.form.getDistributionPointPickListModel(), this.form.getFunctionPickListModel(), this.form.getProductPickListModel(),
					this.form.getProductGroupPickListModel(), this.form.getShowWearers(), 5);

			url = (String) request.getAttribute("url");

			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			baos = new ByteArrayOutputStream();

			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();
			firstCharactersInStringReturnedByURL = new String(output);

			// The file is written when either flag is set. Example: print and XLS both checked
			// gives a file in the export directory but no browser download, because the next block
			// needs print to be unchecked.
			if (isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
				FileOutputStream fos = null;
				try {
					file = new File(xlsFileNameAndPath);
					fos = new FileOutputStream(file);
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				}
			}

			// The data is streamed to the browser only for an XLS request without printing; in
			// that case the file above is also written first.
			if (isExportToXLSChecked && !isPrintReportChecked) {
				ServletOutputStream os = null;
				try {
					os = response.getOutputStream();

					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						os.write(emptyString.getBytes());
					} else {
						os.write(output);
					}

				} catch (Exception e) {
					ExceptionHandler.handle(e);
				} finally {

					os.flush();
					os.close();

					// Stops JSF rendering after the direct write, as in the CSV path.
					facesContext.responseComplete();
				}
			}

		}

		catch (Exception t) {
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Report Wearer Inscan Date", t, facesContext);
		}
	}

	/**
	 * Dispatches on the form's print option: 2 exports XLS, 3 exports CSV, and any other value
	 * prints. Both exports receive the form's print and XLS flags.
	 */
	public void reportExportWearerInscanDateAction() {

		switch (this.form.getPrintOption()) {
		// xls
		case 2:
			this.exportToXLSWearerInscanDateAction(this.form.isPrintReport(), this.form.isExportToXLS());
			break;
		// csv
		case 3:
			this.exportToCSVWearerInscanDateAction(this.form.isPrintReport(), this.form.isExportToXLS());
			break;
		default:
			this.reportWearerInscanDateAction();
			break;
		}
	}

	/**
	 * Builds the report-engine parameters from the session and the pick lists, then prints the
	 * report. It returns false without printing when allowReportPreview refuses the preview, and
	 * true after printing. A null model always falls back to the default parameters for its
	 * filter.
	 */
	public static final boolean printWearerInscanDateReport(String reportName, int customerSelection, PickListModel<Customer> customerPickListModel, PickListModel<CostCenter> costCenterPickListModel,
			PickListModel<Department> departmentPickListModel, PickListModel<DistributionPoint> distributionPointPickListModel, PickListModel<WearerFunction> functionPickListModel,
			PickListModel<Product> productPickListModel, PickListModel<ProductGroup> productGroupPickListModel, int showWearers, int viewOption) throws Exception {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = request.getLocale();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// The customer comes from getCustomerForWebWearer, which prefers the session's
		// "customerWearer" over "customer".
		Customer customer = getCustomerForWebWearer();
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew(reportName);

		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant is read from the session attribute "plant", not from the web user, and is
		// shown as its code and name joined by one space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

		// A customerSelection of 1 means a single customer: its id is sent as the only list entry,
		// and the cost center, department and distribution point models are applied.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			}

			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			}

			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			}

		} else {
			// For any other selection the customer list comes from the customer pick list. Cost
			// center, department and distribution point are always sent as defaults, so these
			// models are ignored.
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}

			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		}

		if (functionPickListModel != null) {
			functionPickListModel.fillReportParameters(ren, "{?PARAM_WEARERFUNCT_ALL}", "{?PARAM_WEARERFUNCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_WEARERFUNCT_ALL}", "{?PARAM_WEARERFUNCT_LIST}");
		}

		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		if (productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}

		// showWearers is sent as its number, unchanged.
		ren.setParameter("{?PARAM_SELECTWEARER}", String.valueOf(showWearers));

		// Only viewOption 4 gives "true"; -1 and 5 give "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));

		WEBUtilities.debugReportPrinting(ren);
		// The parameters are passed to debugReportPrinting before the preview check, so they are
		// handled even when the preview is refused.
		if (!WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
			return false;
		}
		// -1 stands for a plain print and selects the printReport overload that has no view
		// option.
		if (viewOption != -1) {
			ReportUtils.printReport(ren, viewOption);
		} else {
			ReportUtils.printReport(ren);
		}

		return true;
	}

	/**
	 * fill the distribution points picklist from DB
	 */
	private void initDistributionPoints(long customerId) throws Exception {

		// Loads every distribution point of one customer from the customer manager into its pick
		// list.
		ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsForCustomer(customerId);

		this.form.getDistributionPointPickListModel().initialize(data);

	}

	/**
	 * Returns the session's "customerWearer" if it is set, otherwise "customer". The result is
	 * null when neither attribute is present.
	 */
	public static final Customer getCustomerForWebWearer() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		Customer customer = (Customer) session.getAttribute("customerWearer");

		if (customer == null) {
			customer = (Customer) session.getAttribute("customer");
		}

		return customer;
	}

	@Override
	public String getPageTitle() {
		// The page title is resolved from a translation key, so its text depends on the current
		// translation setup.
		return Utils.translate("prompt.report.RptWearerInscanDate.title");
	}
}
