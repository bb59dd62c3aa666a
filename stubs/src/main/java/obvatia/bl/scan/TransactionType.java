package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's TransactionType: a scan transaction type. Only the members that the portal uses. */
public class TransactionType extends PersistentObjectDesc {
    private String factoryDescription;

    public TransactionType() {
    }

    public TransactionType(long id) {
        super(id);
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
}
