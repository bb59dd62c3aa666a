package obvatia.bl;

/** Stand-in for the ABS core library's IPOCodeMLDescription: a record with a code and descriptions per language. */
public interface IPOCodeMLDescription {
}
