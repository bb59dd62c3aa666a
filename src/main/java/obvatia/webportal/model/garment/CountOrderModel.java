/*
 * Keeps the selection state of a drill-down from count day to stock count route to internet order,
 * together with cached route and order lists for the current selection. Changing a level clears
 * everything below it, so no child of an old parent stays selected. Routes and orders arrive from
 * outside through setStockCountRoutes and setOrders. The ID-based selectors accept only IDs found
 * in those cached lists. Previous and next navigation walk the orders list around the selected
 * order.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Day;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.util.ABSUtil;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

public class CountOrderModel implements Serializable {

    private int selectedDay;
    private ArrayList<Day> countDays;
    private StockCountSchedule selectedRoute;
    private ArrayList<StockCountSchedule> stockCountRoutes;
    private InternetOrder selectedOrder;
    private ArrayList<InternetOrder> orders;

    /**
     * Starts at day 0 with nothing selected. Orders are cleared explicitly, and stockCountRoutes
     * stays null by field default until set.
     */
    public CountOrderModel(ArrayList<Day> countDays) {
        this.countDays = countDays;
        selectedDay = 0;
        selectedRoute = null;
        selectedOrder = null;
        orders = null;
    }

    /**
     * Counting by route applies only when count days were given: a null or empty list gives false.
     */
    public boolean isUseRoute() {
        return countDays != null && countDays.size() != 0;
    }

    public ArrayList<Day> getCountDays() {
        return countDays;
    }

    public void setSelectedDay(int selectedDay) {
        // Clears caches only on a real change, so posting the same day again keeps the loaded
        // routes. For example, day 2 then 2 keeps them, and 2 then 3 drops routes, route, orders
        // and order.
        if (this.selectedDay != selectedDay) {
            this.selectedDay = selectedDay;
            // invalidate cached data
            stockCountRoutes = null;
            selectedRoute = null;
            orders = null;
            selectedOrder = null;
        }
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public Date getSelectedDate() {
        // Converts the stored day from ABS numbering to a Java day of week, then asks ABSUtil for
        // the next such day after today. It is computed from the system clock on every call.
        return ABSUtil.getNextDayAfterDate(new Date(System.currentTimeMillis()), ABSUtil.fromABSToJavaDayOfWeek(selectedDay));
    }

    /**
     * Reselecting the current route returns early and keeps its orders. Otherwise the ID must be
     * in the cached routes, and setSelectedRoute then clears the orders. An unknown ID, or no
     * cached routes, throws IllegalArgumentException.
     */
    public void setSelectedRouteByID(long ID) {
        if (selectedRoute != null && selectedRoute.getID() == ID) {
            return; // same selected 
        }

        if (stockCountRoutes != null) {
            for (StockCountSchedule scs : stockCountRoutes) {
                if (scs.getID() == ID) {
                    setSelectedRoute(scs);
                    return;
                }
            }

        }
        throw new IllegalArgumentException("Invalid Route ID");
    }

    public void setSelectedRoute(StockCountSchedule selectedRoute) {
        this.selectedRoute = selectedRoute;
        //dependent data cache is invalidated
        orders = null;
        selectedOrder = null;
    }

    public StockCountSchedule getSelectedRoute() {
        return selectedRoute;
    }

    public boolean isAnyRoutePresent() {
        return stockCountRoutes != null && stockCountRoutes.size() != 0;
    }

    public void setStockCountRoutes(ArrayList<StockCountSchedule> stockCountRoutes) {
        this.stockCountRoutes = stockCountRoutes;
    }

    public ArrayList<StockCountSchedule> getStockCountRoutes() {
        return stockCountRoutes;
    }

    /**
     * Follows the same pattern as route selection: the current ID is a no-op, an ID present in
     * orders selects that order, and anything else throws IllegalArgumentException.
     */
    public void setSelectedOrderByID(long ID) {
        //validate order ID
        if (selectedOrder != null && selectedOrder.getID() == ID) {
            return; // same selected order            
        }

        if (orders != null) {
            for (InternetOrder io : orders) {
                if (io.getID() == ID) {
                    setSelectedOrder(io);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Invalid Order ID");
    }

    public void setSelectedOrder(InternetOrder selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    /**
     * Requires a selected order, since its ID is read first. After the IDs are checked to match,
     * only the order lines are copied over, and the rest of the selected order keeps its values.
     */
    public void updateSelectedOrder(InternetOrder updOrder) {
        if (selectedOrder.getID() != updOrder.getID()) {
            throw new IllegalArgumentException("Invalid Upd Order Data");
        }
        selectedOrder.setInternetOrderLines(updOrder.getInternetOrderLines());
    }

    public InternetOrder getSelectedOrder() {
        return selectedOrder;
    }

    public boolean isSelectedOrderEditable() {
        // Requires a selected order. It is editable for every status value except 3.
        return selectedOrder.getStatus() != 3;
    }

    public long getPrevOrderID() {
        // Requires a non-null orders list; indexOf finds the selected order with equals. Index 0
        // or an order not in the list gives -1, and index 2 gives the ID at index 1.
        int currIndex = orders.indexOf(selectedOrder);
        if (currIndex > 0) {
            return orders.get(currIndex - 1).getID();
        }
        return -1;
    }

    public long getNextOrderID() {
        // Requires a non-null orders list. With five orders, the selected order at index 4 gives
        // -1, and index 1 gives the ID at index 2.
        int currIndex = orders.indexOf(selectedOrder);
        if (currIndex < orders.size() - 1) {
            return orders.get(currIndex + 1).getID();
        }
        return -1;
    }

    public boolean isAnyOrderPresent() {
        return orders != null && orders.size() != 0;
    }

    public void setOrders(ArrayList<InternetOrder> orders) {
        this.orders = orders;
    }

    public ArrayList<InternetOrder> getOrders() {
        return orders;
    }
}
