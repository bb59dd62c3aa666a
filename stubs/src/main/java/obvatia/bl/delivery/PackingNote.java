package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;

/** Stand-in for the ABS core library's PackingNote: a delivery note (origin 3: a correction ticket). Only the members that the portal uses. */
public class PackingNote extends PersistentObject {
    private long customerID;
    private long noteNumber;
    private Date deliveryDate;
    private int origin;
    private DeliveryPoint deliveryPoint;
    private String referenceNumber;
    private long invoiceNumber;
    private long consignmentNoteNumber;
    private int numberOfContainers;
    private String remark;

    public PackingNote() {
    }

    public PackingNote(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
    public long getConsignmentNoteNumber() {
        return consignmentNoteNumber;
    }

    public void setConsignmentNoteNumber(long consignmentNoteNumber) {
        this.consignmentNoteNumber = consignmentNoteNumber;
    }
    public int getNumberOfContainers() {
        return numberOfContainers;
    }

    public void setNumberOfContainers(int numberOfContainers) {
        this.numberOfContainers = numberOfContainers;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
