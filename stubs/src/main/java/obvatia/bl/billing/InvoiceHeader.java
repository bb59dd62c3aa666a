package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.pwb.ClientBillingInfo;

/** Stand-in for the ABS core library's InvoiceHeader: an invoice of a customer. Only the members that the portal uses. */
public class InvoiceHeader extends PersistentObject {
    private long invoiceNumber;
    private long customerID;
    private boolean settled;
    private boolean valid;

    public InvoiceHeader() {
    }

    public InvoiceHeader(long id) {
        super(id);
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public boolean isSettled() {
        return settled;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    private ClientBillingInfo invoiceHeaderClient;

    public ClientBillingInfo getInvoiceHeaderClient() {
        return invoiceHeaderClient;
    }

    public void setInvoiceHeaderClient(ClientBillingInfo invoiceHeaderClient) {
        this.invoiceHeaderClient = invoiceHeaderClient;
    }
}
