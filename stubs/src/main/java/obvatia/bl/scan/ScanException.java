package obvatia.bl.scan;

/** Stand-in for the ABS core library's ScanException: a scan refused by the server; box number -999 asks for a correction. */
public class ScanException extends Exception {

    private final int boxNumber;

    public ScanException(String message, int boxNumber) {
        super(message);
        this.boxNumber = boxNumber;
    }

    public int getBoxNumber() {
        return boxNumber;
    }
}
