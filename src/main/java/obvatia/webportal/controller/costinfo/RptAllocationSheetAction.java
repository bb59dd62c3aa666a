/*
 * Builds and prints the allocation sheet report from the injected form. printReport reads the web
 * user and customer from the session and works out the date range and copy count from the form's
 * print options. It then fills every report parameter and renders the report as PDF. A failure
 * anywhere on that path goes to the common exception handler and is not thrown to the page.
 */
package obvatia.webportal.controller.costinfo;

import static obvatia.webportal.model.costinfo.IRptAllocationSheetForm.*;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.RptAllocationSheetForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The allocation sheet: a sheet per consumption point of the chosen schedules and departments on which the deliveries are
 * allocated, daily or weekly; one copy (blank, this week or the next) or several (blank, or for consecutive weeks or days).
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportAllocationSheet")
public class RptAllocationSheetAction extends AbstractMenuItemController {

	/**
	 * The view-scoped form holds every option the page shows; printReport only reads it.
	 */
	@Inject
	private RptAllocationSheetForm form;

	public RptAllocationSheetForm getForm() {
		return form;
	}

	public void printReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			HttpSession session = ((HttpServletRequest) facesContext.getExternalContext().getRequest()).getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			Customer customer = (Customer) session.getAttribute("customer");

			// the dates of the sheets: none (blank dates), one, or from the first to the last
			Date fromDate = null;
			Date toDate = null;
			int copies = 1;
			// With one copy and blank dates, both dates stay null; otherwise index 0 (this week)
			// or 1 (next week) picks one date that serves as both first and last. Multiple blank
			// copies take their count from the form and keep null dates; otherwise the range runs
			// from the min-date index to the max-date index with copies left at 1.
			if (form.getPrint() == PRINT_ONE_COPY) {
				// this week (today) and the next are the first two dates the form offers
				if (form.getOneCopyOption() != ONE_COPY_SHOWING_BLANK_DATES) {
					fromDate = form.findMinDate(form.getOneCopyOption() == ONE_COPY_SHOWING_THIS_WEEK ? 0 : 1);
					toDate = fromDate;
				}
			} else if (form.getMultipleCopiesOption() == MULTIPLE_COPIES_BLANK_DATES) {
				copies = form.getNoOfCopies();
			} else {
				fromDate = form.findMinDate(form.getMinDateIdx());
				toDate = form.findMaxDate(form.getMaxDateIdx());
			}
			// A null date is sent as an empty string, a set one as yyyy-MM-dd text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			ReportEngineNew ren = new ReportEngineNew("WebAllocationSheet.rpt");
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			// Each pick list writes its own pair of parameters, an all flag and a list, so
			// schedules, departments and consumption points reach the report in the same shape.
			form.getStockCountSchedulePickListModel().fillReportParameters(ren, "{?PARAM_SCHEDULE_ALL}", "{?PARAM_SCHEDULE_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(form.getReportType()));
			ren.setParameter("{?PARAM_FROMDATE}", fromDate == null ? "" : sdf.format(fromDate));
			ren.setParameter("{?PARAM_TODATE}", toDate == null ? "" : sdf.format(toDate));
			ren.setParameter("{?PARAM_NO_OF_COPIES}", String.valueOf(copies));
			ren.setParameter("{?PARAM_COLLATE}", String.valueOf(form.isCollate()));
			ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(form.getSortBy()));
			ren.setParameter("{?PARAM_PAGE_BREAK}", String.valueOf(form.getPageBreak()));

			// Logs the filled parameters before the report is rendered.
			WEBUtilities.debugReportPrinting(ren);
			ReportUtils.printReport(ren, ReportUtils.VIEW_RPT_USE_PDF);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Allocation Sheet", t, facesContext);
		}
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("reportReallocationSheet.title");
	}

}
