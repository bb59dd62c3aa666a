package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's PaymentTerms: the payment terms of a debtor. Only the members that the portal uses. */
public class PaymentTerms extends PersistentObjectDesc {
    private int days;

    public PaymentTerms() {
    }

    public PaymentTerms(long id) {
        super(id);
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
