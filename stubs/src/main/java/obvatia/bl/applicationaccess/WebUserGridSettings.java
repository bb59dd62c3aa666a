package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's WebUserGridSettings: the saved state of one grid of a web user. Only the members that the portal uses. */
public class WebUserGridSettings extends PersistentObject {
    private long webUserID;
    private String grid;
    private String value;

    public WebUserGridSettings() {
    }

    public WebUserGridSettings(long id) {
        super(id);
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }
    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
