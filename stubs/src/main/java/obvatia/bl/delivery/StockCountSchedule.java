package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's StockCountSchedule: a stock count schedule. Only the members that the portal uses. */
public class StockCountSchedule extends PersistentObjectDesc {
    private String description;

    public StockCountSchedule() {
    }

    public StockCountSchedule(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
