package obvatia.bl.scan;

import obvatia.bl.product.Modification;

/** Stand-in for the ABS core library's UniqueItemModification: a modification made on a unique garment. Only the members that the portal uses. */
public class UniqueItemModification extends Modification {
    private short sequenceNumber;

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
