package obvatia.proxy;

import obvatia.exceptions.ServerArchipelException;

/** Part of the stand-in application server: the server's own state. It has no SQL database and no SNMP agent. */
public class AppServerMgr extends AbstractMgr {

    public AppServerMgr(Store store) {
        super(store);
    }

    public boolean isSnmpAgentEnabled() throws ServerArchipelException {
        return false;
    }

    /** The stand-in keeps no SQL database: a report's statement counts no rows. */
    public long getResultSqlCount(String sql) throws ServerArchipelException {
        return 0;
    }
}
