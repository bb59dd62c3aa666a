package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's WorkOrderStatus: the status of a work order, by code (05 entered, 99 cancelled). Only the members that the portal uses. */
public class WorkOrderStatus extends PersistentObjectDesc {

    public WorkOrderStatus() {
    }

    public WorkOrderStatus(long id) {
        super(id);
    }

    public WorkOrderStatus(long id, String code, String description) {
        super(id, code, description);
    }
}
