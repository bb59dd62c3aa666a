package obvatia.newprintingengine.exceptions;

/** Stand-in for the report engine's ReportServerConnectionException: the report server cannot be reached. */
public class ReportServerConnectionException extends Exception {

    public ReportServerConnectionException(String message) {
        super(message);
    }
}
