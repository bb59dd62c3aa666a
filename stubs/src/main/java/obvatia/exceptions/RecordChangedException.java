package obvatia.exceptions;

/** Stand-in for the ABS core library's RecordChangedException: the record was changed by another user meanwhile. */
public class RecordChangedException extends ServerArchipelException {

    public RecordChangedException() {
    }

    public RecordChangedException(String message) {
        super(message);
    }
}
