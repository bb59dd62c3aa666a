package obvatia.util;

import java.util.ArrayList;

/** Stand-in for the ABS core library's ABSArrayList: a list of search results that says whether more were found than it holds. */
public class ABSArrayList<E> extends ArrayList<E> {

    private boolean incomplete;

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }
}
