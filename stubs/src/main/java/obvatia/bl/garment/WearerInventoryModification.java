package obvatia.bl.garment;

import obvatia.bl.product.Modification;

/** Stand-in for the ABS core library's WearerInventoryModification: a modification of a wearer's inventory line. Only the members that the portal uses. */
public class WearerInventoryModification extends Modification {
    private short sequenceNumber;

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
