package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's InvoiceAppendix: an appendix report type of invoices. Only the members that the portal uses. */
public class InvoiceAppendix extends PersistentObjectDesc {
    private int invoiceAppendixType;

    public InvoiceAppendix() {
    }

    public InvoiceAppendix(long id) {
        super(id);
    }

    public int getInvoiceAppendixType() {
        return invoiceAppendixType;
    }

    public void setInvoiceAppendixType(int invoiceAppendixType) {
        this.invoiceAppendixType = invoiceAppendixType;
    }
}
