package obvatia.proxy;

import obvatia.bl.garment.Flag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/** Part of the stand-in application server: garments, wearers and lockers. */
public class GarmentMgr extends AbstractMgr {

    public GarmentMgr(Store store) {
        super(store);
    }

    /** The flags of the type (4: residential items). */
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, long languageID, boolean all) throws ServerArchipelException {
        return store.find(Flag.class, f -> f.getClass() == Flag.class && f.getFlagType() == flagType);
    }

    /** As every manager; of the flags only the definitions, not the flags set on items (their subclasses). */
    @Override
    @SuppressWarnings("rawtypes")
    public ArrayList genericGetAll(SelectionCriteria sc, Class<?> type) throws ServerArchipelException {
        ArrayList all = super.genericGetAll(sc, type);
        if (type == Flag.class) {
            all.removeIf(f -> f.getClass() != Flag.class);
        }
        return all;
    }
}
