package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/** Stand-in for the ABS core library's WebOrder: an order made on the web by date; status 0 entry in progress, 1 confirmed, 2 packing started. Only the members that the portal uses. */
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

    private Customer customer;
    private Date deliveryDate;
    private Timestamp deadline;
    private String customerReference;
    private boolean selected;
    private String statusText;
    private WEBUser creationWebUser;
    private WEBUser webUser;
    private BusinessUnit processingBusinessUnit;
    private String overruleDelStd;
    private Date orderEntryDate;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
        this.customerID = customer == null ? 0 : customer.getID();
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Timestamp getDeadline() {
        return deadline;
    }

    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public WEBUser getCreationWebUser() {
        return creationWebUser;
    }

    public void setCreationWebUser(WEBUser creationWebUser) {
        this.creationWebUser = creationWebUser;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public BusinessUnit getProcessingBusinessUnit() {
        return processingBusinessUnit;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public String getOverruleDelStd() {
        return overruleDelStd;
    }

    public void setOverruleDelStd(String overruleDelStd) {
        this.overruleDelStd = overruleDelStd;
    }

    public Date getOrderEntryDate() {
        return orderEntryDate;
    }

    public void setOrderEntryDate(Date orderEntryDate) {
        this.orderEntryDate = orderEntryDate;
    }
}
