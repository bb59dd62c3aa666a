package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's ConsignmentNote: a consignment note: the deliveries of one day to a customer. Only the members that the portal uses. */
public class ConsignmentNote extends PersistentObject {
    private long customerID;
    private long noteNumber;
    private Date deliveryDate;
    private int numberOfDeliveryNotes;

    public ConsignmentNote() {
    }

    public ConsignmentNote(long id) {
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
    public int getNumberOfDeliveryNotes() {
        return numberOfDeliveryNotes;
    }

    public void setNumberOfDeliveryNotes(int numberOfDeliveryNotes) {
        this.numberOfDeliveryNotes = numberOfDeliveryNotes;
    }
}
