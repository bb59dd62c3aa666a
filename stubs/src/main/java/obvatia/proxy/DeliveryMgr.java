package obvatia.proxy;

import java.sql.Timestamp;
import java.util.Calendar;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }

    /** The number of containers that the delivery note went out in. */
    public int getNumberOfContainersPerDeliveryNote(long packingNoteID) throws obvatia.exceptions.ServerArchipelException {
        return store.load(packingNoteID, obvatia.bl.delivery.PackingNote.class).getNumberOfContainers();
    }

    /** The deadline of orders for a delivery date: the day before at the plant's WEBORDERDEADLINEHOUR (12 when not set). */
    public Timestamp getOrderDeadLine(long plantID, long deliveryDate) throws ServerArchipelException {
        Plant plant = store.load(plantID, Plant.class);
        Object hour = store.getSetting(plant.getCode(), "WEBORDERDEADLINEHOUR");
        Calendar c = Calendar.getInstance();
        c.setTime(ABSUtil.fromLongToDate(deliveryDate));
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour == null ? 12 : ((Number) hour).intValue());
        return new Timestamp(c.getTimeInMillis());
    }

    /** Whether packing has started for the distribution point on the delivery date: a web order of it past confirmation. */
    public boolean existsNewPackingNoteforDistribPoint(long distributionPointID, long deliveryDate) throws ServerArchipelException {
        for (WebOrderLine l : store.find(WebOrderLine.class, l -> l.getDistributionPoint().getID() == distributionPointID && l.getQuantityOrdered() > 0)) {
            WebOrder o = store.load(l.getWebOrderID(), WebOrder.class);
            if (o.getStatus() >= 2 && o.getDeliveryDate() != null && ABSUtil.compareSQLDates(o.getDeliveryDate(), new java.util.Date(deliveryDate)) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The status of the type (such as UR, residential items) with the code; NoDataFoundException when there is none. */
    public Status getStatus(String statusType, String code) throws ServerArchipelException {
        Status status = store.first(Status.class, s -> statusType.equals(s.getStatusType()) && code.equals(s.getCode()));
        if (status == null) {
            throw new NoDataFoundException("Status " + statusType + " " + code);
        }
        return status;
    }

    static obvatia.bl.product.ProductLink productLink(obvatia.bl.product.Product product) {
        obvatia.bl.product.ProductLink link = new obvatia.bl.product.ProductLink(product.getID());
        link.setCode(product.getCode());
        link.setAllDescriptions(product.getAllDescriptions());
        return link;
    }

    /**
     * The consumption points of the customer's departments that the web user may see (those of the stock count schedule, when one is
     * given), by department and number, with their stock count state.
     */
    public java.util.ArrayList<obvatia.bl.customer.DepartmentStockForWeb> getDepartmentStockForWeb(long customerID, long webUserID, long date,
            long stockCountID) throws obvatia.exceptions.ServerArchipelException {
        java.util.List<Long> scheduled = stockCountID > 0 ? store.load(stockCountID, obvatia.bl.delivery.StockCountSchedule.class).getDistributionPointIDs() : null;
        java.util.ArrayList<obvatia.bl.customer.DepartmentStockForWeb> dips = new java.util.ArrayList<>();
        for (obvatia.bl.customer.Department d : new WebPortalMgr(store).getAllDepartmentsPerWEBCustomer(webUserID, customerID)) {
            for (obvatia.bl.customer.DistributionPoint dp : new CustomerMgr(store).getAllDistributionPointsPerDepartment(d.getID(), true)) {
                if (scheduled != null && !scheduled.contains(dp.getID())) {
                    continue;
                }
                obvatia.bl.customer.DepartmentStockForWeb dsw = new obvatia.bl.customer.DepartmentStockForWeb(dp.getID());
                dsw.setDepartmentID(d.getID());
                dsw.setDepartmentNumber(d.getNumber());
                dsw.setDepartmentDescription(d.getDescription());
                dsw.setDistributionPointID(dp.getID());
                dsw.setDistributionNumber(dp.getDistributionPointNumber());
                dsw.setDistributionDescription(dp.getDescription());
                dsw.setBulkDeliveriesDept(d.isBulkDeliveries());
                dips.add(dsw);
            }
        }
        return dips;
    }

    /**
     * What there is to allocate from one consumption point to another on the date: the allocations made between them, and what was
     * delivered to the source (allocations from no consumption point, 0) and is not yet allocated to others, as the quantity to allocate.
     */
    public java.util.ArrayList<obvatia.bl.delivery.AllocationTransaction> getDeliveriesToAllocatePerDepartment(long customerID, long languageID, long date,
            long fromDistributionPointID, long toDistributionPointID, long stockCountID, boolean withUsage) throws obvatia.exceptions.ServerArchipelException {
        long day = obvatia.util.ABSUtil.getDateWithoutTime(date);
        java.util.ArrayList<obvatia.bl.delivery.AllocationTransaction> ofDay = store.find(obvatia.bl.delivery.AllocationTransaction.class,
                x -> x.getAllocationDate().getTime() == day);
        java.util.ArrayList<obvatia.bl.delivery.AllocationTransaction> list = new java.util.ArrayList<>();
        for (obvatia.bl.delivery.AllocationTransaction at : ofDay) {
            if (at.getFromDistributionPointID() == fromDistributionPointID && at.getToDistributionPointID() == toDistributionPointID) {
                list.add(at);
            }
        }
        for (obvatia.bl.delivery.AllocationTransaction delivered : ofDay) {
            long sdl = delivered.getSizeDefinitionLink().getID();
            if (delivered.getFromDistributionPointID() != 0 || delivered.getToDistributionPointID() != fromDistributionPointID
                    || list.stream().anyMatch(x -> x.getSizeDefinitionLink().getID() == sdl)) {
                continue;
            }
            int left = 0;
            for (obvatia.bl.delivery.AllocationTransaction x : ofDay) {
                if (x.getSizeDefinitionLink().getID() == sdl && x.getToDistributionPointID() == fromDistributionPointID && x.getFromDistributionPointID() == 0) {
                    left += x.getQuantity();
                } else if (x.getSizeDefinitionLink().getID() == sdl && x.getFromDistributionPointID() == fromDistributionPointID) {
                    left -= x.getQuantity();
                }
            }
            obvatia.bl.delivery.AllocationTransaction line = Store.copy(delivered);
            line.setID(0);
            line.setFromDistributionPointID(fromDistributionPointID);
            line.setToDistributionPointID(toDistributionPointID);
            line.setOnHand(0);
            line.setQuantity(Math.max(0, left));
            list.add(line);
        }
        return list;
    }

    /** The first delivery day on or after a date (its long) on which a work order can be delivered: the next working day. */
    public long getNeededDateForWOrkOrderGeneration(long date, long customerID, long deliveryPointID, int type, boolean web, long a, long b, int c)
            throws ServerArchipelException {
        java.time.LocalDate d = new java.sql.Date(date <= 0 ? System.currentTimeMillis() : date).toLocalDate();
        while (d.getDayOfWeek().getValue() > 5) {
            d = d.plusDays(1);
        }
        return java.sql.Date.valueOf(d).getTime();
    }
}
