package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Timestamp;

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

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    private Status lastStatus;

    public Status getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Status lastStatus) {
        this.lastStatus = lastStatus;
    }

    private Timestamp statusChangeDate;

    public Timestamp getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    private Stay stay;

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    private Stay lastStay;

    public Stay getLastStay() {
        return lastStay;
    }

    public void setLastStay(Stay lastStay) {
        this.lastStay = lastStay;
    }

    private Timestamp lastStayDate;

    public Timestamp getLastStayDate() {
        return lastStayDate;
    }

    public void setLastStayDate(Timestamp lastStayDate) {
        this.lastStayDate = lastStayDate;
    }

    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private BusinessUnit businessunit;

    public BusinessUnit getBusinessunit() {
        return businessunit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }
}
