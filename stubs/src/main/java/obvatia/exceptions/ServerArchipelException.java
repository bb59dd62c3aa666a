package obvatia.exceptions;

/** Stand-in for the ABS core library's ServerArchipelException: the error that the application server reports. */
public class ServerArchipelException extends Exception {

    public ServerArchipelException() {
    }

    public ServerArchipelException(String message) {
        super(message);
    }
}
