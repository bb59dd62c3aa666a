package obvatia.proxy;

/** Part of the stand-in application server: helper records and lookups. */
public class HelperMgr extends AbstractMgr {

    public HelperMgr(Store store) {
        super(store);
    }
}
