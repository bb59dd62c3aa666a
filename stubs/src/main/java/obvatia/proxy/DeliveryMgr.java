package obvatia.proxy;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }

    /** The status of the type (such as UR, residential items) with the code; NoDataFoundException when there is none. */
    public Status getStatus(String statusType, String code) throws ServerArchipelException {
        Status status = store.first(Status.class, s -> statusType.equals(s.getStatusType()) && code.equals(s.getCode()));
        if (status == null) {
            throw new NoDataFoundException("Status " + statusType + " " + code);
        }
        return status;
    }
}
