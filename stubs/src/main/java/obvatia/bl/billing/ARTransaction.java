/*
 * Holds one receivables transaction as fields with getters and setters: customer id, debit/credit
 * text, dates, invoice number, amount, applied total, status, payments list and flags. getPayments
 * returns a raw ArrayList, so callers cast its elements to CashApplication, and payments is null
 * until set.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

/** Stand-in for the ABS core library's ARTransaction: a debit (invoice) or credit (payment) transaction of a debtor's accounts receivable. Only the members that the portal uses. */
public class ARTransaction extends PersistentObject {
    private long customerID;
    private String debitCredit;
    private Date artransactionDate;
    private Date dueDate;
    private long invoiceNumber;
    private double amount;
    private int paymenttype;
    private String remitIdentification;
    private ARTransactionType aRTransactionType;
    private InvoiceHeader invoiceHeader;
    private CustomerLink delToCustomerLink;
    private boolean isOpen_YN;
    private double totalAppliedAmount;
    private String statusText;
    private ArrayList<CashApplication> payments;
    private boolean invoiceInEarlyPaymentTerm;
    private boolean commissionCalculated;

    public ARTransaction() {
    }

    public ARTransaction(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }
    public Date getArtransactionDate() {
        return artransactionDate;
    }

    public void setArtransactionDate(Date artransactionDate) {
        this.artransactionDate = artransactionDate;
    }
    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public int getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(int paymenttype) {
        this.paymenttype = paymenttype;
    }
    public String getRemitIdentification() {
        return remitIdentification;
    }

    public void setRemitIdentification(String remitIdentification) {
        this.remitIdentification = remitIdentification;
    }
    public ARTransactionType getARTransactionType() {
        return aRTransactionType;
    }

    public void setARTransactionType(ARTransactionType aRTransactionType) {
        this.aRTransactionType = aRTransactionType;
    }
    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }
    public CustomerLink getDelToCustomerLink() {
        return delToCustomerLink;
    }

    public void setDelToCustomerLink(CustomerLink delToCustomerLink) {
        this.delToCustomerLink = delToCustomerLink;
    }
    public boolean isIsOpen_YN() {
        return isOpen_YN;
    }

    public void setIsOpen_YN(boolean isOpen_YN) {
        this.isOpen_YN = isOpen_YN;
    }
    public double getTotalAppliedAmount() {
        return totalAppliedAmount;
    }

    public void setTotalAppliedAmount(double totalAppliedAmount) {
        this.totalAppliedAmount = totalAppliedAmount;
    }
    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
    public ArrayList getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<CashApplication> payments) {
        this.payments = payments;
    }
    public boolean isInvoiceInEarlyPaymentTerm() {
        return invoiceInEarlyPaymentTerm;
    }

    public void setInvoiceInEarlyPaymentTerm(boolean invoiceInEarlyPaymentTerm) {
        this.invoiceInEarlyPaymentTerm = invoiceInEarlyPaymentTerm;
    }
    public boolean isCommissionCalculated() {
        return commissionCalculated;
    }

    public void setCommissionCalculated(boolean commissionCalculated) {
        this.commissionCalculated = commissionCalculated;
    }
}
