package obvatia.exceptions;

/** Stand-in for the ABS core library's InvalidVersionException: the portal's version does not fit the server's. */
public class InvalidVersionException extends ServerArchipelException {

    public InvalidVersionException(String message) {
        super(message);
    }

    public String getOriginalMessage() {
        return getMessage();
    }
}
