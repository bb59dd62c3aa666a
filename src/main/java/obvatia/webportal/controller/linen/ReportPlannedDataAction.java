/*
 * Backs the planned-data report page: it fills the form's pick lists when the view is built,
 * checks the chosen date range, and produces the report as a printed report, an XLS export or a
 * CSV export. When the view is created, prepareReport loads the pick lists from the session
 * customer and the application server. On submit, validateForm runs first, then
 * reportExportWebPlannedDataAction picks one of the three output paths by print option. Each path
 * calls the static printWebPlannedDataActionReport, which stores one parameter row per
 * planned-data entry under a report run id and configures the report engine. The two export paths
 * then fetch the rendered bytes from the request attribute "url". State is shared through the
 * injected form and the session attributes "webuser", "customer", "customerWearer", "plant" and
 * "departments".
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportPlannedDataForm;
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
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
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
 * Being view scoped, one instance and its form live for as long as the page view does, so
 * pick-list contents rebuilt by customerSelectionChanged carry over to the later submit.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/reportPlannedData")
public class ReportPlannedDataAction extends AbstractController implements IReportController {
	
	/**
	 * Holds every user choice (dates, print option, flags, customer selection mode) and all
	 * pick-list models; each method here reads or refills it.
	 */
	@Inject
	private ReportPlannedDataForm form;
	
	/**
	 * Prints nothing when validation fails; the error has already been queued on the faces context
	 * under the id "errMessage".
	 */
	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (!validateForm(facesContext)) {
			return;
		}
		reportExportWebPlannedDataAction();
	}

	/**
	 * Runs once per view instance, and requires the session attributes "webuser" and "customer".
	 * The customer selection must be initialised before customerSelectionChanged reads it. Cost
	 * centers and distribution points are loaded for the session customer only and are not
	 * refreshed later.
	 */
	@PostConstruct
	public void prepareReport(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		
		// Runs outside the try, so a missing "webuser" attribute is not routed to
		// WEBUtilities.handleException.
		form.setWebReportCustomerSelection(webUser.getWebReportCustomerSelection());
		try {
			form.initCustomerSelection(session, webUser);	
			initCostCenter(customer.getID());
			initDepartments(session);
			initDistributionPoints(customer.getID());
			// Called last because it reads the customer selection and customer pick list that
			// initCustomerSelection has just set up.
			customerSelectionChanged();
			
			// Both bounds default to the current moment, which validateForm counts as a span of 0
			// days.
			form.setMinDate(new Date(System.currentTimeMillis()));
			form.setMaxDate(new Date(System.currentTimeMillis()));
			form.setPrintReport(true);
			form.setExportToCSV(false);
			form.setExportToXLS(false);
			form.setAllDatesAreValidatedOK(true);
			
		} catch (Exception t){
			MainServlet.LogStackTrace(t);
			WEBUtilities.handleException("Display Web Planned Data form", t, facesContext);
		}
	}
	
	/**
	 * Rejects ranges longer than 366 days and returns true otherwise; both form dates must be
	 * non-null because getTime is called on them directly.
	 */
	private boolean validateForm(FacesContext facesContext){
		boolean validationAccepted = true;
		// Clearing the message first keeps an error from an earlier submit from being shown again
		// when this submit is valid.
		form.setErrorMessage("");
		// The absolute value lets the bounds be given in either order, and rounding to whole days
		// absorbs an hour lost or gained to daylight saving; for example, 364 days minus one hour
		// still rounds to 364.
		long timeInBetween = Math.abs(form.getMaxDate().getTime() - form.getMinDate().getTime());
		int noOfDays = (int) Math.round(timeInBetween/(1000.0 * 60 * 60 * 24));
		if ( noOfDays > 365 ) {
			// The effective upper limit is therefore 366 days: a span of 366 passes and a span of
			// 367 sets the error and returns false.
			if (noOfDays != 366) { //exception for leap year
				form.setErrorMessage(Utils.translate("error.morethan12months"));
				validationAccepted = false;
			}
		}
		if ( !form.getErrorMessage().isEmpty() ){
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,form.getErrorMessage(), null));
		}
		return validationAccepted;
	}	
	
	/**
	 * Export To XLS.
	 */
	public void exportToXLSWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked){
	    // Renders WebPlannedDataCSV.rpt with view option 5 and delivers the bytes to a file in the
	    // plant export directory, to the browser, or to both, depending on the two flags. Outcomes
	    // by flag: print and XLS both checked writes the file only; XLS only writes the file and
	    // streams it; print only writes the file only; neither writes nothing.
	    String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletResponse response = (HttpServletResponse)context.getResponse();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
	    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
	    String reportName = "WebPlannedDataCSV.rpt";
		Date date = new Date();
	    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
	    // Cutting the last 7 characters ("CSV.rpt") leaves "WebPlannedData", so the name becomes
	    // WebPlannedData_ followed by the yy-MM-dd_HH-mm-ss timestamp and ".xls".
	    String xlsFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".xls";
	    // The file name is appended to the setting with no separator, so the WEBCSVEXPORTDIR value
	    // has to end with one.
	    String xlsFileNameAndPath = 
	    		(String)ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;
	    
	    java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
		java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
	   
	    // Download headers are set only when the report is not also being printed; in the print
	    // case the response headers are left untouched.
	    if ( !isPrintReportChecked ) {
	    	response.setContentType("application/force-download");	
	    	response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
	    }
	    
	    try{
	    	// The boolean result is not checked; the method goes on to read the "url" attribute
	    	// whether or not the engine allowed the preview.
	    	printWebPlannedDataActionReport(reportName, 
				    						fromDeliveryDate, 
				    						toDeliveryDate, 
				    						form.getCustomerSelection(),
				    						form.getCustomerPickListModel(),
				    						form.getCostCenterPickListModel(),
				    						form.getDepartmentPickListModel(),
				    						form.getDistributionPointPickListModel(),
				    						form.getActivityPickListModel(),
				    						form.getProductPickListModel(),
				    						form.getProductGroupPickListModel(),
				    						5);
	    	
	    	// The rendered report is fetched from the URL left in the request attribute and
	    	// buffered completely in memory before anything is written.
	    	url = (String)request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            IOUtils.copy(conn.getInputStream(), baos);

            byte[] output = baos.toByteArray();	
            // The text is decoded with the platform charset only to test its prefix; a body
            // starting with "<HTML>" is treated as not report data and replaced by zero bytes in
            // both outputs below.
            String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";
			
			// Either checked flag keeps a copy on the server, under the timestamped name built
			// above.
			if (isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
		        FileOutputStream fos = null; 
				try {
			        file = new File(xlsFileNameAndPath);
			        fos = new FileOutputStream(file);
			        if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")){
			        	fos.write(emptyString.getBytes());
				    } else {
				    	fos.write(output);	
				    }
				} catch (Exception e) {
				    ExceptionHandler.handle(e);
				} finally {
					fos.flush();
			        fos.close();				
				} 
			}
			
			// The browser receives the bytes only in the XLS-only case.
			if (isExportToXLSChecked && !isPrintReportChecked) {
				ServletOutputStream os = null;
				try {
			        os = response.getOutputStream();
			        if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")){
			        	os.write(emptyString.getBytes());
				    } else {
				    	os.write(output);
				    }
				} catch (Exception  e) {
				    ExceptionHandler.handle(e);
				} finally {
			        os.flush();
			        os.close();
			        // Marks the response as finished so JSF does not render the page over the
			        // bytes already written.
			        facesContext.responseComplete();
				} 
			} 
	    
	    }catch (Exception t){
	        MainServlet.LogStackTrace(t);
	        WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
	    }
	}
	
	/**
	 * Uses the on-screen layout WebPlannedData.rpt with view option -1, which makes
	 * printWebPlannedDataActionReport use the ReportUtils.printReport overload that takes no view
	 * option.
	 */
	public void reportWebPlannedDataAction(){
		FacesContext facesContext = FacesContext.getCurrentInstance();
	
		java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
		java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
		
		try{
			printWebPlannedDataActionReport("WebPlannedData.rpt", 
										    fromDeliveryDate, 
										    toDeliveryDate, 
										    form.getCustomerSelection(),
										    form.getCustomerPickListModel(),
										    form.getCostCenterPickListModel(),
										    form.getDepartmentPickListModel(),
										    form.getDistributionPointPickListModel(),
										    form.getActivityPickListModel(),
										    form.getProductPickListModel(),
										    form.getProductGroupPickListModel(),
										    -1);
		}catch (Exception t){
		        MainServlet.LogStackTrace(t);
		        WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
		}	
	}
	
	public void reportExportWebPlannedDataAction() {
		
		// Option 2 selects XLS and option 3 selects CSV; every other value, including unset ones,
		// falls through to the plain report. The CSV path also receives the XLS flag as its second
		// argument.
		switch (form.getPrintOption()) {
		case 2:
			exportToXLSWebPlannedDataAction(form.isPrintReport(), form.isExportToXLS());
			break;
		case 3:
			exportToCSVWebPlannedDataAction(form.isPrintReport(), form.isExportToXLS());
			break;
		default:
			reportWebPlannedDataAction();
			break;
		}
	}

	/**
	 * Needs a current FacesContext and the session attributes "webuser", "plant" and
	 * "customerWearer" or "customer". It returns false when WEBUtilities.allowReportPreview
	 * refuses, and true after printing. Failures from the application server propagate to the
	 * caller as exceptions.
	 */
	public static final boolean printWebPlannedDataActionReport(String reportName, 
														  java.sql.Date fromDelDate, 
														  java.sql.Date toDelDate,
														  int customerSelection,
														  PickListModel<Customer> customerPickListModel,
														  PickListModel<CostCenter> costCenterPickListModel,
														  PickListModel<Department> departmentPickListModel,
														  PickListModel<DistributionPoint> distributionPointPickListModel,
														  PickListModel<Activity> activityPickListModel,
														  PickListModel<Product> productPickListModel,
														  PickListModel<ProductGroup> productGroupPickListModel,
														  int viewOption) throws Exception{
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    FacesMessage message = new FacesMessage();
		Locale locale = request.getLocale();
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fromDeliveryDate = sdf.format(fromDelDate);
		String toDeliveryDate = sdf.format(toDelDate);
		// A zero day count from the helper becomes 1, so the per-day scaling below always
		// multiplies by at least one day.
		int noOfDays = ABSUtil.getNoDaysInBetween(fromDelDate, toDelDate) == 0 ? 1 : ABSUtil.getNoDaysInBetween(fromDelDate, toDelDate);
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = ReportPlannedDataAction.getCustomerForWebWearer();
		Plant plant = (Plant)session.getAttribute("plant"); 
		
		ArrayList<Long> customerIds = new ArrayList<Long>();
		// In customer selection mode 0 only the current customer's ID is sent; any other mode
		// sends the IDs selected in the customer pick list.
		if (webUser.getWebReportCustomerSelection() != 0) {
			customerIds = customerPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		} else {
			customerIds.add(customer.getID());
		}
		ArrayList<Long> costCenterIds = null;
		ArrayList<Long> departmentIds = null;
		ArrayList<Long> distributionPointIds = null;
		// For selection 2 the cost center, department and distribution point filters stay null and
		// are passed to the server as null; for every other selection they come from the pick
		// lists.
		if (customerSelection != 2 ) {
			 costCenterIds = costCenterPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
			 departmentIds = departmentPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
			 distributionPointIds = distributionPointPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		}
		ArrayList<Long> productGroupsIds = productGroupPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		ArrayList<Long> productIds = productPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));
		ArrayList<Long> activityIds = activityPickListModel.getSelectedPOIds().stream().collect(Collectors.toCollection(ArrayList::new));

		ArrayList<ProductListPerDistributionPoint> plpdList = ProxyAppServer.getInstance().getWebPortalMgr().
				getPLPDForReportWebPlannedData(webUser.getID(), customerIds, ABSUtil.fromDateToLong(fromDelDate), 
											   ABSUtil.fromDateToLong(toDelDate), costCenterIds, departmentIds, distributionPointIds, 
											   productGroupsIds, productIds, activityIds);
		
		// One parameter row per returned entry. Every row carries the same session, language, user
		// and date range; only the entry ID and the scaled quantity differ.
		ArrayList<ReportParam> params = new ArrayList<ReportParam>();
		for (ProductListPerDistributionPoint plpd : plpdList) {
			ReportParam rp = new ReportParam(0L);
			rp.setNumberValue(plpd.getID());
			rp.setStringValue(session.getId());
			rp.setStringValue1(webUser.getLanguage().getCode());
			rp.setNumber1Value(webUser.getID());
			rp.setDateValue1(fromDelDate);
			rp.setDateValue2(toDelDate);
			
			// The quantity is prorated from a yearly figure by year of the from date only. If it
			// matches the entry's previous year, the previous year's delivered quantity is used;
			// if it is the current year, the planned quantity is used; otherwise 0. Example:
			// planned 730 over 10 days gives 730 / 365 = 2.0, times 10 = 20. Delivered 100 over 30
			// days gives 100 / 365 × 30 ≈ 8.22, which rounds to 8.
			if (ABSUtil.getYearNumber(fromDelDate) == plpd.getPrevYear()) {
				float delQtyPrevYear = ((float)plpd.getDelQtyPrevYear() / 365f);
				rp.setNumber2Value(Math.round(delQtyPrevYear * noOfDays));
			}
	         
			else if (ABSUtil.getYearNumber(fromDelDate) == ABSUtil.getYearNumber(new Date())) {  //current year
				float plannedDelQtyCurrentYear = ((float)plpd.getPlannedDelQtyCurrentYear() / 365f);
				rp.setNumber2Value(Math.round(plannedDelQtyCurrentYear * noOfDays));
			} else {
				rp.setNumber2Value(0L);
			}
			
			params.add(rp);
		}

		// The returned run ID is what ties the stored rows to this report run through
		// PARAM_REPORT_RUN_ID.
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(params);
		
		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_WEBUSERID}",String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", ""+reportRunID);
		ren.setParameter("{?PARAM_FROMDATE}", ""+fromDeliveryDate);
		ren.setParameter("{?PARAM_TODATE}", ""+toDeliveryDate);
		
		// Selection 1 pins the customer filter to the single current customer with the all-flag
		// false and takes the sub-filters from their pick lists, using defaults where a model is
		// null. Other selections take customers from the pick list and always use defaults for
		// cost center, department and distribution point.
		if (customerSelection == 1) {  		//Single parent
			ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}",String.valueOf(customer.getID()));
			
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
	
		// These three models are used without a null check, so callers must always supply them.
		activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		
		// The CSV layout flag is true only for view option 4, the CSV export; options 5 and -1 get
		// false.
		ren.setParameter("{?PARAM_ISCSVLAYOUT}",String.valueOf(viewOption == 4 ? "true" : "false"));
	
		WEBUtilities.debugReportPrinting(ren);
		
		// When the preview is refused, false is returned before any printing, leaving the report
		// unprinted.
		if (WEBUtilities.allowReportPreview(facesContext, fromDeliveryDate, toDeliveryDate, locale, message, ren) == false){
			return false;
		}
		
		// -1 selects the overload without a view option; any other value is passed through.
		if (viewOption != -1) {
			ReportUtils.printReport(ren, viewOption);
		} else {
			ReportUtils.printReport(ren);
		}
		
		return true;
	}
	
	/**
	 * Renders WebPlannedDataCSV.rpt with view option 4, which turns on the CSV layout flag. With
	 * neither flag checked, the CSV goes only to the browser as a download; with either flag
	 * checked, it goes only to the export directory file.
	 */
	public void exportToCSVWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked){
	    String url = null;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletResponse response = (HttpServletResponse)context.getResponse();
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
	    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
	    String reportName = "WebPlannedDataCSV.rpt";
		Date date = new Date();
	    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
	    // Same base name as the XLS export, WebPlannedData_ plus the timestamp, but with ".csv".
	    String csvFileName = reportName.substring(0,reportName.length()-7) + "_" + dateFormat + ".csv";
	    String csvFileNameAndPath = 
	    		(String)ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;
	    
	    java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
		java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
	   
	    if ( !isPrintReportChecked ) {
	    	response.setContentType("application/force-download");	
	    	response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
	    }
	    
	    try{
	    	printWebPlannedDataActionReport(reportName, 
				    						fromDeliveryDate, 
				    						toDeliveryDate, 
				    						form.getCustomerSelection(),
				    						form.getCustomerPickListModel(),
				    						form.getCostCenterPickListModel(),
				    						form.getDepartmentPickListModel(),
				    						form.getDistributionPointPickListModel(),
				    						form.getActivityPickListModel(),
				    						form.getProductPickListModel(),
				    						form.getProductGroupPickListModel(),
				    						4);
	    	
	    	url = (String)request.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            IOUtils.copy(conn.getInputStream(), baos);

            byte[] output = baos.toByteArray();	
            String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";
			
			if (isPrintReportChecked || isExportToXLSChecked) {
				File file = null;
		        FileOutputStream fos = null; 
				try {
			        file = new File(csvFileNameAndPath);
			        fos = new FileOutputStream(file);
			        if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")){
			        	fos.write(emptyString.getBytes());
				    } else {
				    	fos.write(output);	
				    }
				} catch (Exception e) {
				    ExceptionHandler.handle(e);
				} finally {
					fos.flush();
			        fos.close();				
				} 
			}
			
			// Unlike the XLS path, streaming happens only when both flags are unchecked, which is
			// also the only case where no server file is written.
			if (!isPrintReportChecked && !isExportToXLSChecked) {
				ServletOutputStream os = null;
				try {
			        os = response.getOutputStream();
			        if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")){
			        	os.write(emptyString.getBytes());
				    } else {
				    	os.write(output);
				    }
				} catch (Exception  e) {
				    ExceptionHandler.handle(e);
				} finally {
			        os.flush();
			        os.close();
			        facesContext.responseComplete();
				} 
			}
	    
	    }catch (Exception t){
	        MainServlet.LogStackTrace(t);
	        WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
	    }
	}
	
	/**
	 * Rebuilds the product, product group and activity lists for the current set of customers.
	 * Mode 0, and any selection other than 2, use only the session customer. Errors are logged and
	 * do not reach the user, so a failed load leaves whatever the lists held before.
	 */
	public void customerSelectionChanged() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
	    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		ArrayList<Long> customerIds = new ArrayList<Long>();
		ArrayList<Customer> customers = null;
		Customer customer = (Customer)session.getAttribute("customer");
		
		try {
			customers = ProxyAppServer.getInstance().getWebPortalMgr().getAllCustomersWithWebPlannedData(webUser.getID());
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}
		
		if (webUser.getWebReportCustomerSelection() != 0) {
			switch (form.getCustomerSelection()) {
			// For selection 2, each ID on the target side of the customer dual list is kept only
			// if it matches a customer returned by getAllCustomersWithWebPlannedData whose
			// allowRecalcPlannedData is 1; the contains check keeps each ID once. An empty target
			// side passes an empty ID list on.
			case 2: //Multiple parents: only the selected ones allowing recalculation of planned data are used
					Long cust = null;
					if (form.getCustomerPickListModel().getDualListModel()!= null) {
						Iterator <AbsSelectItem> iter= form.getCustomerPickListModel().getDualListModel().getTarget().iterator();
						while (iter.hasNext()) {
							AbsSelectItem item = iter.next();
							cust = (Long) item.getPersistentObjectId();
							for (Customer c:customers) {
								if (!customerIds.contains(cust)
									&& cust == c.getID()	
									&& c.getAllowRecalcPlannedData() == 1) {
									customerIds.add(cust);
								}
							}						
						}
					}
					break;
			default: customerIds.add(customer.getID());
					 break;
			}
		} else {
			customerIds.add(customer.getID());
		}
		
		try {
			// Products use only the web user's language, while product groups and activities also
			// receive the plant's language ID.
			initProducts(customerIds, form.getWebUserLanguageId());
			initProductGroups(customerIds, form.getWebUserLanguageId(), webUser.getPlant().getLanguage().getID());
			initActivities(customerIds, form.getWebUserLanguageId(), webUser.getPlant().getLanguage().getID());
		} catch (Exception e) {
			MainServlet.LogStackTrace(e);
		}
	}

	/**
	 * Loads the product groups for all given customers in one server call and hands them to the
	 * pick list's initialize.
	 */
	protected void initProductGroups(ArrayList<Long> customerIds, long webUserLanguageId, long plantLanguageId) throws Exception{
		List<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr().getProductGropusForMultipleCustomers(customerIds, webUserLanguageId, plantLanguageId);
		form.getProductGroupPickListModel().initialize(productGroups);
	}
	
	/**
	 * Loads the active activities for all given customers and hands them to the activity pick
	 * list.
	 */
	protected void initActivities(ArrayList<Long> customerIDs, long webUserLanguageId, long plantLanguageId) throws Exception{
		List<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr().getAllActiveActivitiesPerCustomers(customerIDs, webUserLanguageId, plantLanguageId);
		form.getActivityPickListModel().initialize(customerActivities);
	}
	
	/**
	 * Public, unlike the other loaders, and called from customerSelectionChanged each time the
	 * customer set changes.
	 */
	public void initProducts (ArrayList<Long> customerIds, long languageID) throws Exception {
		ArrayList<Product> data = ProxyAppServer.getInstance().getWebPortalMgr().getAllProductsForWebReport(customerIds, languageID);
		form.getProductPickListModel().initialize(data);
	}
	
	/**
	 * Loads cost centers for a single customer; only prepareReport calls it, so they reflect the
	 * session customer even when several customers are selected.
	 */
	protected void initCostCenter(long customerId) throws Exception{
		@SuppressWarnings("unchecked")
		List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr().getAllCostCentersPerCustomer(customerId);
		form.getCostCenterPickListModel().initialize(costCenters);
	}
	
	@SuppressWarnings({ "unchecked" })
	protected void initDepartments(HttpSession session){
		List<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
		form.getDepartmentPickListModel().initialize(departments);
	}
	
	/**
	 * Loads the delivery points for one customer from the customer manager, with the arguments "Y"
	 * and false, into the delivery point pick list.
	 */
	protected void initDeliveryPoints(long customerId) throws Exception{
		@SuppressWarnings("unchecked")
		List<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr().getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		form.getDeliveryPointPickListModel().initialize(deliveryPoints);
	}
	
	/**
	 * Like the cost centers, loaded once for the session customer and not refreshed when the
	 * customer selection changes.
	 */
	private void initDistributionPoints(long customerId) throws Exception{
		ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr().getAllDistributionPointsForCustomer(customerId);
		form.getDistributionPointPickListModel().initialize(data);
	}


	/**
	 * Loads wearer functions through a generic query with one condition on the "customer" field
	 * for the given ID, and fills the function pick list.
	 */
	protected void initFunction(long customerId) throws Exception{
		SelectionCriteria sc = new SelectionCriteria();
	    sc.addCondition("customer",1,customerId,9);
		@SuppressWarnings("unchecked")
		List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, WearerFunction.class);
		form.getFunctionPickListModel().initialize(wearerFunctions);	
	}
	
	/**
	 * Get the CustomerWearer, on which are doing some action: if user goes for some wearer, the customerWearer in the session 
	 * is set, if user work for partners then customer is used
	 */
	public static final Customer getCustomerForWebWearer(){
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
	    HttpServletRequest request = (HttpServletRequest)context.getRequest();
	    HttpSession session = request.getSession();
		// Static so the static report method can call it without an instance; returns null when
		// neither session attribute is set.
		Customer customer = (Customer)session.getAttribute("customerWearer");
		if (customer == null){
			customer = (Customer)session.getAttribute("customer");
		}
		return customer;
	}

	public ReportPlannedDataForm getForm() {
		return form;
	}

	public void setForm(ReportPlannedDataForm form) {
		this.form = form;
	}
	
	/**
	 * Overrides the inherited page-title hook and returns the translated text for the title key.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.report.ReportWebPlannedData.title");
	}
	
}
