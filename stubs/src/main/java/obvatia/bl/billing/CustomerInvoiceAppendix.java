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

    // billing
    private int reportType;
    private int invoiceAppendixType;
    private String description;

    /** The report of the appendix: the report file name. */
    public String getReportName() {
        return reportFileName;
    }

    /** 2: printed only with the invoice run, not offered on the web. */
    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getInvoiceAppendixType() {
        return invoiceAppendixType;
    }

    public void setInvoiceAppendixType(int invoiceAppendixType) {
        this.invoiceAppendixType = invoiceAppendixType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
