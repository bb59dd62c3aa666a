package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Wearer: a wearer of garments. Only the members that the portal uses. */
public class Wearer extends PersistentObject {
    private long wearerNumber;
    private String fullName;
    private String emailAddress;
    private String password;

    public Wearer() {
    }

    public Wearer(long id) {
        super(id);
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
