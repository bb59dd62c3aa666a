package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Currency: a currency, with the decimals its amounts are rounded to. Only the members that the portal uses. */
public class Currency extends PersistentObjectDesc {
    private int decimals;

    public Currency() {
    }

    public Currency(long id) {
        super(id);
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
