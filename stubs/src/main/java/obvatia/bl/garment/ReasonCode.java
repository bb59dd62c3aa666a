package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ReasonCode: a reason code. Only the members that the portal uses. */
public class ReasonCode extends PersistentObjectDesc {

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    private boolean sales;

    public boolean isSales() {
        return sales;
    }

    public void setSales(boolean sales) {
        this.sales = sales;
    }

    private boolean replacement;

    public boolean isReplacement() {
        return replacement;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }
}
