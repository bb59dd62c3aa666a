package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;

/** Stand-in for the ABS core library's WebUserSearchSettings: a saved search value of a web user. Only the members that the portal uses. */
public class WebUserSearchSettings extends PersistentObject {
    private WEBUser webUser;
    private String page;
    private String property;
    private String value;

    public WebUserSearchSettings() {
    }

    public WebUserSearchSettings(long id) {
        super(id);
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
