package obvatia.bl.delivery;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import java.sql.Date;

/** Stand-in for the ABS core library's InternetOrder: an order made from a stock count; status 1 not counted, 2 counted, 3 confirmed (the order made). Only the members that the portal uses. */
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

    private boolean selected;
    private WEBUser webUser;
    private DistributionPoint distributionPoint;
    private long departmentID;
    private long scheduleID;
    private Date countDate;
    private String reference;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public Date getCountDate() {
        return countDate;
    }

    public void setCountDate(Date countDate) {
        this.countDate = countDate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    private String statusDescription;

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
