/*
 * Shows a customer's month definitions for one year, with start and end dates and a localized
 * month name per month, as a view-scoped JSF bean. refreshForm reads the customer, locale and
 * proxy from the session and servlet context. It fetches the months through getMonthsPerYear,
 * stores the raw list and builds one MonthDates display row per month. The view changes the year
 * through setYear and then calls refreshForm again to reload. Retrieval errors are shown through
 * WEBUtilities and leave the previously loaded lists in place.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class MonthDefinitionForm extends GenericForm<CustomerMonth>{
	/**
	 * The starting year is computed by ABSUtil from the current time; a new value from setYear
	 * takes effect on the next refreshForm.
	 */
	private int year = ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	/**
	 * Starts as an empty list so the page has rows to bind before the first load finishes.
	 */
	private ArrayList<MonthDates>	monthDateInfo = new ArrayList<MonthDates>();
	private ArrayList<CustomerMonth> customerMonthList;
	public ArrayList<CustomerMonth> getCustomerMonthList() {
		return customerMonthList;
	}
	public void setCustomerMonthList(ArrayList<CustomerMonth> customerMonthList) {
		this.customerMonthList = customerMonthList;
	}
	@PostConstruct
	public void init(){
		refreshForm();
	}

	public void refreshForm(){
		// The table's local state is reset so rows from the previous year are not shown after a
		// reload.
		if(dataTable != null){
			dataTable.resetValue();
		}
		CustomerMonth m;
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Locale locale = (Locale) session.getAttribute("customerLanguage");
		ProxyAppServer proxyAppServer =  (ProxyAppServer)servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer)session.getAttribute("customer");
		int year = getYear();
		ArrayList<CustomerMonth> months = null;
		try{
			// On failure the method returns early, so customerMonthList and monthDateInfo keep
			// their previous contents.
			months = proxyAppServer.getCustomerMgr().getMonthsPerYear(customer.getID(), year);
		}catch (Exception e){
			Logger.log("",e);
			WEBUtilities.handleException("Error retrieving months!", e, facesContext);
			return;
		}
		// A null result becomes an empty list, so the table shows no rows and the loop below runs
		// zero times.
		if(months == null){
			months = new ArrayList<CustomerMonth>();
		}
		customerMonthList = months;
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		// Full month names in the session locale, indexed by month minus one; for example, month 3
		// reads monthNames[2], which is March for an English locale. A month of 0 or less would
		// throw.
		String monthNames[] = dfs.getMonths();
		m = null;
		ArrayList <MonthDates> mdList = new ArrayList<MonthDates>();
		Iterator<CustomerMonth> it = months.iterator();
		while (it.hasNext()){
			m = (CustomerMonth)it.next();
			MonthDates md = new MonthDates();
			md.setMonth(m.getMonth());
			md.setMonthName(monthNames[md.getMonth() - 1]);
			md.setStartDate(m.getStartDate());
			md.setEndDate(m.getEndDate());
			mdList.add(md);
		}
		// The new list replaces the old one only after every row is built.
		setMonthDateInfo(mdList);

	}

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public ArrayList<MonthDates> getMonthDateInfo() {
		return monthDateInfo;
	}
	public void setMonthDateInfo(ArrayList<MonthDates> monthDateInfo) {
		this.monthDateInfo = monthDateInfo;
	}
	/**
	 * Left empty because this form has no search model.
	 */
	@Override
	public void initSearchModel() {
		
	}
	@Override
	public String getExportFilename() {
		return "MonthDefinition";
	}
	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.monthdefinition.title");
	}

}
