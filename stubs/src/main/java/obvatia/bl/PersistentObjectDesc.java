package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ABS core library's PersistentObjectDesc: a record with a code and descriptions per language. */
public class PersistentObjectDesc extends PersistentObject implements IPOCodeMLDescription {

    private String code;
    private ArrayList<DescriptionObject> allDescriptions = new ArrayList<>();

    public PersistentObjectDesc() {
    }

    public PersistentObjectDesc(long id) {
        super(id);
    }

    public PersistentObjectDesc(long id, String code, String description) {
        super(id);
        this.code = code;
        addDescription(new DescriptionObject('X', null, description));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The description in the given language, else the one kept without a language; null when none. */
    public DescriptionObject getDescription(Language language) {
        DescriptionObject neutral = null;
        for (DescriptionObject d : allDescriptions) {
            if (d.getLanguage() == null) {
                neutral = d;
            } else if (language != null && d.getLanguage().getID() == language.getID()) {
                return d;
            }
        }
        return neutral;
    }

    /** The first description, whatever its language (the portal keeps plain texts as the descriptions of what it makes itself). */
    public String getStrDescription() {
        Object first = allDescriptions.isEmpty() ? null : ((List<?>) allDescriptions).get(0);
        return first instanceof DescriptionObject ? ((DescriptionObject) first).getDescription() : (String) first;
    }

    public void addDescription(DescriptionObject description) {
        allDescriptions.add(description);
    }

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    @SuppressWarnings("unchecked")
    public void setAllDescriptions(ArrayList allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    /** The first description, whatever its language; null when none. */
    public DescriptionObject getFirstDescription() {
        return allDescriptions.isEmpty() ? null : allDescriptions.get(0);
    }

    /** Sets the description kept without a language. */
    public void setDescription(String description) {
        allDescriptions.removeIf(d -> d.getLanguage() == null);
        allDescriptions.add(0, new DescriptionObject('X', null, description));
    }

    /** Keeps the one description in the language as all the descriptions. */
    public void setAllDescriptions(Language language, String description) {
        allDescriptions = new ArrayList<>();
        allDescriptions.add(new DescriptionObject('X', language, description));
    }
}
