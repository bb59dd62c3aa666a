/*
 * Integer codes for the invoice list type filter: -1 selects all invoices, 0 and 1 select open
 * ones, and 30, 60 and 90 equal the day counts in their names.
 */
package obvatia.webportal.model.billing;

public interface IShowInvoicesForm {

	public final static int TYPE_ALL_INVOICES = -1;
	public final static int TYPE_ALL_OPENNED_INVOICES_CURRENT = 0;
	public final static int TYPE_ALL_OPENNED_INVOICES = 1;
	public final static int TYPE_ALL_OPENNED_INVOICES_30 = 30;
	public final static int TYPE_ALL_OPENNED_INVOICES_60 = 60;
	public final static int TYPE_ALL_OPENNED_INVOICES_90 = 90;
	
}
