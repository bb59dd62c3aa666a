package obvatia.proxy;

import obvatia.bl.garment.Flag;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/** Part of the stand-in application server: garments, wearers and lockers. */
public class GarmentMgr extends AbstractMgr {

    public GarmentMgr(Store store) {
        super(store);
    }

    /** The flags of the type (4: residential items). */
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, long languageID, boolean all) throws ServerArchipelException {
        return store.find(Flag.class, f -> f.getFlagType() == flagType);
    }
}
