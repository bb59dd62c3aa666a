/*
 * A view-scoped payments list of ARTransaction records with a from-date filter, a selected
 * transaction and a selected cash application. After construction, init gives the form an empty
 * no-data label. initSearchModel is left empty, and both exports are named "Payments".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;

import java.sql.Date;
import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ShowPaymentsForm extends GenericForm<ARTransaction> {
	private ARTransaction currentArTransaction;
	/**
	 * Cash application picked on the page; null until the setter is called.
	 */
	private CashApplication currentCashApp;
	@SaveProperty
	private java.util.Date fromDate 
		= ABSUtil.getDateFromYearMonthDay( ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis())),0, 1);
	/**
	 * Starts empty rather than null, so the page can read it before any search fills it.
	 */
	private ArrayList<ARTransaction> payments = new ArrayList<ARTransaction>();

	/**
	 * Runs after injection and before the view renders, so the label is in place before the table
	 * first shows.
	 */
	@PostConstruct
	public void init() {
		setNoDataLabel( "" );
	}
	
	public ShowPaymentsForm() {
		
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public ArrayList<ARTransaction> getPayments() {
		return payments;
	}

	public void setPayments(ArrayList<ARTransaction> payments) {
		this.payments = payments;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "Payments";
	}

	@Override
	public String getExportTitle() {
		return "Payments";
	}

	public ARTransaction getCurrentArTransaction() {
		return currentArTransaction;
	}

	public void setCurrentArTransaction(ARTransaction currentArTransaction) {
		this.currentArTransaction = currentArTransaction;
	}

	public CashApplication getCurrentCashApp() {
		return currentCashApp;
	}


	public void setCurrentCashApp(CashApplication currentCashApp) {
		this.currentCashApp = currentCashApp;
	}

}
