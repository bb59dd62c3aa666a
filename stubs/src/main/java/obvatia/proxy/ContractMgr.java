package obvatia.proxy;

/** Part of the stand-in application server: contracts, standard deliveries and planned data. */
public class ContractMgr extends AbstractMgr {

    public ContractMgr(Store store) {
        super(store);
    }
}
