/*
 * Holds the view-scoped state of a form for a wearer inventory entry: the choice lists shown in
 * combos, the IDs picked from them, the numeric, date and remark inputs, and flags that hide or
 * disable fields. Choice lists come in pairs, a SelectItem list for display and a list of domain
 * objects (originalProducts, originalSizes). The lookups turn a selected ID back into an object by
 * scanning that domain list. Nothing here loads data: other code fills the lists and flags through
 * the setters before the page renders, and resetWearerInventory clears the selections and amounts.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSUtil;
import obvatia.webportal.model.AbstractBean;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * Being view-scoped, one instance lives across the postbacks of one JSF view, so filled lists and
 * the user's selections persist while the page stays open.
 */
@Named
@ViewScoped
public class AddWearerInventoryForm extends AbstractBean {

    private WearerInventory currentWearerInventory;
    /**
     * Display items for the product combo. Keep them in step with originalProducts, because
     * getSelectedProduct and getSupplierProductID search that list, not this one, for
     * selectedProductID.
     */
    private ArrayList<SelectItem> products = new ArrayList<>();
    private ArrayList<Product> originalProducts = new ArrayList<>();
    /**
     * Display items for the size combo. Their count decides isShowSizesCombo, while
     * getSelectedSizeDefinition searches originalSizes.
     */
    private ArrayList<SelectItem> sizes = new ArrayList<>();
    private ArrayList<ProductSize> originalSizes = new ArrayList<>();
    private ArrayList<SelectItem> finMethods = new ArrayList<>();
    private ArrayList<SelectItem> emblems = new ArrayList<>();
    /**
     * Three parallel modification choice lists, each paired with a selectedModNID field and a
     * label in modGroupLabelNDesc.
     */
    private ArrayList<SelectItem> mod1 = new ArrayList<>();
    private ArrayList<SelectItem> mod2 = new ArrayList<>();
    private ArrayList<SelectItem> mod3 = new ArrayList<>();
    private String modGroupLabel1Desc;
    private String modGroupLabel2Desc;
    private String modGroupLabel3Desc;
    /**
     * Selected IDs are plain longs compared with ==. resetWearerInventory sets each to -1, for
     * which the lookups give null or -1 unless a domain object really has ID -1.
     */
    private long selectedProductID;
    private long selectedSizeID;
    private long selectedFinMethodID;
    private int changesPerWeek;
    private int maxInventory;
    private int minValueInventory;
    private long selectedEmblemID;
    private int budgetValue;
    private Date startDate;
    private Date endDate;
    private String remark;
    private long selectedMod1ID;
    private long selectedMod2ID;
    private long selectedMod3ID;
    private boolean lastProduct;
    private boolean productsComboDisabled;
    private boolean hiddenEmblems;
    private boolean modificationsDisabled;
    private boolean maxInventoryDisabled;
    private boolean changesPerWeekDisabled;
    private boolean hiddenMaxInventory;
    private boolean hiddenChangesPerWeek;
    private int editMode;
    private boolean showCreateOrderButtonForEditMode;
    private String errorMessage;

    @PostConstruct
    public void postConstruct() {

    }

    public AddWearerInventoryForm() {

    }

    public ArrayList<SelectItem> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<SelectItem> products) {
        this.products = products;
    }

    public long getSelectedProductID() {
        return selectedProductID;
    }

    /**
     * Linear scan of originalProducts that returns the first product whose ID equals
     * selectedProductID. It returns null when none matches, for example after a reset to -1 or
     * before the list is filled. isProductImageDefined and getProductImage both build on this
     * result.
     */
    public Product getSelectedProduct() {
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p;
            }
        }
        return null;
    }

    /**
     * Same first-match scan, over originalSizes against selectedSizeID. The raw double cast lets
     * the ProductSize list be iterated as SizeDefinition, so each element is cast to
     * SizeDefinition as the loop reads it.
     */
    public SizeDefinition getSelectedSizeDefinition() {
        for (SizeDefinition sz : (ArrayList<SizeDefinition>) (ArrayList) originalSizes) {
            if (sz.getID() == selectedSizeID) {
                return sz;
            }
        }
        return null;
    }

    public void setSelectedProductID(long selectedProductID) {
        this.selectedProductID = selectedProductID;
    }

    public boolean isLastProduct() {
        return lastProduct;
    }

    public void setLastProduct(boolean lastProduct) {
        this.lastProduct = lastProduct;
    }

    public boolean isProductsComboDisabled() {
        return productsComboDisabled;
    }

    public void setProductsComboDisabled(boolean productsComboDisabled) {
        this.productsComboDisabled = productsComboDisabled;
    }

    public ArrayList<SelectItem> getSizes() {
        return sizes;
    }

    public void setSizes(ArrayList<SelectItem> sizes) {
        this.sizes = sizes;
    }

    public long getSelectedSizeID() {
        return selectedSizeID;
    }

    public void setSelectedSizeID(long selectedSizeID) {
        this.selectedSizeID = selectedSizeID;
    }

    public String getModGroupLabel1Desc() {
        return modGroupLabel1Desc;
    }

    public void setModGroupLabel1Desc(String modGroupLabel1Desc) {
        this.modGroupLabel1Desc = modGroupLabel1Desc;
    }

    public String getModGroupLabel2Desc() {
        return modGroupLabel2Desc;
    }

    public void setModGroupLabel2Desc(String modGroupLabel2Desc) {
        this.modGroupLabel2Desc = modGroupLabel2Desc;
    }

    public String getModGroupLabel3Desc() {
        return modGroupLabel3Desc;
    }

    public void setModGroupLabel3Desc(String modGroupLabel3Desc) {
        this.modGroupLabel3Desc = modGroupLabel3Desc;
    }

    public ArrayList<SelectItem> getMod1() {
        return mod1;
    }

    public void setMod1(ArrayList<SelectItem> mod1) {
        this.mod1 = mod1;
    }

    public ArrayList<SelectItem> getMod2() {
        return mod2;
    }

    public void setMod2(ArrayList<SelectItem> mod2) {
        this.mod2 = mod2;
    }

    public ArrayList<SelectItem> getMod3() {
        return mod3;
    }

    public void setMod3(ArrayList<SelectItem> mod3) {
        this.mod3 = mod3;
    }

    public boolean isHiddenEmblems() {
        return hiddenEmblems;
    }

    public void setHiddenEmblems(boolean hiddenEmblems) {
        this.hiddenEmblems = hiddenEmblems;
    }

    public ArrayList<SelectItem> getFinMethods() {
        return finMethods;
    }

    public void setFinMethods(ArrayList<SelectItem> finMethods) {
        this.finMethods = finMethods;
    }

    public long getSelectedFinMethodID() {
        return selectedFinMethodID;
    }

    public void setSelectedFinMethodID(long selectedFinMethodID) {
        this.selectedFinMethodID = selectedFinMethodID;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public long getSelectedEmblemID() {
        return selectedEmblemID;
    }

    public void setSelectedEmblemID(long selectedEmblemID) {
        this.selectedEmblemID = selectedEmblemID;
    }

    public ArrayList<SelectItem> getEmblems() {
        return emblems;
    }

    public void setEmblems(ArrayList<SelectItem> emblems) {
        this.emblems = emblems;
    }

    public int getMinValueInventory() {
        return minValueInventory;
    }

    public void setMinValueInventory(int minValueInventory) {
        this.minValueInventory = minValueInventory;
    }

    public boolean isModificationsDisabled() {
        return modificationsDisabled;
    }

    public void setModificationsDisabled(boolean modificationsDisabled) {
        this.modificationsDisabled = modificationsDisabled;
    }

    public int getBudgetValue() {
        return budgetValue;
    }

    public void setBudgetValue(int budgetValue) {
        this.budgetValue = budgetValue;
    }

    public boolean isMaxInventoryDisabled() {
        return maxInventoryDisabled;
    }

    public void setMaxInventoryDisabled(boolean maxInventoryDisabled) {
        this.maxInventoryDisabled = maxInventoryDisabled;
    }

    public boolean isChangesPerWeekDisabled() {
        return changesPerWeekDisabled;
    }

    public void setChangesPerWeekDisabled(boolean changesPerWeekDisabled) {
        this.changesPerWeekDisabled = changesPerWeekDisabled;
    }

    public boolean isHiddenMaxInventory() {
        return hiddenMaxInventory;
    }

    public void setHiddenMaxInventory(boolean hiddenMaxInventory) {
        this.hiddenMaxInventory = hiddenMaxInventory;
    }

    public boolean isHiddenChangesPerWeek() {
        return hiddenChangesPerWeek;
    }

    public void setHiddenChangesPerWeek(boolean hiddenChangesPerWeek) {
        this.hiddenChangesPerWeek = hiddenChangesPerWeek;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSelectedMod1ID() {
        return selectedMod1ID;
    }

    public void setSelectedMod1ID(long selectedMod1ID) {
        this.selectedMod1ID = selectedMod1ID;
    }

    public long getSelectedMod2ID() {
        return selectedMod2ID;
    }

    public void setSelectedMod2ID(long selectedMod2ID) {
        this.selectedMod2ID = selectedMod2ID;
    }

    public long getSelectedMod3ID() {
        return selectedMod3ID;
    }

    public void setSelectedMod3ID(long selectedMod3ID) {
        this.selectedMod3ID = selectedMod3ID;
    }

    /**
     * True when the size list is empty or has two or more items, and false for exactly one item or
     * for a null list. For example, three sizes show the combo and a single size hides it.
     */
    public boolean isShowSizesCombo() {
        return sizes != null && sizes.size() != 1;
    }

    /**
     * Sets the IDs to -1, maxInventory, changesPerWeek and budgetValue to 0, and remark to empty.
     * Dates, minValueInventory, the choice lists and the hide and disable flags keep their values.
     */
    public void resetWearerInventory() {
        setSelectedEmblemID(-1);
        setSelectedFinMethodID(-1);
        setSelectedSizeID(-1);
        setSelectedProductID(-1);
        setMaxInventory(0);
        setChangesPerWeek(0);
        setRemark("");
        setBudgetValue(0);
        setSelectedMod1ID(-1);
        setSelectedMod2ID(-1);
        setSelectedMod3ID(-1);
    }

    public ArrayList<Product> getOriginalProducts() {
        return originalProducts;
    }

    public void setOriginalProducts(ArrayList<Product> originalProducts) {
        this.originalProducts = originalProducts;
    }

    public WearerInventory getCurrentWearerInventory() {
        return currentWearerInventory;
    }

    public void setCurrentWearerInventory(WearerInventory currentWearerInventory) {
        this.currentWearerInventory = currentWearerInventory;
    }

    public ArrayList<ProductSize> getOriginalSizes() {
        return originalSizes;
    }

    public void setOriginalSizes(ArrayList<ProductSize> originalSizes) {
        this.originalSizes = originalSizes;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public boolean isShowCreateOrderButtonForEditMode() {
        return showCreateOrderButtonForEditMode;
    }

    public void setShowCreateOrderButtonForEditMode(boolean showCreateOrderButtonForEditMode) {
        this.showCreateOrderButtonForEditMode = showCreateOrderButtonForEditMode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Compares the current inventory's inactive date with today through ABSUtil.compareSQLDates
     * and answers true only when the result is -1. With no current inventory, or no inactive date
     * on it, ABSUtil.getABSMaxDate() stands in for the first argument. Today is rebuilt from the
     * system clock on each call, so the answer can change between requests.
     */
    public boolean isProductAlreadyQuit() {
        return ABSUtil.compareSQLDates(getCurrentWearerInventory() != null && getCurrentWearerInventory().getDateInActive() != null
                ? getCurrentWearerInventory().getDateInActive() : ABSUtil.getABSMaxDate(), new java.sql.Date(System.currentTimeMillis())) == -1;
    }

    /**
     * Returns the matched product's own ID, which equals selectedProductID, so the result is
     * selectedProductID when originalProducts holds it and -1 otherwise. For example, selecting 42
     * with product 42 in the list gives 42, and with no such product gives -1.
     */
    public long getSupplierProductID() {
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p.getID();
            }
        }
        return -1;
    }

    /**
     * True when a product is selected and has an image object. Unlike getProductImage it does not
     * inspect the image bytes, so it can be true while getProductImage returns null.
     */
    public boolean isProductImageDefined() {
        Product p = getSelectedProduct();
        return p != null && p.getImage() != null;
    }

    /**
     * Returns null for no selected product, no image, null image data or zero-length data.
     * Otherwise it wraps the bytes in a new ByteArrayInputStream on every call, so each read
     * starts at the first byte.
     */
    public StreamedContent getProductImage() {
        Product p = getSelectedProduct();
        if (p == null || p.getImage() == null || p.getImage().getImageData() == null || p.getImage().getImageData().length == 0) {
            return null;
        }
        byte[] bytes = p.getImage().getImageData();
        return new DefaultStreamedContent(new ByteArrayInputStream(bytes));
    }
}
