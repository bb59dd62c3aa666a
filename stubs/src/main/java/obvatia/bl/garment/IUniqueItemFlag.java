package obvatia.bl.garment;

/** Stand-in for the ABS core library's IUniqueItemFlag: a flag set on one unique item. */
public interface IUniqueItemFlag {

    void setUniqueItemID(long uniqueItemID);

    long getUniqueItemID();
}
