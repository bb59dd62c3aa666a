package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's UniqueResidentialItem: a labelled item of a residential client. Only the members that the portal uses. */
public class UniqueResidentialItem extends PersistentObject {
    private String primaryID;
    private String secondaryID;
    private long plantID;
    private long clientID;
    private long customerID;
    private long stayID;
    private boolean ragged;

    public UniqueResidentialItem() {
    }

    public UniqueResidentialItem(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }
    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
    }
    public long getPlantID() {
        return plantID;
    }

    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }
    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public long getStayID() {
        return stayID;
    }

    public void setStayID(long stayID) {
        this.stayID = stayID;
    }
    public boolean isRagged() {
        return ragged;
    }

    public void setRagged(boolean ragged) {
        this.ragged = ragged;
    }
}
