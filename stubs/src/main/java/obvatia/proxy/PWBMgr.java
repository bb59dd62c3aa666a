package obvatia.proxy;

import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: residential clients and their items. */
public class PWBMgr extends AbstractMgr {

    public PWBMgr(Store store) {
        super(store);
    }

    private static boolean hasCode(UniqueResidentialItem item, String idCode, boolean primary) {
        return idCode.equalsIgnoreCase(primary ? item.getPrimaryID() : item.getSecondaryID());
    }

    /** The id of a ragged (out of circulation) item with the code at the plant; 0 when there is none. */
    public long existsRaggedItemForIDcode(String idCode, long plantID, boolean primary) throws ServerArchipelException {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> i.isRagged() && i.getPlantID() == plantID && hasCode(i, idCode, primary));
        return item == null ? 0 : item.getID();
    }

    private long existing(String idCode, long plantID, long clientID, long customerID, boolean primary) {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> !i.isRagged() && i.getPlantID() == plantID
                && hasCode(i, idCode, primary) && (clientID <= 0 || i.getClientID() == clientID) && (customerID <= 0 || i.getCustomerID() == customerID));
        return item == null ? 0 : item.getID();
    }

    /** The id of the item in circulation with the primary code; 0 when there is none. */
    public long existsUniqueResidentialItemForIDcode(String idCode, long plantID, long clientID, boolean seq, long customerID) throws ServerArchipelException {
        return existing(idCode, plantID, clientID, customerID, true);
    }

    public long existsSecondaryUniqueResidentialItemForIDcode(String idCode, long plantID, long clientID, long customerID) throws ServerArchipelException {
        return existing(idCode, plantID, clientID, customerID, false);
    }

    private DTOUniqueResidentialItemWeb found(String idCode, long plantID, boolean primary) {
        UniqueResidentialItem item = store.first(UniqueResidentialItem.class, i -> !i.isRagged() && i.getPlantID() == plantID && hasCode(i, idCode, primary));
        if (item == null) {
            return null;
        }
        DTOUniqueResidentialItemWeb dto = new DTOUniqueResidentialItemWeb(item.getID());
        dto.setCustomerID(item.getCustomerID());
        dto.setStayID(item.getStayID());
        return dto;
    }

    /** The item in circulation with the primary code at the plant, or null. */
    public DTOUniqueResidentialItemWeb existsUniqueResidentialItemForIDcodeAndPlant(String idCode, long plantID, boolean seq) throws ServerArchipelException {
        return found(idCode, plantID, true);
    }

    public DTOUniqueResidentialItemWeb existsSecondaryUniqueResidentialItemForIDcodeAndPlant(String idCode, long plantID) throws ServerArchipelException {
        return found(idCode, plantID, false);
    }
}
