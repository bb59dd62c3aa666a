package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: helper records and lookups. */
public class HelperMgr extends AbstractMgr {

    public HelperMgr(Store store) {
        super(store);
    }

    /** A record by id; a wearer comes with his employments, as the server loads him. */
    @Override
    public PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException {
        PersistentObject po = super.genericLoad(id, type);
        if (po instanceof Wearer) {
            Wearer w = (Wearer) po;
            w.setWearerEmployments(store.find(WearerEmployment.class, e -> e.getWearer() != null && e.getWearer().getID() == id));
            for (WearerEmployment e : w.getWearerEmployments()) {
                e.setWearer(store.load(id, Wearer.class));
                GarmentMgr.hydrate(store, e);
            }
        }
        return po;
    }
}
