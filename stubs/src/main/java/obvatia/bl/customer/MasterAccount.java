package obvatia.bl.customer;

/** Stand-in for the ABS core library's MasterAccount: the customer that heads a group of customers. */
public class MasterAccount extends Customer {

    public MasterAccount() {
    }

    public MasterAccount(long id) {
        super(id);
    }
}
