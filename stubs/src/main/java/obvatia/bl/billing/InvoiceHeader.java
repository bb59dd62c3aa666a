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

    // billing
    private java.sql.Date invoiceDate;
    private obvatia.bl.customer.Customer customer;
    private obvatia.bl.customer.Customer debtor;
    private String splitUpCode;
    private String splitUpDesc;
    private obvatia.bl.customer.Address deliveryAddress;
    private boolean special;
    private long parentInvoiceHeaderID;
    private java.util.ArrayList invoiceLines;
    private obvatia.bl.customer.InvoiceFrequency invoiceFrequency;
    private double totalAmount;
    private boolean statement;
    private String consolidatedInvoiceLayout;

    public java.sql.Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(java.sql.Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /** The customer delivered to. */
    public obvatia.bl.customer.Customer getCustomer() {
        return customer;
    }

    public void setCustomer(obvatia.bl.customer.Customer customer) {
        this.customer = customer;
    }

    public obvatia.bl.customer.Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(obvatia.bl.customer.Customer debtor) {
        this.debtor = debtor;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public void setSplitUpCode(String splitUpCode) {
        this.splitUpCode = splitUpCode;
    }

    public String getSplitUpDesc() {
        return splitUpDesc;
    }

    public void setSplitUpDesc(String splitUpDesc) {
        this.splitUpDesc = splitUpDesc;
    }

    public obvatia.bl.customer.Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(obvatia.bl.customer.Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /** Marks a consolidated (parent) invoice in a list. */
    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    /** The consolidated invoice this one belongs to; its own id for a consolidated invoice. */
    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
        this.parentInvoiceHeaderID = parentInvoiceHeaderID;
    }

    /** Sub-invoices of a consolidated invoice, or the statement lines of a statement. */
    public java.util.ArrayList getInvoiceLines() {
        return invoiceLines;
    }

    public void setInvoiceLines(java.util.ArrayList invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public obvatia.bl.customer.InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(obvatia.bl.customer.InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /** Whether this header is a statement of the debtor rather than an invoice. */
    public boolean isStatement() {
        return statement;
    }

    public void setStatement(boolean statement) {
        this.statement = statement;
    }

    public String getConsolidatedInvoiceLayout() {
        return consolidatedInvoiceLayout;
    }

    public void setConsolidatedInvoiceLayout(String consolidatedInvoiceLayout) {
        this.consolidatedInvoiceLayout = consolidatedInvoiceLayout;
    }

    private ClientBillingInfo invoiceHeaderClient;

    public ClientBillingInfo getInvoiceHeaderClient() {
        return invoiceHeaderClient;
    }

    public void setInvoiceHeaderClient(ClientBillingInfo invoiceHeaderClient) {
        this.invoiceHeaderClient = invoiceHeaderClient;
    }

    // residential clients' invoices
    private double payThisAmount;
    private double totalAmountExclVAT;
    private double dummyDouble;

    /** The amount to pay, VAT included. */
    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public void setTotalAmountExclVAT(double totalAmountExclVAT) {
        this.totalAmountExclVAT = totalAmountExclVAT;
    }

    /** A value worked out by the portal for a list, such as the VAT of the invoice. */
    public double getDummyDouble() {
        return dummyDouble;
    }

    public void setDummyDouble(double dummyDouble) {
        this.dummyDouble = dummyDouble;
    }

    private long clientID;

    /** The residential client invoiced; 0 for a customer's invoice. */
    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }
}
