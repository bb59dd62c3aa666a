package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

/** Stand-in for the ABS core library's StatementLine: a line of a statement: one transaction of the debtor. Only the members that the portal uses. */
public class StatementLine extends PersistentObject {
    private Date transactionDate;
    private CustomerLink delToCustomer;
    private ARTransactionType transaction;
    private String debitCredit;
    private String transactionReference;
    private double amount;
    private boolean typeInvoice;

    public StatementLine() {
    }

    public StatementLine(long id) {
        super(id);
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
    public CustomerLink getDelToCustomer() {
        return delToCustomer;
    }

    public void setDelToCustomer(CustomerLink delToCustomer) {
        this.delToCustomer = delToCustomer;
    }
    public ARTransactionType getTransaction() {
        return transaction;
    }

    public void setTransaction(ARTransactionType transaction) {
        this.transaction = transaction;
    }
    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }
    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public boolean isTypeInvoice() {
        return typeInvoice;
    }

    public void setTypeInvoice(boolean typeInvoice) {
        this.typeInvoice = typeInvoice;
    }
}
