package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Status: a status of a record. Only the members that the portal uses. */
public class Status extends PersistentObjectDesc {

    public Status() {
    }

    public Status(long id) {
        super(id);
    }

    private String statusType;

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }
}
