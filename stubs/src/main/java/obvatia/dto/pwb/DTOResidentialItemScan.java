package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;
import obvatia.dto.scan.IScanTransactionTypeHolder;
import java.sql.Timestamp;

/** Stand-in for the ABS core library's DTOResidentialItemScan: a scan of a residential item. Only the members that the portal uses. */
public class DTOResidentialItemScan extends PersistentObject implements IScanTransactionTypeHolder {

    public DTOResidentialItemScan() {
    }

    public DTOResidentialItemScan(long id) {
        super(id);
    }

    private Timestamp scanTimestamp;

    public Timestamp getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(Timestamp scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    private long transactionTypeId;

    public long getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setTransactionTypeId(long transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    private long uniqueResidentialItemID;

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    private String scanStation;

    public String getScanStation() {
        return scanStation;
    }

    public void setScanStation(String scanStation) {
        this.scanStation = scanStation;
    }
}
