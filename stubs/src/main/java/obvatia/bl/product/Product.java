package obvatia.bl.product;

import obvatia.bl.garment.Image;
import obvatia.bl.customer.Language;
import obvatia.bl.DescriptionObject;
import java.util.ArrayList;
import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Product: a product. Only the members that the portal uses. */
public class Product extends PersistentObjectDesc {

    public Product() {
    }

    public Product(long id) {
        super(id);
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

    private ProductGroup productGroup;

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(ProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
