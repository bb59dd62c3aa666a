package obvatia.util;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for the ABS core library's ABSArrayList: a list of search results that says whether more were found than it holds. */
public class ABSArrayList<E> extends ArrayList<E> {

    private boolean incomplete;

    /** True when the server stopped at its maximum number of rows. */
    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public ABSArrayList() {
    }

    public ABSArrayList(Collection<? extends E> c) {
        super(c);
    }
}
