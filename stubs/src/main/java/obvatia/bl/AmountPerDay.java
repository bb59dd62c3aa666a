package obvatia.bl;

import obvatia.bl.customer.Day;

/** Stand-in for the ABS core library's AmountPerDay: a quantity for a day of the week. Only the members that the portal uses. */
public class AmountPerDay extends PersistentObject {
    private Day day;
    private int amount;

    public AmountPerDay() {
    }

    public AmountPerDay(long id) {
        super(id);
    }

    public AmountPerDay(Day day, int amount) {
        this.day = day;
        this.amount = amount;
    }

    /** 0 when the amount is for the given day, else the difference of the day numbers. */
    public int compareTo(Day other) {
        return day.getDayNumber() - other.getDayNumber();
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
