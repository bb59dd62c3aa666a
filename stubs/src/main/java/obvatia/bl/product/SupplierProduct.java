package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's SupplierProduct: a product as its supplier knows it. Only the members that the portal uses. */
public class SupplierProduct extends PersistentObject {
    private long productID;
    private Supplier supplier;
    private String supplierProductCode;
    private String supplierProductDescription;

    public SupplierProduct() {
    }

    public SupplierProduct(long id) {
        super(id);
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }
    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }
    public String getSupplierProductCode() {
        return supplierProductCode;
    }

    public void setSupplierProductCode(String supplierProductCode) {
        this.supplierProductCode = supplierProductCode;
    }
    public String getSupplierProductDescription() {
        return supplierProductDescription;
    }

    public void setSupplierProductDescription(String supplierProductDescription) {
        this.supplierProductDescription = supplierProductDescription;
    }
}
