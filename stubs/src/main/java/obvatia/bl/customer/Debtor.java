package obvatia.bl.customer;

/** Stand-in for the ABS core library's Debtor: the customer that is invoiced. */
public class Debtor extends Customer {

    public Debtor() {
    }

    public Debtor(long id) {
        super(id);
    }
}
