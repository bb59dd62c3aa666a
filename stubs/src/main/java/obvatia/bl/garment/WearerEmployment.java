package obvatia.bl.garment;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

/** Stand-in for the ABS core library's WearerEmployment: an employment of a wearer at a customer. Only the members that the portal uses. */
public class WearerEmployment extends PersistentObject {
    private Wearer wearer;
    private Customer customer;
    private short sequenceNumber;
    private String detailedNumber;
    private DistributionPoint distributionPoint;
    private WearerFunction wearerFunction;
    private int actualBudget;
    private int reservedBudget;
    private Locker locker;
    private Locker externalLocker;
    private GarmentDispenser garmentDispenser;
    private String cardNumber;
    private int dispenseCredit;
    private DeliveryPoint deliveryPoint;
    private DeliveryPoint mainCustDeliveryPoint;
    private Date garmentsBudgetChangeDate;
    private long webUserID;

    public WearerEmployment() {
    }

    public WearerEmployment(long id) {
        super(id);
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    public String getDetailedNumber() {
        return detailedNumber;
    }

    public void setDetailedNumber(String detailedNumber) {
        this.detailedNumber = detailedNumber;
    }
    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
    }
    public int getActualBudget() {
        return actualBudget;
    }

    public void setActualBudget(int actualBudget) {
        this.actualBudget = actualBudget;
    }
    public int getReservedBudget() {
        return reservedBudget;
    }

    public void setReservedBudget(int reservedBudget) {
        this.reservedBudget = reservedBudget;
    }
    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }
    public Locker getExternalLocker() {
        return externalLocker;
    }

    public void setExternalLocker(Locker externalLocker) {
        this.externalLocker = externalLocker;
    }
    public GarmentDispenser getGarmentDispenser() {
        return garmentDispenser;
    }

    public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
        this.garmentDispenser = garmentDispenser;
    }
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }
    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
    public DeliveryPoint getMainCustDeliveryPoint() {
        return mainCustDeliveryPoint;
    }

    public void setMainCustDeliveryPoint(DeliveryPoint mainCustDeliveryPoint) {
        this.mainCustDeliveryPoint = mainCustDeliveryPoint;
    }
    public Date getGarmentsBudgetChangeDate() {
        return garmentsBudgetChangeDate;
    }

    public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) {
        this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
    }
    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    private Flag flag;

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }
}
