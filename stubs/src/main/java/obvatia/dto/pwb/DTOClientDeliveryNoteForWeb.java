package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DTOClientDeliveryNoteForWeb: a client delivery note as the web portal lists it. Only the members that the portal uses. */
public class DTOClientDeliveryNoteForWeb extends PersistentObject {

    public DTOClientDeliveryNoteForWeb() {
    }

    public DTOClientDeliveryNoteForWeb(long id) {
        super(id);
    }

    private long clientID;
    private long deliveryNoteNumber;
    private java.sql.Date deliveryDate;
    private int quantity;

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getDeliveryNoteNumber() {
        return deliveryNoteNumber;
    }

    public void setDeliveryNoteNumber(long deliveryNoteNumber) {
        this.deliveryNoteNumber = deliveryNoteNumber;
    }

    public java.sql.Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(java.sql.Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** The pieces delivered to the client. */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
