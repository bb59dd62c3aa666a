package obvatia.proxy;

import java.util.List;
import obvatia.util.ABSUtil;
import obvatia.exceptions.ServerArchipelException;
/** Part of the stand-in application server: contracts, standard deliveries and planned data. */
public class ContractMgr extends AbstractMgr {

    public ContractMgr(Store store) {
        super(store);
    }

    /** Links key: the days of the week (1 Monday .. 7 Sunday) on which the customer is delivered. */
    static String deliveryDaysKey(long customerID) {
        return "customer.deliverydays." + customerID;
    }

    /** Whether the customer is delivered on the day of the date; a customer without delivery days is every day. */
    public boolean isCustomerVisited(long date, long customerID, boolean checkHolidays) throws ServerArchipelException {
        List<Long> days = store.getLinks(deliveryDaysKey(customerID));
        return days.isEmpty() || days.contains((long) ABSUtil.getABSDayOfWeek(new java.util.Date(date)));
    }

    /** The first delivery date of the customer after the date. */
    public long getNextDeliveryDate(long date, long customerID, long distributionPointID, int deliveryDayDetermination, boolean checkHolidays)
            throws ServerArchipelException {
        java.util.Date next = new java.util.Date(date);
        do {
            next = ABSUtil.getNextDayAfterDate(next, ABSUtil.fromABSToJavaDayOfWeek(ABSUtil.getABSDayOfWeek(next) % 7 + 1));
        } while (!isCustomerVisited(next.getTime(), customerID, checkHolidays));
        return next.getTime();
    }
}
