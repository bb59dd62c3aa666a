package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** Stand-in for the ABS core library's WorkOrderLine: a line of a work order: a garment to issue or replace. Only the members that the portal uses. */
public class WorkOrderLine extends PersistentObject {
    private long workOrderID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private int quantity;
    private String remark;

    public WorkOrderLine() {
    }

    public WorkOrderLine(long id) {
        super(id);
    }

    public long getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(long workOrderID) {
        this.workOrderID = workOrderID;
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
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
