package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/** Stand-in for the ABS core library's DeliveryScheme: the days of the week on which a product is delivered. Only the members that the portal uses. */
public class DeliveryScheme extends PersistentObjectDesc {
    private ArrayList<Day> allDays;

    public DeliveryScheme() {
    }

    public DeliveryScheme(long id) {
        super(id);
    }

    public ArrayList<Day> getAllDays() {
        return allDays;
    }

    public void setAllDays(ArrayList<Day> allDays) {
        this.allDays = allDays;
    }
}
