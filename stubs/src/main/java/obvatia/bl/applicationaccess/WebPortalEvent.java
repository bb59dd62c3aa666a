/*
 * Records one web user action as fields: customer, plant, user, menu dialog, event type, session
 * number, date and details text, each set and read without checks.
 */
package obvatia.bl.applicationaccess;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;

/** Stand-in for the ABS core library's WebPortalEvent: what a web user did. Only the members that the portal uses. */
public class WebPortalEvent extends PersistentObject {
    private Customer customer;
    private String details;
    private Date eventDate;
    private Plant plant;
    private long sessionNumber;
    private WebEventType webEventType;
    private WebMenuDialog webMenuDialog;
    private WEBUser webUser;

    public WebPortalEvent() {
    }

    public WebPortalEvent(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }
    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }
    public long getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(long sessionNumber) {
        this.sessionNumber = sessionNumber;
    }
    public WebEventType getWebEventType() {
        return webEventType;
    }

    public void setWebEventType(WebEventType webEventType) {
        this.webEventType = webEventType;
    }
    public WebMenuDialog getWebMenuDialog() {
        return webMenuDialog;
    }

    public void setWebMenuDialog(WebMenuDialog webMenuDialog) {
        this.webMenuDialog = webMenuDialog;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
