package obvatia.proxy;

/** Part of the stand-in application server: scans of items and OR packs. */
public class ScanMgr extends AbstractMgr {

    public ScanMgr(Store store) {
        super(store);
    }
}
