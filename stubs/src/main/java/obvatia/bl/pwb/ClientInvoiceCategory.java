package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ClientInvoiceCategory: an invoice category of residential clients. Only the members that the portal uses. */
public class ClientInvoiceCategory extends PersistentObjectDesc {
    private long customerID;
    private int invoiceTo;
    private boolean defaultCategory;

    public ClientInvoiceCategory() {
    }

    public ClientInvoiceCategory(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public int getInvoiceTo() {
        return invoiceTo;
    }

    public void setInvoiceTo(int invoiceTo) {
        this.invoiceTo = invoiceTo;
    }
    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }
}
