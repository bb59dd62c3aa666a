package obvatia.exceptions;

/** Stand-in for the ABS core library's ExhaustedResultSetException: a query found no record. */
public class ExhaustedResultSetException extends ServerArchipelException {

    public ExhaustedResultSetException() {
    }

    public ExhaustedResultSetException(String message) {
        super(message);
    }
}
