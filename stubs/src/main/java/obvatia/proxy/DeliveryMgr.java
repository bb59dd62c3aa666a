package obvatia.proxy;

/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }

    /** The number of containers that the delivery note went out in. */
    public int getNumberOfContainersPerDeliveryNote(long packingNoteID) throws obvatia.exceptions.ServerArchipelException {
        return store.load(packingNoteID, obvatia.bl.delivery.PackingNote.class).getNumberOfContainers();
    }
}
