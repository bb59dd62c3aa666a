/*
 * Validates a delivery-date range held in the injected form, then either shows the
 * delivery-quantities-per-day report or exports it as an XLS or CSV file. submitReport validates
 * first and picks the path by print option: 1 renders on screen (view option -1), 2 exports XLS
 * (view option 5), 3 exports CSV (view option 4). Every path goes through the static
 * printDeliveryQuantitiesPerDayReport, which reads the web user, customer and plant from the HTTP
 * session and turns the form's selections into report parameters. The export paths then fetch the
 * rendered output from the URL in request attribute "url" and write it to the plant's export
 * directory. validateForm also stores its result on the form, so the page can read it after any
 * call.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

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
 * Controller for the delivery quantities per day report page.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/reportdeliveryquantitiesperday")
public class ReportDeliveryQuantitiesPerDayAction extends AbstractMenuItemController implements IReportController{
    /**
     * Injected per request; holds the date range, the customer selection mode and the pick-lists,
     * and receives the validation flag that validateForm writes back.
     */
    @Inject
    private ReportDeliveryQuantitiesPerDayForm form;

    public ReportDeliveryQuantitiesPerDayForm getForm() {
        return form;
    }

    public void setForm(ReportDeliveryQuantitiesPerDayForm form) {
        this.form = form;
    }

    /**
     * Print options other than 1, 2 or 3 pass validation and then do nothing; option 1 goes
     * through reportDeliveryQuantitiesPerDayAction, which runs validateForm a second time.
     */
    @Override
    public void submitReport() {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        if (!validateForm(facesContext)) {
            return ;
        }
        if (form.getPrintOption() == 1) {
            reportDeliveryQuantitiesPerDayAction();
        }

        if (form.getPrintOption() == 2) {
            exportToXLSDeliveryQuantitiesPerDayAction(form.getPrintOption());
        }

        if (form.getPrintOption() == 3) {
            exportToCSVDeliveryQuantitiesPerDayAction(form.getPrintOption());
        }
    }

    /**
     * Runs validation only for its side effects, which are the error messages and the flag stored
     * on the form; the boolean result is dropped.
     */
    public void dateChanged() {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        validateForm(facesContext);
    }

    /**
     * Passes view option -1, which makes the builder use the single-argument
     * ReportUtils.printReport overload instead of an explicit view option.
     */
    public void reportDeliveryQuantitiesPerDayAction() {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        String reportName = "WebReportDeliveryQuantitiesPerDay.rpt";
        if (!validateForm(facesContext)) {
            return;
        }

        try {
            // The null guards mirror validateForm; conversion to java.sql.Date keeps the same
            // millisecond value.
            java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime());
            java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime());
            printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
                    form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
                    form.getActivityPickListModel(),
                    form.getProductPickListModel(),
                    form.getProductGroupPickListModel(),
                    -1);
        } catch (Exception e) {
            WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
        }
    }



    /**
     * Only reached from submitReport with printOption 2, so the download headers and the file
     * write below both apply on that path.
     */
    public void exportToXLSDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        final HttpServletResponse response = (HttpServletResponse)context.getResponse();
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        // The XLS export uses the CSV report template too; only the file extension and the view
        // option passed to the builder differ from the CSV path.
        String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
        java.util.Date date = new java.util.Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // Dropping the last 7 characters removes "CSV.rpt", so the name becomes
        // "WebReportDeliveryQuantitiesPerDay_" plus a yy-MM-dd_HH-mm-ss timestamp plus ".xls"; the
        // second-level timestamp keeps names apart except within the same second.
        final String xlsFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".xls";
        // The directory setting is joined to the file name with no separator, so the setting must
        // end with one; the session must hold a "webuser" or this line throws before the try
        // block.
        final String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+xlsFileName;
        if(printOption == 2) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename="+xlsFileName);
        }

        try {
            java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime());
            java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime());
            // View option 5 selects the XLS rendering; the builder sets PARAM_ISCSVLAYOUT to
            // "false" for any option except 4.
            boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
                    form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
                    form.getActivityPickListModel(),
                    form.getProductPickListModel(),
                    form.getProductGroupPickListModel(),
                    5);

            if(!printOk) {return;}

            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection(); //open the url connection.
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the whole rendered body into memory and decodes it with the platform default
            // charset; the same charset is used again when writing the file.
            IOUtils.copy(conn.getInputStream(), baos);
            final byte[] output = baos.toByteArray();
            final String outputAsString = new String(output, Charset.defaultCharset());
            final String emptyString = "";

            //XLS
            if(printOption == 2) {
                Path path = Paths.get(xlsFileNameAndPath);
                try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
                    // An output that starts with "<HTML>" (case-sensitive) is treated as a page
                    // rather than report data, and leaves an empty file behind.
                    if(outputAsString.startsWith("<HTML>")){
                        writer.write(emptyString);
                    }else{
                        writer.write(outputAsString);
                    }
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }

        } catch (Exception e) {
            WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
        }
    }


    /**
     * Same flow as the XLS export, but with printOption 3, a ".csv" extension and view option 4,
     * which turns on PARAM_ISCSVLAYOUT.
     */
    public void exportToCSVDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        final HttpServletResponse response = (HttpServletResponse)context.getResponse();
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
        java.util.Date date = new java.util.Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // For example, the name becomes "WebReportDeliveryQuantitiesPerDay_" plus the timestamp
        // plus ".csv", written into the WEBCSVEXPORTDIR directory of the user's plant.
        final String csvFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".csv";
        final String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+csvFileName;
        if(printOption == 3) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename="+csvFileName);
        }

        try {
            java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime());
            java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime());
            boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
                    form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
                    form.getActivityPickListModel(),
                    form.getProductPickListModel(),
                    form.getProductGroupPickListModel(),
                    4);

            if(!printOk) {return;}

            String url = (String) request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection(); //open the url connection.
            conn.connect();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            final byte[] output = baos.toByteArray();
            final String outputAsString = new String(output, Charset.defaultCharset());
            final String emptyString = "";

            //CSV
            if(printOption == 3) {
                Path path = Paths.get(csvFileNameAndPath);
                try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
                    if(outputAsString.startsWith("<HTML>")){
                        writer.write(emptyString);
                    }else{
                        writer.write(outputAsString);
                    }
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }

        } catch (Exception t) {
            WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext);
        }
    }


    /**
     * Static, yet it still needs a current FacesContext and the session attributes "webuser",
     * "customer" and "plant"; a missing user or plant fails when its fields are read below.
     */
    public static final boolean printDeliveryQuantitiesPerDayReport(String reportName
            , java.sql.Date fromDelDate
            , java.sql.Date toDelDate
            , int customerSelection
            , PickListModel customerPickListModel
            , PickListModel costCenterPickListModel
            , PickListModel departmentPickListModel
            , PickListModel distributionPointPickListModel
            , PickListModel activityPickListModel
            , PickListModel productPickListModel
            , PickListModel productGroupPickListModel
            , int viewOption) throws Exception{
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");

        ReportEngineNew ren = new ReportEngineNew(reportName);

        // Both dates must be non-null, because formatting null throws; submitReport reaches this
        // method only after validateForm has rejected missing dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fromDeliveryDate = sdf.format(fromDelDate);
        String toDeliveryDate = sdf.format(toDelDate);

        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        // The web session id is passed along with the user id, so the report can tell apart data
        // prepared for different sessions of the same user.
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
        ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

        // Selection 1 fixes the report to the session's customer and lets the cost center,
        // department and distribution point pickers narrow it. Any other value uses the customer
        // picker and forces those three filters to ALL=true with LIST=-1.
        if(customerSelection==1) {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}",String.valueOf(customer.getID()));
            // When a picker is absent, the default is written inline as ALL=true and LIST=-1,
            // while the other filters use PickListModel.fillDefaultReportParameters.
            if(costCenterPickListModel != null) {
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            }else {
                ren.setParameter("{?PARAM_COSTCENTER_ALL}",String.valueOf(true));
                ren.setParameter("{?PARAM_COSTCENTER_LIST}",String.valueOf(-1));
            }if(departmentPickListModel != null) {
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            }else {
                ren.setParameter("{?PARAM_DEPARTMENT_ALL}",String.valueOf(true));
                ren.setParameter("{?PARAM_DEPARTMENT_LIST}",String.valueOf(-1));
            }if (distributionPointPickListModel != null) {
                distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
            }else {
                ren.setParameter("{?PARAM_CONSPOINT_ALL}",String.valueOf(true));
                ren.setParameter("{?PARAM_CONSPOINT_LIST}",String.valueOf(-1));
            }
        } else {
            if(customerPickListModel != null) {
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            }
            ren.setParameter("{?PARAM_COSTCENTER_ALL}",String.valueOf(true));
            ren.setParameter("{?PARAM_COSTCENTER_LIST}",String.valueOf(-1));
            ren.setParameter("{?PARAM_DEPARTMENT_ALL}",String.valueOf(true));
            ren.setParameter("{?PARAM_DEPARTMENT_LIST}",String.valueOf(-1));
            ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));

        }
        // Activity, product and product group filters apply in both customer modes.
        if(activityPickListModel != null) {
            activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        }
        if(productPickListModel != null) {
            productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        }
        if(productGroupPickListModel != null) {
            productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        } else {
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        }

        // sets a parameter to true whenever the CSV mode was selected for this report.
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));

        WEBUtilities.debugReportPrinting(ren);

        // -1 marks the on-screen report; the export paths pass their view option through
        // explicitly.
        if(viewOption != -1) {
            ReportUtils.printReport(ren, viewOption);
        } else {
            ReportUtils.printReport(ren);
        }

        // Every path that completes returns true; failures surface as exceptions for the callers'
        // catch blocks, so callers' printOk checks never see false.
        return true;
    }

    /**
     * Runs every check without stopping early, so a single call can add several error messages,
     * one per field id.
     */
    private boolean validateForm(final FacesContext facescontext) {
        boolean allDatesAreValidatedOK = true;

        if (form.getFromDeliveryDate() == null) {
            allDatesAreValidatedOK = false;
            facescontext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
        }

        if (form.getToDeliveryDate() == null) {
            allDatesAreValidatedOK = false;
            facescontext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
        }

        if (form.getFromDeliveryDate() != null && form.getToDeliveryDate() != null) {
            // Only a start after the end is rejected; equal dates pass and count as 0 days.
            if (ABSUtil.compareSQLDates(form.getFromDeliveryDate(), form.getToDeliveryDate()) > 0) {
                facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                allDatesAreValidatedOK = false;
            } else {
                // The difference is rounded to whole days. For example, 62 days less one hour
                // (61.96) rounds to 62 and passes, while 63 days is rejected. Since the order was
                // already checked, Math.abs does not change the result here.
                long timeInBetween = Math.abs(form.getToDeliveryDate().getTime() - form.getFromDeliveryDate().getTime());
                int noOfDays = (int) Math.round(timeInBetween / (double)(1000 * 60 * 60 * 24));
                if (noOfDays > 62) {
                    facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                            Utils.translate("error.morethan62days"), null));
                    allDatesAreValidatedOK = false;
                }
            }
        }
        // Written even on failure, so the page's flag always reflects the latest validation run.
        form.setAllDatesAreValidatedOK(allDatesAreValidatedOK);
        return allDatesAreValidatedOK;
    }

    @Override
    public String getPageTitle() {
        // Looks up the page title by message key, so it follows the translation for the current
        // user.
        return Utils.translate("prompt.report.ReportDeliveryQuantitiesPerDay.title");
    }
}
