package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;
/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }

    /** The first delivery day on or after a date (its long) on which a work order can be delivered: the next working day. */
    public long getNeededDateForWOrkOrderGeneration(long date, long customerID, long deliveryPointID, int type, boolean web, long a, long b, int c)
            throws ServerArchipelException {
        java.time.LocalDate d = new java.sql.Date(date < 0 ? System.currentTimeMillis() : date).toLocalDate();
        while (d.getDayOfWeek().getValue() > 5) {
            d = d.plusDays(1);
        }
        return java.sql.Date.valueOf(d).getTime();
    }
}
