package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Day: a day of the week, 1 Monday to 7 Sunday. Only the members that the portal uses. */
public class Day extends PersistentObjectDesc {
    private int dayNumber;

    public Day() {
    }

    public Day(long id) {
        super(id);
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    /** The code of the day in the given language, kept as a description. */
    public obvatia.bl.DescriptionObject getCode(Language language) {
        return getDescription(language);
    }
}
