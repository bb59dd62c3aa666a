package obvatia.proxy;

/** Part of the stand-in application server: deliveries, packing notes and consignment notes. */
public class DeliveryMgr extends AbstractMgr {

    public DeliveryMgr(Store store) {
        super(store);
    }
}
