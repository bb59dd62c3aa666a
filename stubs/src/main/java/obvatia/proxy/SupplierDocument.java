package obvatia.proxy;

import obvatia.bl.PersistentObject;

/** Part of the stand-in application server: a document of a supplier (its size chart), a PDF. */
public class SupplierDocument extends PersistentObject {

    private final long supplierID;
    private final byte[] pdf;

    public SupplierDocument(long id, long supplierID, byte[] pdf) {
        super(id);
        this.supplierID = supplierID;
        this.pdf = pdf;
    }

    public long getSupplierID() {
        return supplierID;
    }

    public byte[] getPdf() {
        return pdf;
    }
}
