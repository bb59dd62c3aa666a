package obvatia.proxy;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: invoices. */
public class BillingMgr extends AbstractMgr {

    public BillingMgr(Store store) {
        super(store);
    }

    /** 0 when the number is a valid, settled invoice of the customer; 1 not found, 2 not valid, 3 not settled. */
    public int checkInvoiceNumber(long invoiceNumber, long customerID) throws ServerArchipelException {
        InvoiceHeader invoice = store.first(InvoiceHeader.class, i -> i.getInvoiceNumber() == invoiceNumber && i.getCustomerID() == customerID);
        if (invoice == null) {
            return 1;
        }
        if (!invoice.isValid()) {
            return 2;
        }
        return invoice.isSettled() ? 0 : 3;
    }
}
