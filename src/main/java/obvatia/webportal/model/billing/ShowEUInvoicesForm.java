/*
 * A view-scoped bean that adds an InvoiceHeader invoice list, a selected invoice and a from-date
 * filter to the shared state in AbstractShowInvoicesBean. It exports under the name "EUInvoices"
 * for both file and title. The list starts empty rather than null.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;

import java.sql.Date;
import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ShowEUInvoicesForm extends AbstractShowInvoicesBean {
	private InvoiceHeader currentInvoice = null;
	@SaveProperty
	private java.util.Date fromDate 
		= ABSUtil.getDateFromYearMonthDay( ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis())),0, 1);
	private ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();

	public ShowEUInvoicesForm() {
	}

	public InvoiceHeader getCurrentInvoice() {
		return currentInvoice;
	}


	public void setCurrentInvoice(InvoiceHeader currentInvoice) {
		this.currentInvoice = currentInvoice;
	}


	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public ArrayList<InvoiceHeader> getInvoices() {
		return invoices;
	}
	
	/**
	 * Clears the selected sub-invoice, so the sub-invoice view opens with nothing selected.
	 */
	public void actionViewSubInvoices() {
		setCurrentSubInvoice(null);
	}

	public void setInvoices(ArrayList<InvoiceHeader> invoices) {
		this.invoices = invoices;
	}

	@Override
	public String getExportFilename() {
		return "EUInvoices";
	}

	@Override
	public String getExportTitle() {
		return "EUInvoices";
	}
}
