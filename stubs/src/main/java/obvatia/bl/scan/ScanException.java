package obvatia.bl.scan;

/** Stand-in for the ABS core library's ScanException: a scan refused by the server. */
public class ScanException extends Exception {
}
