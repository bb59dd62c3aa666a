package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Client: a residential client. Only the members that the portal uses. */
public class Client extends PersistentObject {
    private long clientNumber;
    private String name;

    public Client() {
    }

    public Client(long id) {
        super(id);
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(long clientNumber) {
        this.clientNumber = clientNumber;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
