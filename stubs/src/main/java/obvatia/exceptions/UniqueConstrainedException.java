package obvatia.exceptions;

/** Stand-in for the ABS core library's UniqueConstrainedException: a record with the same key exists. */
public class UniqueConstrainedException extends ServerArchipelException {

    public UniqueConstrainedException() {
    }

    public UniqueConstrainedException(String message) {
        super(message);
    }
}
