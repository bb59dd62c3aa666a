package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/** Stand-in for the ABS core library's StandardDeliveryLine: a product of a standard delivery with its quantity per delivery day. Only the members that the portal uses. */
public class StandardDeliveryLine extends PersistentObject {
    private long standardDeliveryID;
    private StandardDelivery standardDelivery;
    private ProductListPerDistributionPoint productListPerDistrPoint;
    private DeliveryScheme deliveryScheme;
    private Season season;
    private ArrayList<AmountPerDay> allAmounts;
    private String[] quantitiesWeb;
    private boolean[] enabledDaysWeb;
    private int changeFlags;
    private char dbFlag;
    private WEBUser webUser;

    public StandardDeliveryLine() {
    }

    public StandardDeliveryLine(long id) {
        super(id);
    }

    public long getStandardDeliveryID() {
        return standardDeliveryID;
    }

    public void setStandardDeliveryID(long standardDeliveryID) {
        this.standardDeliveryID = standardDeliveryID;
    }
    public StandardDelivery getStandardDelivery() {
        return standardDelivery;
    }

    public void setStandardDelivery(StandardDelivery standardDelivery) {
        this.standardDelivery = standardDelivery;
    }
    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }
    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
        this.deliveryScheme = deliveryScheme;
    }
    public Season getSeason() {
        return season;
    }

    public void setSeason(Season season) {
        this.season = season;
    }
    public ArrayList<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(ArrayList<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }
    public String[] getQuantitiesWeb() {
        return quantitiesWeb;
    }

    public void setQuantitiesWeb(String[] quantitiesWeb) {
        this.quantitiesWeb = quantitiesWeb;
    }
    public boolean[] getEnabledDaysWeb() {
        return enabledDaysWeb;
    }

    public void setEnabledDaysWeb(boolean[] enabledDaysWeb) {
        this.enabledDaysWeb = enabledDaysWeb;
    }
    public int getChangeFlags() {
        return changeFlags;
    }

    public void setChangeFlags(int changeFlags) {
        this.changeFlags = changeFlags;
    }
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
