package obvatia.bl.delivery;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's InternetOrder: an order made from a stock count; status 1 counted, 2 confirmed, 3 processed. Only the members that the portal uses. */
public class InternetOrder extends PersistentObject {
    private long customerID;
    private int status;
    private ArrayList<InternetOrderLine> internetOrderLines;

    public InternetOrder() {
    }

    public InternetOrder(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public ArrayList<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines) {
        this.internetOrderLines = internetOrderLines;
    }
}
