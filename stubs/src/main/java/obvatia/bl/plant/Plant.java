package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

/** Stand-in for the ABS core library's Plant: a plant of the laundry. Only the members that the portal uses. */
public class Plant extends PersistentObjectDesc {
    private String name;
    private Language language;

    public Plant() {
    }

    public Plant(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
