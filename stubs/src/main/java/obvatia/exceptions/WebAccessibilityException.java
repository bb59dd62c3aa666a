package obvatia.exceptions;

/** Stand-in for the ABS core library's WebAccessibilityException: a page outside the web user's menu is asked for. */
public class WebAccessibilityException extends ServerArchipelException {

    public WebAccessibilityException() {
    }

    public WebAccessibilityException(String message) {
        super(message);
    }
}
