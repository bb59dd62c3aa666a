package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/** Stand-in for the ABS core library's ProductListPerDistributionPoint: a product on the list of a distribution point, with its norm stock level. Only the members that the portal uses. */
public class ProductListPerDistributionPoint extends PersistentObject {
    private DistributionPoint distributionPoint;
    private Product product;
    private int type;
    private long countSequence;
    private int normLevel;

    public ProductListPerDistributionPoint() {
    }

    public ProductListPerDistributionPoint(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public long getCountSequence() {
        return countSequence;
    }

    public void setCountSequence(long countSequence) {
        this.countSequence = countSequence;
    }
    public int getNormLevel() {
        return normLevel;
    }

    public void setNormLevel(int normLevel) {
        this.normLevel = normLevel;
    }
}
