package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's EmailSetting: an e-mail setting of a plant: to whom which mails go. Only the members that the portal uses. */
public class EmailSetting extends PersistentObject {
    private String code;
    private String emailAddress;
    private long customerID;

    public EmailSetting() {
    }

    public EmailSetting(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    private long documentType;

    public long getDocumentType() {
        return documentType;
    }

    public void setDocumentType(long documentType) {
        this.documentType = documentType;
    }
}
