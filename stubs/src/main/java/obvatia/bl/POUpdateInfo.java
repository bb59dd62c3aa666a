package obvatia.bl;

/** Stand-in for the ABS core library's POUpdateInfo: who changed a record and when. Only the members that the portal uses. */
public class POUpdateInfo extends PersistentObject {

    public POUpdateInfo() {
    }

    public POUpdateInfo(long id) {
        super(id);
    }

}
