package obvatia.bl.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** Stand-in for the ABS core library's WearerInventory: a line of a wearer's inventory: how many of a product in a size the wearer has. Only the members that the portal uses. */
public class WearerInventory extends PersistentObject {
    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private EmblemTemplate emblemTemplate;
    private int maxInventory;
    private int changesPerWeek;
    private int toBeOrdered;
    private int actualBudgetFromPLPC;
    private Date dateActive;
    private Date dateInActive;
    private String remark;

    public WearerInventory() {
    }

    public WearerInventory(long id) {
        super(id);
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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
    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }
    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }
    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }
    public int getToBeOrdered() {
        return toBeOrdered;
    }

    public void setToBeOrdered(int toBeOrdered) {
        this.toBeOrdered = toBeOrdered;
    }
    public int getActualBudgetFromPLPC() {
        return actualBudgetFromPLPC;
    }

    public void setActualBudgetFromPLPC(int actualBudgetFromPLPC) {
        this.actualBudgetFromPLPC = actualBudgetFromPLPC;
    }
    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }
    public Date getDateInActive() {
        return dateInActive;
    }

    public void setDateInActive(Date dateInActive) {
        this.dateInActive = dateInActive;
    }
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private ArrayList<WearerInventoryModification> modifications = new ArrayList<>();

    /** The modification with the sequence number (1 to 3), or null. */
    public WearerInventoryModification getModification(short sequenceNumber) {
        for (WearerInventoryModification m : modifications) {
            if (m.getSequenceNumber() == sequenceNumber) {
                return m;
            }
        }
        return null;
    }

    public ArrayList<WearerInventoryModification> getModifications() {
        return modifications;
    }

    private int qtyToBeReturnedReplacement;

    public int getQtyToBeReturnedReplacement() {
        return qtyToBeReturnedReplacement;
    }

    public void setQtyToBeReturnedReplacement(int qtyToBeReturnedReplacement) {
        this.qtyToBeReturnedReplacement = qtyToBeReturnedReplacement;
    }
}
