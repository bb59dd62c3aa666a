/*
 * JSF controller that produces the delivered-quantity proportions report as a printed report, a
 * CSV download or an XLS download. submitReport may first refresh the form's activity, product
 * group and product choices, then validates the delivery dates and dispatches on the form's print
 * option. Every path ends in the static printProportionsDeliveryQuantitiesReport, which reads the
 * user, customer and plant from the HTTP session, turns the form's dates and pick lists into
 * report parameters and hands the engine to ReportUtils. The two export methods then read a "url"
 * request attribute, fetch the bytes found there, may save a copy in the plant's export directory,
 * and stream those bytes back as an attachment.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptProportionsDeliveredQtyForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

/**
 * Request-scoped, so a new controller and its injected form are built for each request, and
 * nothing carries over between submissions except what the session holds.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/costinfo/rptProportionsDeliveredQty")
public class RptProportionsDeliveredQtyAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Holds everything the page collects: the two delivery dates, the customer selection mode, the
	 * seven pick lists and the print option.
	 */
	@Inject
	private RptProportionsDeliveredQtyForm form;

	public RptProportionsDeliveredQtyForm getForm() {
		return form;
	}

	public void setForm(RptProportionsDeliveredQtyForm form) {
		this.form = form;
	}

	/**
	 * Print path. Passing -1 as view option makes the static method call the printReport overload
	 * that takes no view option, and any exception becomes a page message instead of propagating.
	 */
	public void rptProportionsDeliveryQuantitiesAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			String reportName = "WebReportProportionsDeliveryQuantities.rpt";

			printProportionsDeliveryQuantitiesReport(
					reportName,
					form.getFromDeliveryDate(),
					form.getToDeliveryDate(),
					form.getCustomerSelection(),
					form.getCustomerPickListModel(),
					form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(),
					form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(),
					form.getProductPickListModel(),
					form.getProductGroupPickListModel(),
					-1);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebReportProportionsDeliveryQuantities.rpt", t, facesContext);
		}
	}

	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// When every activity is selected, one fresh list is passed first to customerSelection and
		// then to initActivProdGroupProduct, so the activity, product group and product choices
		// are rebuilt before validation and printing.
		if (form.getActivityPickListModel().isAllItemsSelected()) {
			ArrayList<Long> customerIds = new ArrayList<Long>();
			form.customerSelection(customerIds);

			form.initActivProdGroupProduct(customerIds, facesContext);
		}

		// Date errors are already queued as page messages by validateForm, so returning here just
		// shows them and produces no output.
		if (!validateForm(facesContext)) return;

		// The three checks compare against different constants, so at most one branch runs: 3 is
		// CSV, 2 is XLS and 1 is the printed report. Any other value produces no output.
		if (form.getPrintOption() == 3) exportToCSVProportionsDeliveryQuantitiesAction( form.getPrintOption());
		if (form.getPrintOption() == 2) exportToXLSProportionsDeliveryQuantitiesAction( form.getPrintOption());
		if (form.getPrintOption() == 1) rptProportionsDeliveryQuantitiesAction();
	}

	/**
	 * CSV export. It runs the report with view option 4, which sets the CSV layout flag, and saves
	 * a server copy only when printOption is 3.
	 */
	public void exportToCSVProportionsDeliveryQuantitiesAction(int printOption){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
		// Cutting the last 7 characters removes "CSV.rpt", so the name becomes
		// "WebReportProportionsDeliveryQuantities_" plus a yy-MM-dd_HH-mm-ss timestamp plus
		// ".csv".
		String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";

		// The setting is concatenated directly with the file name, so it must end with a path
		// separator for the copy to land inside that directory.
		String csvFileNameAndPath = (String) ProxyAppServer
				.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

		// The headers are set before any body is written, because they must reach the response
		// before download commits it.
		if (printOption != 1) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {
			boolean printOk = printProportionsDeliveryQuantitiesReport(
					reportName,
					form.getFromDeliveryDate(),
					form.getToDeliveryDate(),
					form.getCustomerSelection(),
					form.getCustomerPickListModel(),
					form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(),
					form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(),
					form.getProductPickListModel(),
					form.getProductGroupPickListModel(),
					4);

			// The static method returns true or throws. Only a false result would skip the
			// download here.
			if (!printOk) return;
			// The report output is fetched from the address in this request attribute. If the
			// attribute is missing, the URL constructor throws and the outer catch reports it.
			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();	

			// The whole report body is buffered in memory, because it is both written to the
			// server copy and sent to the browser.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();

			// The entire body is decoded with the platform charset only to test its prefix.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			if (printOption == 3) {
				File file = new File(csvFileNameAndPath);

				// The stream is closed by try-with-resources. A write failure is handled here, so
				// the browser download still goes ahead. If the body starts with "<HTML>", the
				// saved file is left empty.
				try (FileOutputStream fos = new FileOutputStream(file)) {
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (IOException e) {
					ExceptionHandler.handle(e);
				}
			}
			// The browser receives the fetched bytes unchanged, whatever the HTML prefix check
			// decided for the saved copy.
			download(output);
		} catch (Exception t) {
			WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, facesContext);
		}
	}

	/**
	 * XLS export. It mirrors the CSV method with the same report file, but uses view option 5 (CSV
	 * layout flag false), an .xls file name, and saves a copy only when printOption is 2.
	 */
	public void exportToXLSProportionsDeliveryQuantitiesAction(int printOption){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";

		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
		// Same base name as the CSV export, derived by the same 7-character cut, with ".xls"
		// appended.
		String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";

		String xlsFileNameAndPath = (String) ProxyAppServer
				.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

		if (printOption != 1) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {
			boolean printOk = printProportionsDeliveryQuantitiesReport(
					reportName,
					form.getFromDeliveryDate(),
					form.getToDeliveryDate(),
					form.getCustomerSelection(),
					form.getCustomerPickListModel(),
					form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(),
					form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(),
					form.getProductPickListModel(),
					form.getProductGroupPickListModel(),
					5);

			if (!printOk) return;
			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();	

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(conn.getInputStream(), baos);
			byte[] output = baos.toByteArray();

			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			if (printOption == 2) {
				File file = new File(xlsFileNameAndPath);

				try (FileOutputStream fos = new FileOutputStream(file)) {
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}
				} catch (IOException e) {
					ExceptionHandler.handle(e);
				}
			}
			download(output);
		} catch (Exception t) {
			WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, facesContext);
		}
	}

	/** Sends the export to the user, as the download that the response's headers announce. */
	private static void download(byte[] output) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Closing the response stream ends the body. responseComplete then stops JSF from
		// rendering the page, so no markup is appended to the file.
		try (OutputStream os = facesContext.getExternalContext().getResponseOutputStream()) {
			os.write(output);
		}
		facesContext.responseComplete();
	}

	/**
	 * Each date is checked on its own, so both "empty" messages can appear together. The order
	 * check runs only when both dates are present, and only a positive comparison fails. Returns
	 * false on any failure.
	 */
	private boolean validateForm(FacesContext facescontext){
		boolean allDatesAreValidatedOK = true;

		if (form.getFromDeliveryDate() == null) {
			facescontext.addMessage(
					"errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.translate("error.startDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		if (form.getToDeliveryDate() == null) {
			facescontext.addMessage(
					"errMessageTo",
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							Utils.translate("error.endDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		if (form.getFromDeliveryDate() != null && form.getToDeliveryDate() != null) {
			// Both values are wrapped as java.sql.Date because that is the type
			// ABSUtil.compareSQLDates accepts.
			java.sql.Date d1 = new java.sql.Date(form.getFromDeliveryDate().getTime());
			java.sql.Date d2 = new java.sql.Date(form.getToDeliveryDate().getTime());

			if (ABSUtil.compareSQLDates(d1, d2) > 0) {
				facescontext.addMessage(
						"errMessage",
						new FacesMessage(
								FacesMessage.SEVERITY_ERROR,
								Utils.translate("error.endDateSmallerThanStartDate"),
								null));
				allDatesAreValidatedOK = false;
			}
		}

		return allDatesAreValidatedOK;
	}

	/**
	 * Runs on a date change only to refresh the page messages. The validation result is ignored.
	 */
	public void dateChanged(){
		FacesContext facesContext = FacesContext.getCurrentInstance();

		validateForm(facesContext);
	}

	/**
	 * Needs "webuser" and "plant" in the session, plus "customer" when customerSelection is 1.
	 * Both dates must be non-null, since they are formatted unchecked, which is why callers
	 * validate first. Returns true unless an exception propagates.
	 */
	public static final boolean printProportionsDeliveryQuantitiesReport(
			String reportName,
			Date fromDate,
			Date toDate,
			int customerSelection,
			PickListModel<Customer> customerPickListModel,
			PickListModel<CostCenter> costCenterPickListModel,
			PickListModel<Department> departmentPickListModel,
			PickListModel<DistributionPoint> distributionPointPickListModel,
			PickListModel<Activity> activityPickListModel,
			PickListModel<Product> productPickListModel,
			PickListModel<ProductGroup> productGroupPickListModel,
			int viewOption) throws Exception {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew(reportName);

		// Dates go to the report as yyyy-MM-dd strings, and as separate year and month numbers for
		// each end of the range.
		SimpleDateFormat deliveryDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String fromDeliveryDate = deliveryDateFormat.format(fromDate);
		String toDeliveryDate = deliveryDateFormat.format(toDate);

		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));
		ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(ABSUtil.getYearNumber(fromDate)));
		ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(ABSUtil.getYearNumber(toDate)));
		ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(ABSUtil.getMonthNumber(fromDate)));
		ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(ABSUtil.getMonthNumber(toDate)));

		// Mode 1 limits the report to the session's customer and applies the cost center,
		// department and consumption point pick lists. A null pick list falls back to all=true
		// with list -1.
		if (customerSelection == 1) {
			// only the session's customer
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}
			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
			}
		} else {
			// Any other mode uses the customer pick list, or the default parameters when it is
			// null. Cost centers, departments and consumption points are then forced to "all", so
			// their pick lists are ignored.
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}

			// Select all cost centers, departments and consumption points
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
		}
		if (activityPickListModel != null) {
			activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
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
		// Only view option 4 (CSV) gets the CSV layout. Option 5 (XLS) and -1 (print) both get
		// "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption == 4 ? "true" : "false")));

		WEBUtilities.debugReportPrinting(ren);

		// -1 marks the plain print call. Every other value is forwarded as the output view option.
		if (viewOption != -1) {
			ReportUtils.printReport(ren, viewOption);
		} else {
			ReportUtils.printReport(ren);
		}
		return true;
	}

	/**
	 * The title comes from the translation bundle, so it follows the user's language.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.report.ReportProportionsDeliveryQty.title");
	}
}
