package obvatia.proxy;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

/** Part of the stand-in application server: workstations and ID code configurations. */
public class ConfigurationMgr extends AbstractMgr {

    public ConfigurationMgr(Store store) {
        super(store);
    }

    public Workstation getWorkstation(String code) throws ServerArchipelException {
        Workstation ws = store.first(Workstation.class, w -> w.getCode().equalsIgnoreCase(code));
        if (ws == null) {
            throw new ExhaustedResultSetException("Workstation " + code);
        }
        return ws;
    }

    /** The configurations that meet the criteria; "customerActivitiesBUs" names the business units, "bu_plantID" their plant. */
    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
        Object bus = sc.getValue("customerActivitiesBUs");
        Object plantID = sc.getValue("bu_plantID");
        return store.find(UniqueIdConfiguration.class, u -> sc.matches(u)
                && (bus == null || ((Collection<?>) bus).stream().anyMatch(b -> ((PersistentObject) b).getID() == u.getBusinessUnit().getID()))
                && (plantID == null || u.getBusinessUnit().getPlant().getID() == ((Number) plantID).longValue()));
    }

    /** Who last changed the record of the table (CLIENT, CLIENTBILLINGINFO ...) with the id, and when. */
    public POUpdateInfo getPOUpdateInfo(String table, long id) throws ServerArchipelException {
        return getPOUpdateInfo(table, table + "_ID", id);
    }

    /** Who last changed the record of the table whose column holds the id, and when; the billing info of a client is kept with the client. */
    public POUpdateInfo getPOUpdateInfo(String table, String column, long id) throws ServerArchipelException {
        PersistentObject po;
        if ("CLIENT".equalsIgnoreCase(table)) {
            po = store.load(id, Client.class);
        } else if ("CLIENTBILLINGINFO".equalsIgnoreCase(table) && "CLIENT_ID".equalsIgnoreCase(column)) {
            po = store.load(id, ClientResident.class).getBillingInfo();
        } else {
            throw new NoDataFoundException(table + " " + id);
        }
        POUpdateInfo info = new POUpdateInfo(po.getID());
        info.setSystemUserID(po.getSystemUserID());
        info.setTimestamp(po.getTimestamp());
        return info;
    }
}
