package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Dialog: a dialog of the applications, its code such as WebInvoices. Only the members that the portal uses. */
public class Dialog extends PersistentObjectDesc {
    private String description;

    public Dialog() {
    }

    public Dialog(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
