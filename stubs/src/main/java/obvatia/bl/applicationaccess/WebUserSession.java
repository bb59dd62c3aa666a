package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

/** Stand-in for the ABS core library's WebUserSession: a session of a web user. Only the members that the portal uses. */
public class WebUserSession extends PersistentObject {
    private String webSessionID;
    private Customer customer;
    private WEBUser webUser;

    public WebUserSession() {
    }

    public WebUserSession(long id) {
        super(id);
    }

    public String getWebSessionID() {
        return webSessionID;
    }

    public void setWebSessionID(String webSessionID) {
        this.webSessionID = webSessionID;
    }
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
