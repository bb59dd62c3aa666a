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
}
