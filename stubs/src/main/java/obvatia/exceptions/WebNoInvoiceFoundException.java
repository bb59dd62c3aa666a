package obvatia.exceptions;

/** Stand-in for the ABS core library's WebNoInvoiceFoundException: the number given is not an invoice of the customer. */
public class WebNoInvoiceFoundException extends ServerArchipelException {

    public WebNoInvoiceFoundException() {
    }

    public WebNoInvoiceFoundException(String message) {
        super(message);
    }
}
