package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's SysUserProfile: a user of the application server. Only the members that the portal uses. */
public class SysUserProfile extends PersistentObjectDesc {
    private String name;
    private String password;

    public SysUserProfile() {
    }

    public SysUserProfile(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
