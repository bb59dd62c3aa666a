package obvatia.bl.scan;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's UniqueItemScan: a scan of a unique garment: when, where and what happened. Only the members that the portal uses. */
public class UniqueItemScan extends PersistentObject {
    private long uniqueItemID;
    private Timestamp scanTimestamp;
    private TransactionType transactionType;
    private String location;

    public UniqueItemScan() {
    }

    public UniqueItemScan(long id) {
        super(id);
    }

    public long getUniqueItemID() {
        return uniqueItemID;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }
    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }
    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
