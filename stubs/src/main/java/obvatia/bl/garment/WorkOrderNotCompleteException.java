package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

/** Stand-in for the ABS core library's WorkOrderNotCompleteException: a work order was made without all its lines. */
public class WorkOrderNotCompleteException extends ServerArchipelException {

    public WorkOrderNotCompleteException(String message) {
        super(message);
    }
}
