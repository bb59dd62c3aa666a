package obvatia.newprintingengine.exceptions;

/** Stand-in for the report engine's PathIncorrectException: the report file is not found. */
public class PathIncorrectException extends Exception {

    public PathIncorrectException(String message) {
        super(message);
    }
}
