package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's Season: a season of a standard delivery line. Only the members that the portal uses. */
public class Season extends PersistentObject {
    private SeasonType seasonType;

    public Season() {
    }

    public Season(long id) {
        super(id);
    }

    public SeasonType getSeasonType() {
        return seasonType;
    }

    public void setSeasonType(SeasonType seasonType) {
        this.seasonType = seasonType;
    }
}
