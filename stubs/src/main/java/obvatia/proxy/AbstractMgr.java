package obvatia.proxy;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/** Part of the stand-in application server: what every manager offers, the generic record operations on the store. */
public abstract class AbstractMgr {

    protected final Store store;

    protected AbstractMgr(Store store) {
        this.store = store;
    }

    public long genericCreate(PersistentObject po) throws ServerArchipelException {
        return store.create(po);
    }

    public PersistentObject genericLoad(long id, Class<?> type) throws ServerArchipelException {
        return (PersistentObject) store.load(id, type);
    }

    public void genericUpdate(PersistentObject po) throws ServerArchipelException {
        store.update(po);
    }

    public void genericDelete(PersistentObject po) throws ServerArchipelException {
        store.delete(po);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ArrayList genericGetAll(SelectionCriteria sc, Class<?> type) throws ServerArchipelException {
        return store.find((Class) type, o -> sc == null || sc.matches(o));
    }

    public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
        store.delete((PersistentObject) store.load(id, type));
    }
}
