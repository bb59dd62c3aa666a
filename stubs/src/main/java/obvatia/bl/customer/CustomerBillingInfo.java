package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerBillingInfo: the billing settings of a customer. Only the members that the portal uses. */
public class CustomerBillingInfo extends PersistentObject {
    private PaymentTerms paymentTerms;

    public CustomerBillingInfo() {
    }

    public CustomerBillingInfo(long id) {
        super(id);
    }

    public PaymentTerms getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(PaymentTerms paymentTerms) {
        this.paymentTerms = paymentTerms;
    }
}
