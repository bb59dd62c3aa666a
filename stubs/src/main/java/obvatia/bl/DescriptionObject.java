/*
 * Holds a type letter, a language and a text, and prints as that text.
 */
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;

/** Stand-in for the ABS core library's DescriptionObject: a description of a record in one language. */
public class DescriptionObject implements Serializable {

    private char type;
    private Language language;
    private String description;

    public DescriptionObject(char type, Language language, String description) {
        this.type = type;
        this.language = language;
        this.description = description;
    }

    public char getType() {
        return type;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
