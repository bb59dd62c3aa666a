package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CashApplication: an amount of a credit transaction applied to a debit transaction. Only the members that the portal uses. */
public class CashApplication extends PersistentObject {
    private ARTransaction debitARTransaction;
    private ARTransaction creditARTransaction;
    private double amount;
    private Date applicationDate;

    public CashApplication() {
    }

    public CashApplication(long id) {
        super(id);
    }

    public ARTransaction getDebitARTransaction() {
        return debitARTransaction;
    }

    public void setDebitARTransaction(ARTransaction debitARTransaction) {
        this.debitARTransaction = debitARTransaction;
    }
    public ARTransaction getCreditARTransaction() {
        return creditARTransaction;
    }

    public void setCreditARTransaction(ARTransaction creditARTransaction) {
        this.creditARTransaction = creditARTransaction;
    }
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public Date getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(Date applicationDate) {
        this.applicationDate = applicationDate;
    }
}
