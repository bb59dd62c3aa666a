package obvatia.bl.scan;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's UniqueItemFixedInfo: the fixed data of a unique garment. Only the members that the portal uses. */
public class UniqueItemFixedInfo extends PersistentObject {
    private Date lastIssueDate;
    private Date firstInScanDate;

    public UniqueItemFixedInfo() {
    }

    public UniqueItemFixedInfo(long id) {
        super(id);
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }
    public Date getFirstInScanDate() {
        return firstInScanDate;
    }

    public void setFirstInScanDate(Date firstInScanDate) {
        this.firstInScanDate = firstInScanDate;
    }
}
