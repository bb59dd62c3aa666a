/*
 * Carries a record id, -1 until set, plus a user id and a timestamp. Records of one class with the
 * same id other than -1 are equal, and makeCopy copies deeply by Java serialization.
 */
package obvatia.bl;

import java.io.Serializable;

/** Stand-in for the ABS core library's PersistentObject: the record id that every stored object has. */
public class PersistentObject implements Serializable {

    private long id = -1;

    public PersistentObject() {
    }

    public PersistentObject(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PersistentObject) o).id == id && id != -1 || o == this;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    private long systemUserID;
    private java.sql.Timestamp timestamp;

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public java.sql.Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.sql.Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /** A deep copy of the record. */
    public PersistentObject makeCopy() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                return (PersistentObject) in.readObject();
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The records of the first list that are also in the second; null when either is null. */
    public static <T extends PersistentObject> java.util.List<T> intersect(java.util.List<T> a, java.util.List<T> b) {
        if (a == null || b == null) {
            return null;
        }
        java.util.List<T> result = new java.util.ArrayList<>(a);
        result.retainAll(b);
        return result;
    }
}
