package obvatia.util;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for the ABS core library's ABSArrayList: a result list that knows whether it was cut off at the maximum. */
public class ABSArrayList<E> extends ArrayList<E> {

    private boolean incomplete;

    public ABSArrayList() {
    }

    public ABSArrayList(Collection<? extends E> c) {
        super(c);
    }

    /** True when the server stopped at its maximum number of rows. */
    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }
}
