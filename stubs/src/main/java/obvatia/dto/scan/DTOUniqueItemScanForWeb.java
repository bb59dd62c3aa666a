package obvatia.dto.scan;

import java.io.Serializable;
import java.sql.Timestamp;

/** Stand-in for the ABS core library's DTOUniqueItemScanForWeb: a scan of a unique garment as the web portal shows it. */
public class DTOUniqueItemScanForWeb implements IScanTransactionTypeHolder, Serializable {
    private long uniqueItemID;
    private Timestamp scanTimestamp;
    private long transactionTypeId;
    private String transactionTypeDescription;
    private String location;

    public long getUniqueItemID() {
        return uniqueItemID;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }

    @Override
    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    @Override
    public long getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setTransactionTypeId(long transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    public String getTransactionTypeDescription() {
        return transactionTypeDescription;
    }

    public void setTransactionTypeDescription(String transactionTypeDescription) {
        this.transactionTypeDescription = transactionTypeDescription;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
