package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/** Stand-in for the ABS core library's WebMenuGroup: a group of the web menu with its dialogs. */
public class WebMenuGroup extends PersistentObjectDesc {

    private ArrayList<WebMenuDialog> allMenuDialogs = new ArrayList<>();

    public WebMenuGroup() {
    }

    public WebMenuGroup(long id, String code, String description) {
        super(id, code, description);
    }

    public ArrayList<WebMenuDialog> getAllMenuDialogs() {
        return allMenuDialogs;
    }

    public void setAllMenuDialogs(ArrayList<WebMenuDialog> allMenuDialogs) {
        this.allMenuDialogs = allMenuDialogs;
    }
}
