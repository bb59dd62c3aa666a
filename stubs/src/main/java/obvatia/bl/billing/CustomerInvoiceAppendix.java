package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerInvoiceAppendix: an appendix report printed with a customer's invoices. Only the members that the portal uses. */
public class CustomerInvoiceAppendix extends PersistentObject {
    private long customerID;
    private String reportFileName;

    public CustomerInvoiceAppendix() {
    }

    public CustomerInvoiceAppendix(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public String getReportFileName() {
        return reportFileName;
    }

    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
}
