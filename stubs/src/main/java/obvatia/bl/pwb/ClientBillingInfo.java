package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's ClientBillingInfo: how a residential client is billed. Only the members that the portal uses. */
public class ClientBillingInfo extends PersistentObject {
    private byte sendInvoiceTo;
    private int sendInvoiceBy;
    private ClientInvoiceCategory invoiceCategory;
    private int labelsFreeOfCharge;
    private long systemUserID;

    public ClientBillingInfo() {
    }

    public ClientBillingInfo(long id) {
        super(id);
    }

    public byte getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public void setSendInvoiceTo(byte sendInvoiceTo) {
        this.sendInvoiceTo = sendInvoiceTo;
    }
    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }
    public ClientInvoiceCategory getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(ClientInvoiceCategory invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }
    public int getLabelsFreeOfCharge() {
        return labelsFreeOfCharge;
    }

    public void setLabelsFreeOfCharge(int labelsFreeOfCharge) {
        this.labelsFreeOfCharge = labelsFreeOfCharge;
    }
    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }
}
