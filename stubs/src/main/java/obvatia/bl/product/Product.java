package obvatia.bl.product;

import java.util.ArrayList;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;

/** Stand-in for the ABS core library's Product: a product. Only the members that the portal uses. */
public class Product extends PersistentObjectDesc {

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    private int maxQtyToDeliver;

    public int getMaxQtyToDeliver() {
        return maxQtyToDeliver;
    }

    public void setMaxQtyToDeliver(int maxQtyToDeliver) {
        this.maxQtyToDeliver = maxQtyToDeliver;
    }

    private Color color;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    private WashingProcess washingProcess;

    public WashingProcess getWashingProcess() {
        return washingProcess;
    }

    public void setWashingProcess(WashingProcess washingProcess) {
        this.washingProcess = washingProcess;
    }

    private SizeDefinition sizeType;

    public SizeDefinition getSizeType() {
        return sizeType;
    }

    public void setSizeType(SizeDefinition sizeType) {
        this.sizeType = sizeType;
    }

    private boolean specialSize;

    public boolean isSpecialSize() {
        return specialSize;
    }

    public void setSpecialSize(boolean specialSize) {
        this.specialSize = specialSize;
    }

    private ProductGroup productGroup;

    private boolean budgetRelevant;

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    /** Whether the product counts in the customer's budgets. */
    public boolean isBudgetRelevant() {
        return budgetRelevant;
    }

    public void setBudgetRelevant(boolean budgetRelevant) {
        this.budgetRelevant = budgetRelevant;
    }

    private String ABCCode;

    public String getABCCode() {
        return ABCCode;
    }

    public void setABCCode(String ABCCode) {
        this.ABCCode = ABCCode;
    }

    private Image image;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    private ArrayList<ModificationGroup> modificationGroups = new ArrayList<>();

    private ArrayList<DescriptionObject> longDescriptions = new ArrayList<>();

    /** The modification group at the position (1 to 3), or null. */
    public ModificationGroup getModificationGroup(short sequenceNumber) {
        return sequenceNumber >= 1 && sequenceNumber <= modificationGroups.size() ? modificationGroups.get(sequenceNumber - 1) : null;
    }

    public ArrayList<ModificationGroup> getModificationGroups() {
        return modificationGroups;
    }

    /** The long description in the language, else the one kept without a language; null when none. */
    public DescriptionObject getLongDescription(Language language) {
        DescriptionObject neutral = null;
        for (DescriptionObject d : longDescriptions) {
            if (d.getLanguage() == null) {
                neutral = d;
            } else if (language != null && d.getLanguage().getID() == language.getID()) {
                return d;
            }
        }
        return neutral;
    }

    public ArrayList<DescriptionObject> getLongDescriptions() {
        return longDescriptions;
    }

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
