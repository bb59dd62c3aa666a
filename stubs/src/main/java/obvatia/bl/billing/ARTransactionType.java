package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's ARTransactionType: the type of an AR transaction (1 invoice). Only the members that the portal uses. */
public class ARTransactionType extends PersistentObjectDesc {
    private int typeNumber;
    private String factoryDescription;

    public ARTransactionType() {
    }

    public ARTransactionType(long id) {
        super(id);
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }
    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
}
