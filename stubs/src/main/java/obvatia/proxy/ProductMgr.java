package obvatia.proxy;

/** Part of the stand-in application server: products, sizes, finishing methods and modifications. */
public class ProductMgr extends AbstractMgr {

    public ProductMgr(Store store) {
        super(store);
    }
}
