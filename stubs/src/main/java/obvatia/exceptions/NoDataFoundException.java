package obvatia.exceptions;

/** Stand-in for the ABS core library's NoDataFoundException: the record asked for does not exist. */
public class NoDataFoundException extends ServerArchipelException {

    public NoDataFoundException() {
    }

    public NoDataFoundException(String message) {
        super(message);
    }

    /** A message and the detail of what was not found. */
    public NoDataFoundException(String message, String detail) {
        super(detail == null || detail.isEmpty() ? message : message + " " + detail);
    }
}
