/*
 * Builds and prints the linen-assistant quantities-per-week report from the year and week range on
 * the injected form. prepareLinenAssistantQtyPerWeekAction turns the week range into dates and
 * reads the web user and customer from the HTTP session. It saves one ReportParam row through the
 * application server to get a report run ID. It then passes the same values, the four pick-list
 * filters and that run ID to ReportEngineNew as named parameters. The report prints only when
 * WEBUtilities.allowReportPreview agrees, and any exception inside the try is passed to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.LinenAssistantQtyPerWeekForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/linenAssistantQtyPerWeek")
public class LinenAssistantQtyPerWeekAction extends AbstractMenuItemController {

	@Inject
	private LinenAssistantQtyPerWeekForm form;

	public LinenAssistantQtyPerWeekForm getForm() {
		return form;
	}

	public void setForm(LinenAssistantQtyPerWeekForm form) {
		this.form = form;
	}

	/**
	 * Always returns false, so this method never disables the submit button.
	 */
	public boolean isBtnSubmitDisabled(){
		boolean result=false; 
		return result;
	}	

	public String prepareLinenAssistantQtyPerWeekAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		// The weekday comes from the JVM default Calendar locale, not from the request locale read
		// below.
		Date fromDate = ABSUtil.getDateFromYearWeekDay(form.getFromYear(), form.getFromWeek(),Calendar.getInstance().getFirstDayOfWeek());
		// The end date asks for the first weekday minus one. For example, where Calendar.MONDAY
		// (2) is the first day, day 1 (Calendar.SUNDAY) is passed for the end week.
		Date toDate = ABSUtil.getDateFromYearWeekDay(form.getToYear(), form.getToWeek(),Calendar.getInstance().getFirstDayOfWeek()-1);
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		Locale locale = request.getLocale();
		
		// If either session attribute is missing, the first use below throws a
		// NullPointerException, which the outer catch reports through handleException.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		try {
	
			// This single parameter row carries the same range, user and session values given to
			// the report engine, so the stored row and the printed report describe the same run.
			ArrayList<ReportParam> param = new ArrayList<ReportParam>();
			ReportParam rp = new ReportParam(customer.getID());
			
			rp.setNumber1Value(form.getFromYear());
			rp.setNumber2Value(form.getToYear());
			rp.setNumber3Value(form.getFromWeek());
			rp.setNumber4Value(form.getToWeek());
			rp.setDateValue1(fromDate);
			rp.setDateValue2(toDate);
			rp.setStringValue(session.getId());
			rp.setNumber5Value(webUser.getID());
			rp.setStringValue1(webUser.getLanguage().getCode());
			 
			param.add(rp);
			
			// Stays -1 when createReportParams throws, because that failure is only logged and the
			// report still runs with -1 as PARAM_REPORT_RUN_ID.
			long reportRunID = -1;
			
			try {
				reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(param);
			} catch (Exception e) {
				MainServlet.LogStackTrace(e);
			}
		
			ReportEngineNew ren = new ReportEngineNew("WebLinenAssistantQuantitiesPerWeek.rpt");
			ren.setParameter("{?PARAM_FROM_YEAR}", String.valueOf(form.getFromYear()));
			ren.setParameter("{?PARAM_FROM_WEEK}", String.valueOf(form.getFromWeek()));
			ren.setParameter("{?PARAM_TO_YEAR}", String.valueOf(form.getToYear()));
			ren.setParameter("{?PARAM_TO_WEEK}", String.valueOf(form.getToWeek()));		
			
			// java.sql.Date.toString gives yyyy-mm-dd, and a null date becomes the text "null".
			ren.setParameter("{?PARAM_FROM_DATE}", String.valueOf(fromDate));
			ren.setParameter("{?PARAM_TO_DATE}", String.valueOf(toDate));
			
			// Each pick-list model writes its own pair of parameters, an "all" parameter and a
			// list parameter, under the names given here.
			form.getCostCenterPickListModel().fillReportParameters(ren,"{?PARAM_COSTCENTER_ALL}","{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren,"{?PARAM_DEPARTMENT_ALL}","{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren,"{?PARAM_DELIVERYPOINT_ALL}","{?PARAM_DELIVERYPOINT_LIST}");
			form.getDistributionPointPickListModel().fillReportParameters(ren,"{?PARAM_DISTRIBUTIONPOINT_ALL}","{?PARAM_DISTRIBUTIONPOINT_LIST}");

			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			// The cast unboxes a Boolean, so a missing "allDepartments" attribute throws a
			// NullPointerException, which the outer catch handles.
			boolean allDepartmentsSetting = (boolean) session.getAttribute("allDepartments");
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		
			WEBUtilities.debugReportPrinting(ren);
			if (WEBUtilities.allowReportPreview(facesContext, locale, ren)) {
				ReportUtils.printReport(ren);
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Report Wearer Prices Action ", t, facesContext);
		}

		// Returning null keeps JSF on the current view after printing or after an error.
		return null;
	}



	@Override
	public String getPageTitle() {
		return Utils.translate("app.reportlinenassistantqtyperweek.title");
	}

}
