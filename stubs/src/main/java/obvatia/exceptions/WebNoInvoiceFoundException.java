package obvatia.exceptions;

/** Stand-in for the ABS core library's WebNoInvoiceFoundException: the number given is not an invoice of the customer. */
public class WebNoInvoiceFoundException extends ServerArchipelException {

    public WebNoInvoiceFoundException() {
    }

    public WebNoInvoiceFoundException(String message) {
        super(message);
    }

    /** A message key (may be empty) and the detail. */
    public WebNoInvoiceFoundException(String key, String detail) {
        super(key == null || key.isEmpty() ? detail : key + ": " + detail);
    }
}
