/*
 * Builds and prints a blank order sheet for the session's customer, for either one day or a whole
 * week, from the departments chosen in a pick list. submitReport first stores the selected
 * department IDs as report parameters to get a run ID. With that run ID it fetches the customer's
 * internet orders for the chosen day or for each day of the target week. It then stores the order
 * IDs under a second run ID and passes that ID, together with dates, day descriptions and customer
 * data, to the matching report file. An empty order result raises NoDataFoundException, which
 * reaches the shared exception handler like any other error.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.ReportBlankOrderForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value="/pages/linen/reportblankorders")
public class RptBlankOrderFormAction extends AbstractMenuItemController implements IReportController {
	
	@Inject
	private ReportBlankOrderForm form;

	@Override
	public void submitReport()
	{
		ExternalContext ext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest)ext.getRequest();
		HttpSession session = req.getSession();
		ServletContext servletContext = (ServletContext) ext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = req.getLocale(); 
        ReportEngineNew ren = null;
        // The proxy for the department parameters and the order queries comes from a servlet
        // context attribute, while later calls use ProxyAppServer.getInstance().
        ProxyAppServer proxyAppServer = (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
	    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
	    Customer customer = (Customer)session.getAttribute("customer");
	    Plant plant = (Plant)session.getAttribute("plant");
	    
		try 
		{
			// Any sheet type other than 1 is treated as daily (2). The normalized value is written
			// back to the form, so the branch below sees only 1 or 2.
			int rptType = 2;
			// blank order sheet type defined by form.sheetType 1 - weekly, 2 - daily
			if (form.getSheetType() == 1)
				rptType = 1;
			form.setSheetType(rptType);
			
			System.out.println("Form parameters received from JSP page: rptType=" + form.getSheetType() + ", dayNumber=" + form.getDayNumber() 
					+ ", method=" + form.getOrderingMethod() + ", pageBreak=" + form.isPageBreakPerConsPoint());
			
			/* Get the form parameters */
			int orderingMethod = form.getOrderingMethod();
			ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
			List<AbsSelectItem> source = form.getDepartmentPickListModel().getDualListModel().getSource();
			List<AbsSelectItem> target = form.getDepartmentPickListModel().getDualListModel().getTarget();
			Logger.log(new StringBuilder().append("SUBMIT: source=").append(((source == null) ? -1 : source.size())).append(", ").append("target=").append(((target == null) ? -1 : target.size())).toString());
			ArrayList<Long> params = new ArrayList<Long>();
			ReportParam rp = null;
			// The target list is used when it is non-empty, otherwise the source list. Repeated
			// IDs are added once; for example, an empty target and source IDs 4, 4, 7 give
			// parameters 4 and 7.
			List<AbsSelectItem> data = source;
			if ((target != null) && (target.size() > 0)) {
				data = target;
			}
			if (data != null) {
				for (AbsSelectItem sel : data) {
					long id = sel.getPersistentObjectId();
					if (!params.contains(Long.valueOf(id))) {
						params.add(Long.valueOf(id));
						rp = new ReportParam(id);
						parameters.add(rp);
						Logger.debug(new StringBuilder().append("\t ADDtoRP selected department id: ").append(id).toString());
					}
				}
			}
			// If storing the department parameters fails, the error is only logged and -1 is
			// passed on as the run ID.
			long reportRunID2 = -1L;
			try
			{
				reportRunID2 = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
			}
			catch (Exception exc)
			{
				Logger.log("", exc);
			}
			// from form's day number determine date for which blank order sheet is printed
			// internet orders for those dates are collected
			if (form.getSheetType() == 2) 
			{
				
				// The day number defaults to 1 when unset. It is converted from ABS to Java
				// weekday numbering, and getNextDayAfterDate combines it with today's date.
				int dayNumber = (form.getDayNumber() == null ? 1 : form.getDayNumber());
				Date countDate = ABSUtil.getNextDayAfterDate(new Date(System.currentTimeMillis()), ABSUtil.fromABSToJavaDayOfWeek(dayNumber));
				
				System.out.println("count date = " + countDate);
				ArrayList<InternetOrder> collection = proxyAppServer.getStockCountingMgr().getAllInternetOrdersForReport(ABSUtil.fromDateToLong(countDate), customer.getID(), -1L, -1L, orderingMethod != 2, orderingMethod != 3, customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(), false, reportRunID2);
				
				System.out.println(" Found " + (collection == null ? "null" : "" + collection.size()) + " internet orders");
				
				// No orders for that date means no report; the exception goes to the catch below.
				if ((collection == null) || (collection.size() == 0))
				{
					throw new NoDataFoundException("", "");
				}
				// Each order ID is stored once under a new run ID, which is the one the daily
				// report receives.
				Iterator<InternetOrder> it = collection.iterator();
				ArrayList<Long> params2 = new ArrayList<Long>();
				ArrayList<ReportParam> parameters2 = new ArrayList<ReportParam>();
				InternetOrder o = null;
				ReportParam rp2 = null;
				Long l= null;
				while (it.hasNext())
				{
					o = it.next();
					l = Long.valueOf(o.getID());
					if (!params2.contains(l)) 
					{
						params2.add(l);
						rp2 = new ReportParam(l.longValue());
						parameters2.add(rp2);
					}
				}
				long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters2);
				String dayDesc = "";
				try
				{
					// The day label is the description in the user's language, else the code's
					// description, else empty. A lookup failure is logged and leaves it empty.
					Day d = (Day) ProxyAppServer.getInstance().getWebPortalMgr().genericLoad(ABSUtil.getABSDayOfWeek(countDate), Day.class);
					if (d != null) {
						dayDesc = d.getDescription(webUser.getLanguage()) == null ? d.getCode(webUser.getLanguage()) == null ? "" : d.getCode(webUser.getLanguage()).getDescription() : d.getDescription(webUser.getLanguage()).getDescription();
					}
					
				}
				catch (Exception exc)
				{
					Logger.log("", exc);
					dayDesc = "";
				}
				// When the session has no totals flag, false is sent.
				Boolean b = (Boolean)session.getAttribute("SHOWWEBORDERTOTALS");
				if (b == null) {
					b = Boolean.valueOf(false);
				}
				ren = new ReportEngineNew("WebBlankOrderPerDay.rpt");
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				switch (orderingMethod)
				{
				case 1: 
					ren.setParameter("{?PARAM_METHOD}", "0");
					break;
				case 2: 
					ren.setParameter("{?PARAM_METHOD}", "2");
					break;
				case 3: 
					ren.setParameter("{?PARAM_METHOD}", "1");
					break;
				}
				ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(b));
				ren.setParameter("{?PARAM_DATE}", String.valueOf(countDate));
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));
				ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
				ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			}
			else
			{
				// if sheet type is weekly (WebBlankOrder.rpt)
				// using currentWeek receive date from and date to
				Date cDate = new Date(System.currentTimeMillis());
				// When today differs from the first day of its week, the date moves forward seven
				// days. The sheet then covers the following week, and on that first day it covers
				// the current week.
				if (ABSUtil.compareSQLDates(ABSUtil.getDateFirstDayOfWeek(cDate), cDate) != 0) {
					cDate = ABSUtil.getDatePlusDays(cDate, 7);
				}
				Date minDate = ABSUtil.getDateABSFirstDayOfWeek(cDate);
				Date maxDate = ABSUtil.getDateABSLastDayOfWeek(cDate);
				
				ArrayList<Long> dates = new ArrayList<Long>();
				// Collects every date from minDate to maxDate, each computed as minDate plus k
				// days. The loop stops when the computed date equals maxDate, so a seven-day week
				// gives seven dates.
				Date date = minDate;
				dates.add(Long.valueOf(ABSUtil.fromDateToLong(date)));
				int k = 1;
				// going through pooled days to calculate different date and keep it in dates array
				while (date.compareTo(maxDate) != 0)
				{
					date = ABSUtil.getDatePlusDays(minDate, k);
					dates.add(Long.valueOf(ABSUtil.fromDateToLong(date)));
					k++;
				}
				
				System.out.println("     prepare for weekly collection");
				ArrayList<InternetOrder> collection = proxyAppServer.getStockCountingMgr().getAllInternetOrders(dates, customer.getID(), -1L, -1L, orderingMethod != 2, orderingMethod != 3, customer.getLanguage().getID(), plant.getLanguage().getID(), true, webUser.getID(), true, reportRunID2);
				
				System.out.println(" Found " + (collection == null ? "null" : "" + collection.size()) + " internet orders");
				
				if ((collection == null) || (collection.size() == 0))
				{
					throw new NoDataFoundException("", "");
				}
				// lastID and cdays track the department of the previous order, so consecutive
				// orders of the same department all get the same delivery-day list set on them.
				long lastID = -1L;
				ArrayList<Day> cdays = new ArrayList<Day>();
				Iterator<InternetOrder> it = collection.iterator();
				ArrayList<Long> params2 = new ArrayList<Long>();
				ArrayList<ReportParam> parameters2 = new ArrayList<ReportParam>();
				InternetOrder o = null;
				ReportParam rp2 = null;
				Long l = null;
				while (it.hasNext())
				{
					o = it.next();
					l = Long.valueOf(o.getID());
					if (!params2.contains(l))
					{
						params2.add(l);
						rp2 = new ReportParam(l.longValue());
						// delivery days as a 7 character flag string, one position per day
						String hlp = "0000000";
						if ((o.getDistributionPoint().getDepartment().getAllDeliveryDays() != null) && (o.getDistributionPoint().getDepartment().getAllDeliveryDays().size() > 0))
						{
							Iterator<Day> dit = o.getDistributionPoint().getDepartment().getAllDeliveryDays().iterator();
						while (dit.hasNext())
						{
							Day ddd = dit.next();
							if ((ddd.getDayNumber() != 1) && (ddd.getDayNumber() != 7)) 
							{
								hlp = hlp.substring(0, ddd.getDayNumber() - 1) + "1" + hlp.substring(ddd.getDayNumber(), hlp.length());
							} 
							else {
							if (ddd.getDayNumber() == 1) {
								hlp = "1" + hlp.substring(1, hlp.length());
							} else{
								hlp = hlp.substring(0, hlp.length() - 1) + "1";
							}}
							}
						}
						// Only an order ID seen for the first time gets a parameter with its flag
						// string.
						rp2.setStringValue(hlp);
						parameters2.add(rp2);
					}
					// The list is reloaded only when the department changes from the previous
					// order. A department that reappears after another one takes its own list
					// again.
					if (o.getDistributionPoint().getDepartment().getID() != lastID)
					{
						cdays = o.getDistributionPoint().getDepartment().getAllDeliveryDays();
						lastID = o.getDistributionPoint().getDepartment().getID();
					}
					o.getDistributionPoint().getDepartment().setAllDeliveryDays(cdays);
				}
				
				long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters2);
				ren = new ReportEngineNew("WebBlankOrder.rpt");
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				// Date and day-description parameters are numbered from 1 in step with the dates
				// loop above, so a seven-day week sets PARAM_DATE_1 through PARAM_DATE_7.
				date = minDate;
				k = 1;
				ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
				int dayNr = ABSUtil.getABSDayOfWeek(date);
				String paramName = "{?PARAM_DAY_" + k + "_DESC}";
				
				// The day label comes from the form's day list for the ABS weekday number.
				String dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);

				ren.setParameter(paramName, dayDesc);
				while (date.compareTo(maxDate) != 0)
				{
					date = ABSUtil.getDatePlusDays(minDate, k);
					k++;
					ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
					dayNr = ABSUtil.getABSDayOfWeek(date);
					paramName = "{?PARAM_DAY_" + k + "_DESC}";
					
					dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);

					ren.setParameter(paramName, dayDesc);
				}
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				switch (orderingMethod)
				{
				case 1:
					ren.setParameter("{?PARAM_METHOD}", "0");
					break;
				case 2: 
					ren.setParameter("{?PARAM_METHOD}", "2");
					break;
				case 3:
					ren.setParameter("{?PARAM_METHOD}", "1");
					break;
				}
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(form.isPageBreakPerConsPoint()));
				ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			}
			// The report is printed only when the preview check for this locale passes.
			if (WEBUtilities.allowReportPreview(facesContext, locale, ren))
			{
				ReportUtils.printReport(ren);
			}
		}	 catch (Exception t) {
		    // ABSParseDateException is not logged here
		    if (!(t instanceof ABSParseDateException)) 
		    	Logger.log("", t);
		    // Every exception, including NoDataFoundException, ends here. The method returns
		    // normally after the handler reports it.
		    WEBUtilities.handleException("Report Blank Orders", t, facesContext);
		  }
	}
	
	public ReportBlankOrderForm getForm() {
		return form;
	}

	public void setForm(ReportBlankOrderForm form) {
		this.form = form;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("report.BlankOrder.title");
	}
}
