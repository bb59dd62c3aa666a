package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's WebOrder: an order made on the web by date; status 1 entered, 2 confirmed, 3 processed. Only the members that the portal uses. */
public class WebOrder extends PersistentObject {
    private long customerID;
    private int status;
    private long webOrderNumber;

    public WebOrder() {
    }

    public WebOrder(long id) {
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
    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }
}
