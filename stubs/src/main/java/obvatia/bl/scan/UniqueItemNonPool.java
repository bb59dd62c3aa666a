package obvatia.bl.scan;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** Stand-in for the ABS core library's UniqueItemNonPool: a unique garment of a wearer (not of the pool). Only the members that the portal uses. */
public class UniqueItemNonPool extends PersistentObject {
    private String primaryID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private WearerEmployment wearerEmployment;
    private UniqueItemFixedInfo uniqueItemFixedInfo;
    private long customerID;

    public UniqueItemNonPool() {
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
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
    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }
    public UniqueItemFixedInfo getUniqueItemFixedInfo() {
        return uniqueItemFixedInfo;
    }

    public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
        this.uniqueItemFixedInfo = uniqueItemFixedInfo;
    }
    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    private ArrayList<UniqueItemModification> modifications = new ArrayList<>();

    /** The modification with the sequence number (1 to 3), or null. */
    public UniqueItemModification getModification(short sequenceNumber) {
        for (UniqueItemModification m : modifications) {
            if (m.getSequenceNumber() == sequenceNumber) {
                return m;
            }
        }
        return null;
    }

    public ArrayList<UniqueItemModification> getModifications() {
        return modifications;
    }

    private boolean customerOwned;

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
