package obvatia.bl.customer;

import java.util.Locale;
import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Language: a language, its code such as en_US. Only the members that the portal uses. */
public class Language extends PersistentObjectDesc {
    private Locale locale;

    public Language() {
    }

    public Language(long id) {
        super(id);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    // billing
    private boolean translateDescription;

    /** Whether documents are printed in this language (else in the plant's). */
    public boolean isTranslateDescription() {
        return translateDescription;
    }

    public void setTranslateDescription(boolean translateDescription) {
        this.translateDescription = translateDescription;
    }

    public String getDescription() {
        return getStrDescription();
    }
}
