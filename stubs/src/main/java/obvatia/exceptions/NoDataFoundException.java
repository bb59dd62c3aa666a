package obvatia.exceptions;

/** Stand-in for the ABS core library's NoDataFoundException: the record asked for does not exist. */
public class NoDataFoundException extends ServerArchipelException {

    public NoDataFoundException() {
    }

    public NoDataFoundException(String message) {
        super(message);
    }

    public NoDataFoundException(String table, String key) {
        super(table + " " + key);
    }
}
