/*
 * Holds the state shared by the invoice list screens as plain bean properties: a list of invoice
 * appendixes, two date filters, the selected sub-invoice and the selected appendix. A page reads
 * and writes these through the getters and setters. The class extends GenericForm typed on
 * InvoiceHeader and gives it an empty initSearchModel. The subclasses shown here add their own
 * invoice list, from-date and export names.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractShowInvoicesBean extends GenericForm<InvoiceHeader> {
	/**
	 * Starts as an empty list, so the getter returns a non-null list until the setter is passed
	 * null. It is protected so subclasses can fill it directly.
	 */
	protected List<InvoiceAppendix> invoiceAppendixes = new ArrayList<InvoiceAppendix>();
	private Date filterInvoiceDateValue = null;
	private Date filterSubInvoiceDateValue= null;
	/**
	 * Null means no sub-invoice is selected; ShowEUInvoicesForm.actionViewSubInvoices resets it to
	 * null.
	 */
	private InvoiceHeader currentSubInvoice = null;
	private CustomerInvoiceAppendix currentAppendix = null;
	
	public CustomerInvoiceAppendix getCurrentAppendix() {
		return currentAppendix;
	}


	public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
		this.currentAppendix = currentAppendix;
	}


	public AbstractShowInvoicesBean() {
	}
	
	public List<InvoiceAppendix> getInvoiceAppendixes() {
		return invoiceAppendixes;
	}

	public void setInvoiceAppendixes(List<InvoiceAppendix> invoiceAppendixes) {
		this.invoiceAppendixes = invoiceAppendixes;
	}

	
	public Date getFilterInvoiceDateValue() {
		return filterInvoiceDateValue;
	}

	public void setFilterInvoiceDateValue(Date filterInvoiceDateValue) {
		this.filterInvoiceDateValue = filterInvoiceDateValue;
	}


	

	public Date getFilterSubInvoiceDateValue() {
		return filterSubInvoiceDateValue;
	}


	public void setFilterSubInvoiceDateValue(Date filterSubInvoiceDateValue) {
		this.filterSubInvoiceDateValue = filterSubInvoiceDateValue;
	}

	public InvoiceHeader getCurrentSubInvoice() {
		return currentSubInvoice;
	}


	public void setCurrentSubInvoice(InvoiceHeader currentSubInvoice) {
		this.currentSubInvoice = currentSubInvoice;
	}


	/**
	 * Left empty, so the base class builds no search model for these screens.
	 */
	@Override
	public void initSearchModel() {
	}

}
