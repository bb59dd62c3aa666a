package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.NoDataFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Logger;

/**
 * Part of the stand-in application server: the in-memory store that every manager works on.
 * Records are kept per class and id; what goes in and comes out is a copy, as over the wire.
 * Beside the records: system settings and modules per plant, links between records, and the outbox.
 */
public class Store {

    private static final Logger LOG = Logger.getLogger(Store.class.getName());

    private final Map<Class<?>, Map<Long, PersistentObject>> tables = new HashMap<>();
    private final Map<String, Map<String, Object>> settings = new HashMap<>();
    private final Map<String, Map<String, String>> modules = new HashMap<>();
    private final Map<String, List<Long>> links = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private long nextId = 1000;

    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        if (o == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot copy " + o, e);
        }
    }

    /** Stores a new record, giving it an id when it has none; returns the id. */
    public synchronized long create(PersistentObject po) {
        if (po.getID() <= 0) {
            po.setID(nextId++);
        }
        tables.computeIfAbsent(po.getClass(), c -> new LinkedHashMap<>()).put(po.getID(), copy(po));
        return po.getID();
    }

    public synchronized void update(PersistentObject po) throws NoDataFoundException {
        Map<Long, PersistentObject> table = tables.get(po.getClass());
        if (table == null || !table.containsKey(po.getID())) {
            throw new NoDataFoundException(po.getClass().getSimpleName() + " " + po.getID());
        }
        table.put(po.getID(), copy(po));
    }

    public synchronized void delete(PersistentObject po) throws NoDataFoundException {
        Map<Long, PersistentObject> table = tables.get(po.getClass());
        if (table == null || table.remove(po.getID()) == null) {
            throw new NoDataFoundException(po.getClass().getSimpleName() + " " + po.getID());
        }
    }

    /** The record of the class (or of a subclass) with the id. */
    public synchronized <T> T load(long id, Class<T> type) throws NoDataFoundException {
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> e : tables.entrySet()) {
            if (type.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id)) {
                return type.cast(copy(e.getValue().get(id)));
            }
        }
        throw new NoDataFoundException(type.getSimpleName() + " " + id);
    }

    /** The records of the class and its subclasses that pass the filter, in the order they were made. */
    public synchronized <T> ArrayList<T> find(Class<T> type, Predicate<? super T> filter) {
        ArrayList<T> result = new ArrayList<>();
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> e : tables.entrySet()) {
            if (type.isAssignableFrom(e.getKey())) {
                for (PersistentObject po : e.getValue().values()) {
                    T t = type.cast(po);
                    if (filter.test(t)) {
                        result.add(copy(t));
                    }
                }
            }
        }
        result.sort((a, b) -> Long.compare(((PersistentObject) a).getID(), ((PersistentObject) b).getID()));
        return result;
    }

    public <T> ArrayList<T> all(Class<T> type) {
        return find(type, t -> true);
    }

    /** The first record that passes the filter, or null. */
    public <T> T first(Class<T> type, Predicate<? super T> filter) {
        ArrayList<T> found = find(type, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A system setting of a plant (by its code), else the global one (plant null). */
    public synchronized Object getSetting(String plantCode, String name) {
        Map<String, Object> plantSettings = settings.get(plantCode);
        if (plantSettings != null && plantSettings.containsKey(name)) {
            return plantSettings.get(name);
        }
        Map<String, Object> global = settings.get(null);
        return global == null ? null : global.get(name);
    }

    public synchronized void setSetting(String plantCode, String name, Object value) {
        settings.computeIfAbsent(plantCode, p -> new HashMap<>()).put(name, value);
    }

    /** The value of a module of a plant; null when the plant lacks the module. */
    public synchronized String getModule(String plantCode, String module) {
        Map<String, String> m = modules.get(plantCode);
        return m == null ? null : m.get(module);
    }

    public synchronized boolean hasModule(String plantCode, String module) {
        Map<String, String> m = modules.get(plantCode);
        return m != null && m.containsKey(module);
    }

    public synchronized void setModule(String plantCode, String module, String value) {
        modules.computeIfAbsent(plantCode, p -> new HashMap<>()).put(module, value);
    }

    /** Ids linked to a key, such as "webuser.customers.1001". */
    public synchronized List<Long> getLinks(String key) {
        return new ArrayList<>(links.getOrDefault(key, new ArrayList<>()));
    }

    public synchronized void setLinks(String key, List<Long> ids) {
        links.put(key, new ArrayList<>(ids));
    }

    /** Keeps a mail that the server would send, and logs it. */
    public synchronized void send(Mail mail) {
        outbox.add(mail);
        LOG.info("MAIL " + mail);
    }

    public synchronized List<Mail> getOutbox() {
        return new ArrayList<>(outbox);
    }
}
