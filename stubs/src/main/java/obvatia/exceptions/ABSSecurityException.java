package obvatia.exceptions;

/** Stand-in for the ABS core library's ABSSecurityException: a web user asks for data that is not his. */
public class ABSSecurityException extends ServerArchipelException {

    public ABSSecurityException() {
    }

    public ABSSecurityException(String message) {
        super(message);
    }
}
