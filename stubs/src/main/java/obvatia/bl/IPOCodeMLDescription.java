package obvatia.bl;

import obvatia.bl.customer.Language;

/** Stand-in for the ABS core library's IPOCodeMLDescription: a record with a code and descriptions per language. */
public interface IPOCodeMLDescription {

    String getCode();

    DescriptionObject getDescription(Language language);
}
