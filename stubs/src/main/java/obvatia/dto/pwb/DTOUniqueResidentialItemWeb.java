package obvatia.dto.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's DTOUniqueResidentialItemWeb: a residential item found by its ID code. Only the members that the portal uses. */
public class DTOUniqueResidentialItemWeb extends PersistentObject {
    private long customerID;
    private long stayID;

    public DTOUniqueResidentialItemWeb() {
    }

    public DTOUniqueResidentialItemWeb(long id) {
        super(id);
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
}
