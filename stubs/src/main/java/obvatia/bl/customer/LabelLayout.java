package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's LabelLayout: a layout of the labels printed for residential items. Only the members that the portal uses. */
public class LabelLayout extends PersistentObjectDesc {

    public LabelLayout() {
    }

    public LabelLayout(long id) {
        super(id);
    }

}
