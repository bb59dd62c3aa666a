/*
 * A request-scoped JSF controller that turns the delivery amounts and costs form into a
 * report-engine run. submitReport picks a path from the form's print option. Option 1 validates
 * the month range and prints the report directly. Options 2 and 3 run the CSV-named report with
 * view option 5 or 4, read the output from the URL in the request attribute "url", and append it
 * to a timestamped file in the plant's export directory. Every path goes through the static
 * printDeliveryAmountsAndCostsReport, which maps the session data, month range and pick lists onto
 * report parameters; validateForm writes its message and result back into the shared form.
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
import obvatia.webportal.model.garment.ReportDeliveryAmountsAndCostsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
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

@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportDeliveryAmountsAndCosts")
public class ReportDeliveryAmountsAndCostsAction extends AbstractMenuItemController implements IReportController {

    /**
     * Holds the user's input, and also receives the error message and validation flag that
     * validateForm writes back.
     */
    @Inject
    private ReportDeliveryAmountsAndCostsForm form;

    public ReportDeliveryAmountsAndCostsForm getForm() {
        return form;
    }

    public void setForm(ReportDeliveryAmountsAndCostsForm form) {
        this.form = form;
    }

    // WebReportDeliveryAmountsAndCosts.rpt
    public void rptDeliveryAmountsAndCostsAction() {

        FacesContext facesContext = FacesContext.getCurrentInstance();

        try {
            // On a failed check the message is already queued on the FacesContext by validateForm,
            // so returning here just skips printing.
            if (!validateForm(facesContext)) {
                return;
            }

            String reportName = "WebReportDeliveryAmountsAndCosts.rpt";
            // View option -1 selects the printReport overload without a view option, as the branch
            // at the end of the print method shows.
            printDeliveryAmountsAndCostsReport(reportName, form.getFromYear(), form.getToYear(), form.getFromMonth(),
                    form.getToMonth(), form.getCustomerSelection(), form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(), form.getActivityPickListModel(),
                    form.getProductPickListModel(), form.getProductGroupPickListModel(), -1);

        } catch (Exception t) {
            // Any exception, including one raised inside the report engine, becomes a handled
            // error under this title instead of propagating to JSF.
            WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
        }

    }

    @Override
    public void submitReport() {

        // Valid options are 1, 2 and 3; any other value does nothing. Only one branch can match
        // because the option is read unchanged each time.
        if (form.getPrintOption() == 3) {
            exportToCSVDeliveryAmountsAndCostsAction(form.getPrintOption());
        }
        if (form.getPrintOption() == 2) {
            exportToXLSDeliveryAmountsAndCostsAction(form.getPrintOption());
        }
        if (form.getPrintOption() == 1) {
            rptDeliveryAmountsAndCostsAction();
        }
    }

    // WebReportDeliveryAmountsAndCostsCSV.rpt
    public void exportToCSVDeliveryAmountsAndCostsAction(int printOption) {
        // Called from submitReport only with option 3, so the download headers below are always
        // set on that path.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";

        Date date = new Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // Dropping the last 7 characters removes "CSV.rpt", giving
        // "WebReportDeliveryAmountsAndCosts" + "_" + the yy-MM-dd_HH-mm-ss timestamp + ".csv".
        String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";

        // The setting is concatenated directly with the file name, so the configured directory
        // must end with a path separator.
        String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),
                "WEBCSVEXPORTDIR") + csvFileName;
        if (printOption != 1) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
        }

        try {
            // View option 4 is the only value that makes PARAM_ISCSVLAYOUT "true".
            boolean printOk = printDeliveryAmountsAndCostsReport(reportName, form.getFromYear(), form.getToYear(),
                    form.getFromMonth(), form.getToMonth(), form.getCustomerSelection(),
                    form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(),
                    form.getActivityPickListModel(), form.getProductPickListModel(),
                    form.getProductGroupPickListModel(), 4);
            // The print method returns true or throws, and a throw lands in the catch below.
            if (!printOk) {
                return;
            }

            // The URL comes from a request attribute read after printing. If the attribute is
            // null, new URL throws and the catch below reports it.
            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();

            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole report output is buffered in memory before anything is written.
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();

            // Decoded with the platform default charset, only to test the leading characters.
            String firstCharactersInStringReturnedByURL = new String(output);
            String emptyString = "";

            // The file is written only for option 3; the response headers above are set for any
            // option except 1.
            if (printOption == 3) {

                File file = new File(csvFileNameAndPath);

                // Append mode means a second export within the same second, and so with the same
                // name, adds to the existing file.
                try (FileOutputStream fos = new FileOutputStream(file, true)) {
                    // Output starting with "<HTML>" (case-sensitive) is treated as a page rather
                    // than data, and zero bytes are written, so the file exists but stays empty.
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }
                } catch (IOException e) {
                    // File write errors go to the general handler and produce no FacesMessage for
                    // the user.
                    ExceptionHandler.handle(e);
                }
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
        }
    }

    // WebReportDeliveryAmountsAndCostsCSV.rpt
    public void exportToXLSDeliveryAmountsAndCostsAction(int printOption) {
        // Same flow as the CSV export, but with view option 5, which sets PARAM_ISCSVLAYOUT to
        // "false", and an .xls file name taken from the same report file.
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt";

        Date date = new Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";

        String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),
                "WEBCSVEXPORTDIR") + xlsFileName;
        if (printOption != 1) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
        }
        try {
            // View option 5 is passed through to ReportUtils.printReport(ren, 5).
            boolean printOk = printDeliveryAmountsAndCostsReport(reportName, form.getFromYear(), form.getToYear(),
                    form.getFromMonth(), form.getToMonth(), form.getCustomerSelection(),
                    form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(),
                    form.getActivityPickListModel(), form.getProductPickListModel(),
                    form.getProductGroupPickListModel(), 5);
            if (!printOk) {
                return;
            }

            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();

            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();

            String firstCharactersInStringReturnedByURL = new String(output);
            String emptyString = "";

            // Reached from submitReport only with option 2, so the file branch always runs on that
            // path.
            if (printOption == 2) {

                File file = new File(xlsFileNameAndPath);

                try (FileOutputStream fos = new FileOutputStream(file, true)) {
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Report Delivery Amounts And Costs", t, facesContext);
        }
    }

    /**
     * The checks run in order and the first failure sets the only message. The error message is
     * reset first so an earlier failure does not persist.
     */
    private boolean validateForm(FacesContext facesContext) {
        boolean allDatesAreValidatedOK = true;
        form.setErrMsg("");
        // Form months are 1-based. Both here and in the print method they are shifted to 0-based
        // before being passed to ABSUtil.
        int fromMonth = form.getFromMonth() - 1;
        int toMonth = form.getToMonth() - 1;

        java.sql.Date fromDate = ABSUtil.getDateFromYearMonthDay(form.getFromYear(), fromMonth, 1);
        java.sql.Date toDate = ABSUtil.getDateFromYearMonthDay(form.getToYear(), toMonth,
                ABSUtil.getMaxDayOfMonth(toMonth));
        long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
        // The millisecond difference is rounded to whole days, so an hour lost or gained across a
        // daylight-saving change still counts as a full day.
        int noOfDays = (int) Math.round(timeInBetween / (1000 * 60 * 60 * 24.0));

        LocalDate today = LocalDate.now();
        int noDaysCurrentMonth = today.lengthOfMonth();
        LocalDate lastDayOfCurrentMonth = today.withDayOfMonth(noDaysCurrentMonth);

        // A start date after the last day of the current month is rejected; ranges that end within
        // the current month pass.
        if (ABSUtil.compareSQLDates(java.sql.Date.valueOf(lastDayOfCurrentMonth), fromDate) < 0) {
            form.setErrMsg(Utils.translate("error.startDateSmallerOrEqualThanCurrentDate"));
            allDatesAreValidatedOK = false;
        } else if (ABSUtil.compareSQLDates(java.sql.Date.valueOf(lastDayOfCurrentMonth), toDate) < 0) {
            form.setErrMsg(Utils.translate("error.endDateSmallerOrEqualThanCurrentDate"));
            allDatesAreValidatedOK = false;
        } else if (noOfDays > 365 && noOfDays != 366) {
            form.setErrMsg(Utils.translate("error.morethan12months"));
            allDatesAreValidatedOK = false;
        } else if (form.getFromYear() > form.getToYear()) {
            form.setErrMsg(Utils.translate("error.wrongYear"));
            allDatesAreValidatedOK = false;
        } else if (form.getFromYear() == form.getToYear()) {
            if (form.getFromMonth() > form.getToMonth()) {
                form.setErrMsg(Utils.translate("error.wrongMonth"));
                allDatesAreValidatedOK = false;
            }
        }
        // The message is attached under the client id "errMessage" so the page can show it next to
        // the date inputs.
        if (!form.getErrMsg().isEmpty()) {
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrMsg(), null));
        }
        // Stored on the form so the page can react to the result without calling this method
        // again.
        form.setAllDatesAreValidatedOK(allDatesAreValidatedOK);
        return allDatesAreValidatedOK;
    }

    /**
     * Revalidates when a date input changes. The result is discarded; the form's message and flag
     * carry it to the page.
     */
    public void dateChanged() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        validateForm(facesContext);
    }

    /**
     * Static, but it still needs a current FacesContext and the session attributes "webuser",
     * "customer" and "plant". The plant is read from the session here, while the export paths read
     * it from the web user.
     */
    public static final boolean printDeliveryAmountsAndCostsReport(String reportName, int fromYear, int toYear,
            int fromMonth, int toMonth, int customerSelection,
            PickListModel<Customer> customerPickListModel, PickListModel<CostCenter> costCenterPickListModel,
            PickListModel<Department> departmentPickListModel,
            PickListModel<DistributionPoint> distributionPointPickListModel,
            PickListModel<Activity> activityPickListModel, PickListModel<Product> productPickListModel,
            PickListModel<ProductGroup> productGroupPickListModel, int viewOption)
            throws Exception {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        ReportEngineNew ren = new ReportEngineNew(reportName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Converts to 0-based months and spans from the first day of fromMonth to the last day of
        // toMonth. For example, from 3 to 5 gives the 1st of March to the 31st of May.
        java.sql.Date fromDate = ABSUtil.getDateFromYearMonthDay(fromYear, fromMonth - 1, 1);
        java.sql.Date toDate = ABSUtil.getDateFromYearMonthDay(toYear, toMonth - 1,
                ABSUtil.getMaxDayOfMonth(toMonth - 1));

        String fromDeliveryDate = sdf.format(fromDate);
        String toDeliveryDate = sdf.format(toDate);

        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

        ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(fromYear));
        ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(toYear));
        ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(fromMonth));
        ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(toMonth));

        ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
        ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

        // Selection 1 restricts the report to the session customer. In that case the cost center,
        // department and distribution point pick lists apply, each falling back to all (true, -1)
        // when null. Any other selection uses the customer pick list and forces those three
        // filters to all.
        if (customerSelection == 1) {

            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

            if (costCenterPickListModel != null) {
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}",
                        "{?PARAM_COSTCENTER_LIST}");
            } else {
                ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            }

            if (departmentPickListModel != null) {
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
                        "{?PARAM_DEPARTMENT_LIST}");
            } else {
                ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            }

            if (distributionPointPickListModel != null) {
                distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}",
                        "{?PARAM_CONSPOINT_LIST}");
            } else {
                ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
            }

        } else {

            if (customerPickListModel != null) {
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            } else {
                // With no customer pick list, the helper fills both customer parameters with its
                // defaults.
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            }

            ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));

            ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));

            ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));

        }

        // Activity, product and product group filters apply for either customer selection, and
        // each falls back to the helper's defaults when its pick list is null.
        if (activityPickListModel != null) {
            activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}",
                    "{?PARAM_ACTIVITY_LIST}");
        }

        if (productPickListModel != null) {
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}",
                    "{?PARAM_PRODUCT_LIST}");
        }

        if (productGroupPickListModel != null) {
            productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}",
                    "{?PARAM_PRODUCTGR_LIST}");
        }

        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption == 4 ? "true" : "false")));

        WEBUtilities.debugReportPrinting(ren);

        // Any value other than -1 is passed through as the engine's view option; -1 uses the plain
        // overload.
        if (viewOption != -1) {
            ReportUtils.printReport(ren, viewOption);
        } else {
            ReportUtils.printReport(ren);
        }

        return true;
    }

    @Override
    public String getPageTitle() {
        // The title comes from a translation key, so it follows the user's language.
        return Utils.translate("prompt.report.ReportDeliveryAmountsAndCosts.title");
    }

}
