package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's SizeDefinitionLink: a size and finishing method of a product that a customer gets delivered. Only the members that the portal uses. */
public class SizeDefinitionLink extends PersistentObjectDesc {
    private long customerID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;

    public SizeDefinitionLink() {
    }

    public SizeDefinitionLink(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }
    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }
}
