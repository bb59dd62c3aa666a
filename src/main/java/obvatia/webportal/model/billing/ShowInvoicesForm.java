/*
 * A view-scoped invoice list built from ARTransaction records. It adds a from-date and a type
 * filter, which takes IShowInvoicesForm codes, plus the selected transaction and appendix.
 * getARTransactionForId finds a listed transaction by ID. Both exports are named "Invoices".
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.util.ABSUtil;
import obvatia.webportal.annotations.SaveProperty;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ShowInvoicesForm extends AbstractShowInvoicesBean implements IShowInvoicesForm {
	private ARTransaction currentArTransaction = null;
	/**
	 * Hides the private field of the same name in the base class. Because the getter and setter
	 * below are overridden, both base and subclass accessors use this field, and the base field
	 * stays null.
	 */
	private CustomerInvoiceAppendix currentAppendix = null;

	@Override
	public CustomerInvoiceAppendix getCurrentAppendix() {
		return currentAppendix;
	}

	@Override
	public void setCurrentAppendix(CustomerInvoiceAppendix currentAppendix) {
		this.currentAppendix = currentAppendix;
	}

	public ShowInvoicesForm() {
	}
	
	public ARTransaction getCurrentArTransaction() {
		return currentArTransaction;
	}

	public void setCurrentArTransaction(ARTransaction currentArTransaction) {
		this.currentArTransaction = currentArTransaction;
	}

	@SaveProperty
	private java.util.Date fromDate 
		= ABSUtil.getDateFromYearMonthDay( ABSUtil.getYearNumberOfWeek(new Date(System.currentTimeMillis())),0, 1);
	@SaveProperty
	private int type = IShowInvoicesForm.TYPE_ALL_INVOICES;

	private ArrayList<ARTransaction> invoices = new ArrayList<ARTransaction>();

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<ARTransaction> getInvoices() {
		return invoices;
	}

	public void setInvoices(ArrayList<ARTransaction> invoices) {
		this.invoices = invoices;
	}

	/**
	 * Scans the list in order and stops at the first transaction whose ID matches, skipping null
	 * entries. It returns null for an ID of zero or less, for a null or empty list, or when
	 * nothing matches. Example: for IDs [5, null, 7, 7] and id 7, the first 7 is returned.
	 */
	public ARTransaction getARTransactionForId(long id) {
		if( id <= 0 || invoices == null || invoices.isEmpty() ) return null;
		Iterator<ARTransaction> it = invoices.iterator();
		ARTransaction ar = null;
		boolean found = false;
		while( ! found && it.hasNext() ) {
			ARTransaction a = it.next();
			if( a != null ) {
				if( a.getID() == id ) {
					ar = a;
					found = true;
				}
			}
		}
		return ar;
	}

	@Override
	public String getExportFilename() {
		return "Invoices";
	}

	@Override
	public String getExportTitle() {
		return "Invoices";
	}

}
