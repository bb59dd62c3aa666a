package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

/** Stand-in for the ABS core library's ClientContactPerson: a contact person of a residential client. Only the members that the portal uses. */
public class ClientContactPerson extends PersistentObject {
    private long clientID;
    private long number;
    private String name;
    private byte contactType;
    private Address address;
    private int sendInvoiceBy;
    private boolean invoiceContactPerson;

    public ClientContactPerson() {
    }

    public ClientContactPerson(long id) {
        super(id);
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }
    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public byte getContactType() {
        return contactType;
    }

    public void setContactType(byte contactType) {
        this.contactType = contactType;
    }
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }
    public boolean isInvoiceContactPerson() {
        return invoiceContactPerson;
    }

    public void setInvoiceContactPerson(boolean invoiceContactPerson) {
        this.invoiceContactPerson = invoiceContactPerson;
    }
}
