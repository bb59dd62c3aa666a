/*
 * Builds the patient days and inpatient admission report from the values on the injected form and
 * sends it to the print engine in one of three ways: rendered through the report engine, or
 * exported as a CSV or XLS download. submitReport picks the path from the form's print option, and
 * every path ends in the static printPatientDaysAndInpatientAdmissionReport, which turns the
 * form's year and month bounds and pick-list selections into named report parameters. Both export
 * paths then fetch the produced file from the address left in the request attribute "url" and can
 * also save a copy under the plant's WEBCSVEXPORTDIR setting. The web user, customer and plant are
 * read from the HTTP session, so a logged-in session must exist before any of these methods run.
 */
package obvatia.webportal.controller.garment;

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
import obvatia.webportal.model.garment.PatientDaysAndInpatientAdmissionForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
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
 * Named request-scoped bean bound to the page path given in AbsMainPage; each request gets a new
 * instance with its own injected form.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportPatientDaysAndInpatientAdmission")
public class PatientDaysAndInpatientAdmissionAction extends AbstractMenuItemController
        implements IReportController {
    /**
     * Holds the two reporting periods, the customer selection mode, the pick lists and the
     * validation state that the methods below read and write.
     */
    @Inject
    private PatientDaysAndInpatientAdmissionForm form;

    public PatientDaysAndInpatientAdmissionForm getForm() {
        return form;
    }

    public void setForm(PatientDaysAndInpatientAdmissionForm form) {
        this.form = form;
    }

    /**
     * Print option 2 leads to the XLS export and 3 to the CSV export; any other value runs the
     * on-screen report. Only that default path calls validateForm, so the export paths pass the
     * form's periods on without checking them.
     */
    @Override
    public void submitReport() {
        switch (this.form.getPrintOption()) {
            case 2:
                exportToXLSPatientDaysAndInpatientAdmissionForm(this.form.getPrintOption());
                break;
            case 3:
                exportToCSVPatientDaysAndInpatientAdmissionForm(this.form.getPrintOption());
                break;
            default:
                reportPatientDaysAndInpatientAdmissionAction();
        }
    }

    /**
     * Prepares a CSV download: it sets the response headers, runs the report with view option 4
     * (which turns on the CSV layout parameter), downloads the result from the stored URL and, for
     * print option 3, writes it to the export directory.
     */
    public void exportToCSVPatientDaysAndInpatientAdmissionForm(int printOption) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();

        FacesContext f = FacesContext.getCurrentInstance();
        HttpServletRequest requestForCsv = (HttpServletRequest) context.getRequest();
        HttpSession session = (HttpSession) requestForCsv.getSession();
        // The session user is needed here for its plant, which selects the export directory
        // setting.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";
        Date newDate = new Date();
        String strNewDate = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(newDate.getTime()));
        // Cutting 7 characters drops "CSV.rpt" from the report name, leaving its base, so the file
        // becomes that base plus "_", a yy-MM-dd_HH-mm-ss stamp and ".csv".
        String csvFileName = reportName.substring(0, reportName.length() - 7);
        csvFileName = csvFileName.concat("_");
        csvFileName = csvFileName.concat(strNewDate).concat(".csv");

        // The directory setting and the file name are joined by plain concatenation, so the
        // setting value must already end with a path separator. This runs before the try block, so
        // a missing session user or plant setting throws out of the method instead of reaching
        // handleException.
        String csvFileNameAndPath = (String) ProxyAppServer
                .getInstance()
                .getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")
                + csvFileName;
        // Called from submitReport with 3, so the attachment headers are set, before the report
        // runs, telling the browser to save the response under the generated file name.
        if (printOption != 1) {
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment;filename=" + csvFileName);
        }
        try {
            // Period 2 selection is passed twice, once for each boolean parameter; only the second
            // one decides the period 2 dates in the called method.
            boolean printOk = printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(),
                    form.getPeriod1FromMonth(), form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(),
                    form.getPeriod2FromYear(), form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth(),
                    form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),form.getDistributionPointPickListModel(), form.getActivityPickListModel(),
                    form.getProductPickListModel(),form.getProductGroupPickListModel(), form.isPeriod2Selected(), 4);
                    // The print method returns true whenever it completes and throws otherwise, so
                    // failures arrive at the outer catch.
                    if (!printOk) {
                return;
            }
            // The report output is read back from the address stored in the "url" request
            // attribute; a null or malformed value makes the URL constructor throw, which the
            // outer catch reports.
            String address = (String)requestForCsv.getAttribute("url");
            URL url = new URL(address);
            URLConnection connection = url.openConnection();
            connection.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(connection.getInputStream(), baos);

            // Decoding the bytes as UTF-8 and encoding them again yields valid UTF-8, with any
            // malformed byte sequences replaced by the replacement character.
            byte[] output = baos.toString("UTF8").getBytes(StandardCharsets.UTF_8);
            String firstCharactersInStringReturnedByURL = new String(
                    output,
                    StandardCharsets.UTF_8
            );
            String emptyString = "";
            // The file copy is only written for print option 3, the value submitReport passes in.
            if(printOption == 3) {
                File file = new File(csvFileNameAndPath);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    // try-with-resources on the existing stream closes it after either branch
                    // writes.
                    try (fos) {
                        // an HTML response is an error page, so write an empty file instead
                        if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                            fos.write(emptyString.getBytes(StandardCharsets.UTF_8));
                        } else {
                            fos.write(output);
                        }
                    }
                } catch(IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Patient Days and Inpatient Admission", t, f);
        }
    }

    /**
     * Same flow as the CSV export but with view option 5, raw bytes and an .xls name; it uses the
     * same report definition file, so the same 7-character cut applies.
     */
    public void exportToXLSPatientDaysAndInpatientAdmissionForm(int printOption) {
        ExternalContext contextForCsv = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) contextForCsv.getResponse();

        FacesContext f = FacesContext.getCurrentInstance();
        HttpServletRequest requestForCsv = (HttpServletRequest) contextForCsv.getRequest();
        HttpSession session = (HttpSession) requestForCsv.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";
        Date newDate = new Date();
        String strNewDate = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(newDate.getTime()));
        String xlsFileName = reportName.substring(0, reportName.length() - 7);
        xlsFileName = xlsFileName.concat("_");
        xlsFileName = xlsFileName.concat(strNewDate).concat(".xls");

        String xlsFileNameAndPath = (String) ProxyAppServer
                .getInstance()
                .getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")
                + xlsFileName;
        // Called from submitReport with 2, so the attachment headers are set before printing.
        if (printOption != 1) {
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment;filename=" + xlsFileName);
        }
        try {
            boolean printOk = printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(),
                    form.getPeriod1FromMonth(), form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(),
                    form.getPeriod2FromYear(), form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth(),
                    form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),form.getDistributionPointPickListModel(), form.getActivityPickListModel(),
                    form.getProductPickListModel(),form.getProductGroupPickListModel(), form.isPeriod2Selected(), 5);
                    if (!printOk) {
                return;
            }
            String address = (String)requestForCsv.getAttribute("url");
            URL url = new URL(address);
            URLConnection connection = url.openConnection();
            connection.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(connection.getInputStream(), baos);

            // Unlike the CSV path, the bytes are kept exactly as downloaded; the decoded string is
            // used only for the HTML prefix test.
            byte[] output = baos.toByteArray();
            String firstCharactersInStringReturnedByURL = new String(
                    output,
                    StandardCharsets.UTF_8
            );
            String emptyString = "";
            // The export directory copy is only written for print option 2.
            if(printOption == 2) {
                File file = new File(xlsFileNameAndPath);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    try (fos) {
                        // an HTML response is an error page, so write an empty file instead
                        if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                            fos.write(emptyString.getBytes(StandardCharsets.UTF_8));
                        } else {
                            fos.write(output);
                        }
                    }
                } catch(IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Patient Days and Inpatient Admission", t, f);
        }
    }

    /**
     * The on-screen path validates the periods first and returns without printing if any check
     * fails, leaving the error as a faces message. It passes view option -1, which makes the print
     * method call the single-argument printReport.
     */
    public void reportPatientDaysAndInpatientAdmissionAction() {
        FacesContext f = FacesContext.getCurrentInstance();

        try {
            if (!validateForm(f)) {
                return;
            }

            final String reportName = "WebPatientDaysAndInpatientAdmission.rpt";

            printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(), form.getPeriod1FromMonth(),
                    form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(),
                    form.getPeriod2FromYear(), form.getPeriod2FromMonth(),
                    form.getPeriod2ToYear(), form.getPeriod2ToMonth(), form.getCustomerSelection(),
                    form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),form.getDistributionPointPickListModel(), form.getActivityPickListModel(),
                    form.getProductPickListModel(), form.getProductGroupPickListModel(), form.isPeriod2Selected(), -1);
        } catch (Exception e) {
            WEBUtilities.handleException("Report Patient Days and Inpatient Admission Form", e, f);
        }
    }

    /**
     * Checks each period separately: the from year must not exceed the to year, in the same year
     * the from month must not exceed the to month, and across years the span may be at most 366
     * days. Each failure overwrites the form's error message, so when both periods fail only the
     * last message is shown, but the boolean result stays false.
     */
    private boolean validateForm(FacesContext f) {
        boolean allDatesAreValidatedOK = true;
        // Clearing the message first ensures that an error found by an earlier call does not
        // survive a now-valid form.
        form.setErrorMessage("");
        if (form.getPeriod1FromYear() > form.getPeriod1ToYear()) {
            form.setErrorMessage(Utils.translate("error.wrongYear"));
            allDatesAreValidatedOK = false;
        } else if (form.getPeriod1FromYear() == form.getPeriod1ToYear()) {
            if (form.getPeriod1FromMonth() > form.getPeriod1ToMonth()) {
                form.setErrorMessage(Utils.translate("error.wrongMonth"));
                allDatesAreValidatedOK = false;
            }
        } else {
            // The span runs from day 1 of the from month to the last day of the to month; form
            // months are shifted down by one before ABSUtil receives them. Example: from month 2
            // of one year to month 1 of the next is about 364 days and passes, while month 2 to
            // month 2 of the next year is about 392 days and fails.
            java.sql.Date fromDate1 = ABSUtil.getDateFromYearMonthDay(form.getPeriod1FromYear(), form.getPeriod1FromMonth() - 1, 1);
            java.sql.Date toDate1 = ABSUtil.getDateFromYearMonthDay(form.getPeriod1ToYear(), form.getPeriod1ToMonth() - 1, ABSUtil.getMaxDayOfMonth(form.getPeriod1ToMonth() - 1));
            long timeInBetween = Math.abs(toDate1.getTime() - fromDate1.getTime());
            // Dividing the absolute millisecond difference by the length of a day and rounding
            // gives whole days; rounding absorbs any offset under half a day.
            int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
            // Allowing exactly 366 lets a span of twelve full months that includes a leap day
            // pass.
            if (noOfDays > 365 && noOfDays != 366) {
                form.setErrorMessage(Utils.translate("error.morethan12months"));
                allDatesAreValidatedOK = false;
            }
        }
        // Period 2 is checked only when selected, with the same three rules and the same error
        // keys as period 1.
        if (form.isPeriod2Selected()) {
            if (form.getPeriod2FromYear() > form.getPeriod2ToYear()) {
                form.setErrorMessage(Utils.translate("error.wrongYear"));
                allDatesAreValidatedOK = false;
            } else if (form.getPeriod2FromYear() == form.getPeriod2ToYear()) {
                if (form.getPeriod2FromMonth() > form.getPeriod2ToMonth()) {
                    form.setErrorMessage(Utils.translate("error.wrongMonth"));
                    allDatesAreValidatedOK = false;
                }
            } else {
                java.sql.Date fromDate2 = ABSUtil.getDateFromYearMonthDay(form.getPeriod2FromYear(), form.getPeriod2FromMonth() - 1, 1);
                java.sql.Date toDate2 = ABSUtil.getDateFromYearMonthDay(form.getPeriod2ToYear(), form.getPeriod2ToMonth() - 1, ABSUtil.getMaxDayOfMonth(form.getPeriod2ToMonth() - 1));
                long timeInBetween = Math.abs(toDate2.getTime() - fromDate2.getTime());
                int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
                if (noOfDays > 365 && noOfDays != 366) {
                    form.setErrorMessage(Utils.translate("error.morethan12months"));
                    allDatesAreValidatedOK = false;
                }
            }
        }
        // The message is attached to the "errMessage" client id only when some check set it.
        if (!form.getErrorMessage().isEmpty()) {
            f.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrorMessage(), null));
        }
        // The result is also stored on the form so the page can read it without calling this
        // method.
        form.setAllDatesAreValidatedOK(allDatesAreValidatedOK);
        return allDatesAreValidatedOK;
    }

    /**
     * Re-runs validation when a date field changes, updating the form's error state and faces
     * message without printing anything.
     */
    public void dateChanged() {
        FacesContext f = FacesContext.getCurrentInstance();
        validateForm(f);
    }

    /**
     * Turns the period bounds and selections into report engine parameters and prints the report.
     * View option -1 uses the default printReport, and any other value is passed on to it. Returns
     * true whenever it completes; any failure propagates as an exception to the caller's handler.
     */
    public static final boolean printPatientDaysAndInpatientAdmissionReport(String reportName,
                                                                            int period1FromYear, int period1FromMonth,
                                                                            int period1ToYear, int period1ToMonth,
                                                                            boolean period2Selected,
                                                                            int period2FromYear, int period2FromMonth,
                                                                            int period2ToYear, int period2ToMonth,
                                                                            int customerSelection, PickListModel<Customer> customerPickListModel,
                                                                            PickListModel<CostCenter> costCenterPickListModel, PickListModel<Department> departmentPickListModel,
																			PickListModel<DistributionPoint> distributionPointPickListModel,
                                                                            PickListModel<Activity> activityPickListModel,
                                                                            PickListModel<Product> productPickListModel,
                                                                            PickListModel<ProductGroup> productGroupPickListModel,
                                                                            boolean isPeriod2Selected,
                                                                            int viewOption) throws Exception {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = (HttpSession) request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        // The customer and plant come from the session, not from the parameters; the customer is
        // used only when customerSelection is 1.
        Plant plant = (Plant) session.getAttribute("plant");

        ReportEngineNew ren = new ReportEngineNew(reportName);

        // All date parameters use the yyyy-MM-dd pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Period 1 covers day 1 of its from month through the last day of its to month, using the
        // same shifted month index as validateForm.
        java.sql.Date period1FromDate = ABSUtil.getDateFromYearMonthDay(period1FromYear, period1FromMonth - 1, 1);
        java.sql.Date period1ToDate = ABSUtil.getDateFromYearMonthDay(period1ToYear, period1ToMonth - 1, ABSUtil.getMaxDayOfMonth(period1ToMonth - 1));
        String period1FromDeliveryDate = sdf.format(period1FromDate);
        String period1ToDeliveryDate = sdf.format(period1ToDate);
        java.sql.Date period2FromDate = null;
        java.sql.Date period2ToDate = null;
        // Without period 2, both of its dates fall back to ABSUtil's maximum date so the date
        // parameters are still filled, while the year and month parameters below get "-1".
        if (isPeriod2Selected) {
            period2FromDate = ABSUtil.getDateFromYearMonthDay(period2FromYear, period2FromMonth - 1, 1);
            period2ToDate = ABSUtil.getDateFromYearMonthDay(period2ToYear, period2ToMonth - 1, ABSUtil.getMaxDayOfMonth(period2ToMonth - 1));
        } else {
            period2FromDate = ABSUtil.getABSMaxDate();
            period2ToDate = ABSUtil.getABSMaxDate();
        }
        String period2FromDeliveryDate = sdf.format(period2FromDate);
        String period2ToDeliveryDate = sdf.format(period2ToDate);

        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

        // The plant is shown as its code and name separated by one space.
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_FROMYEAR1}", String.valueOf(period1FromYear));
        ren.setParameter("{?PARAM_FROMYEAR2}", isPeriod2Selected ? String.valueOf(period2FromYear) : String.valueOf("-1"));
        ren.setParameter("{?PARAM_TOYEAR1}", String.valueOf(period1ToYear));
        ren.setParameter("{?PARAM_TOYEAR2}", isPeriod2Selected ? String.valueOf(period2ToYear) : String.valueOf("-1"));
        ren.setParameter("{?PARAM_FROMMONTH1}", String.valueOf(period1FromMonth));
        ren.setParameter("{?PARAM_FROMMONTH2}", isPeriod2Selected ? String.valueOf(period2FromMonth) : String.valueOf("-1"));
        ren.setParameter("{?PARAM_TOMONTH1}", String.valueOf(period1ToMonth));
        ren.setParameter("{?PARAM_TOMONTH2}", isPeriod2Selected ? String.valueOf(period2ToMonth) : String.valueOf("-1"));
        ren.setParameter("{?PARAM_FROMDATE1}", String.valueOf(period1FromDeliveryDate));
        ren.setParameter("{?PARAM_FROMDATE2}", String.valueOf(period2FromDeliveryDate));
        ren.setParameter("{?PARAM_TODATE1}", String.valueOf(period1ToDeliveryDate));
        ren.setParameter("{?PARAM_TODATE2}", String.valueOf(period2ToDeliveryDate));
        // With customerSelection 1 the report is limited to the session customer's ID, and the
        // cost center, department and distribution point pick lists apply. Any other value uses
        // the customer pick list and resets those three filters to their defaults.
        if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			// A null pick list falls back to the default parameters, so each ALL/LIST pair is
			// always set.
			if (costCenterPickListModel != null)
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			if (departmentPickListModel != null)
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			if (distributionPointPickListModel != null)
				distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
        } else {
            if (customerPickListModel != null)
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            else
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");

			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
        }

        // Activity, product and product group filters apply in both customer modes.
        if (activityPickListModel != null)
            activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");

        if (productPickListModel != null)
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

        if (productGroupPickListModel != null)
            productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        else
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");

        // The CSV layout flag is "true" only for view option 4, which the CSV export passes;
        // options 5 and -1 get "false".
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption ==
                4 ? "true" : "false"));

        // The parameters are handed to the debug helper before printing.
        WEBUtilities.debugReportPrinting(ren);
        if (viewOption != -1) {
            ReportUtils.printReport(ren, viewOption);
        } else {
            ReportUtils.printReport(ren);
        }
        return true;
    }

    /**
     * The title comes from the translation key, so it follows the session language.
     */
    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.report.ReportPatientDaysAndInpatientAdmission.title");
    }
}
