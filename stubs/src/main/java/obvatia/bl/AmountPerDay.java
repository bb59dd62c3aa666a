package obvatia.bl;

/** Stand-in for the ABS core library's AmountPerDay: an amount per day of the week. Only the members that the portal uses. */
public class AmountPerDay extends PersistentObject {

    public AmountPerDay() {
    }

    public AmountPerDay(long id) {
        super(id);
    }

}
