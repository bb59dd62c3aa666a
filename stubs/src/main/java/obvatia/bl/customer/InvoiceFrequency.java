package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's InvoiceFrequency: how often a customer is invoiced; ids below 100 are weekly, 200 is none. Only the members that the portal uses. */
public class InvoiceFrequency extends PersistentObjectDesc {

    public InvoiceFrequency() {
    }

    public InvoiceFrequency(long id) {
        super(id);
    }

    // billing
    private int invoiceFrequencyNumber;

    /** 0: direct invoicing. */
    public int getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
        this.invoiceFrequencyNumber = invoiceFrequencyNumber;
    }
}
