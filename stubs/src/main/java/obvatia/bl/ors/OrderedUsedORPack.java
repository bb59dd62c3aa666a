package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** Stand-in for the ABS core library's OrderedUsedORPack: an OR pack (operating room pack) with its ID code delivered to a customer; processStatus 2 delivered, 0 scanned as used on the web (to order again), 1 ordered again. Only the members that the portal uses. */
public class OrderedUsedORPack extends PersistentObject {
    public static final String PROCESSSTATUS = "processStatus";
    public static final String WEBUSER = "webUser";
    public static final String CUSTOMER = "customerID";

    private String orPackIDCode;
    private long customerID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private DistributionPoint distributionPoint;
    private Department department;
    private int processStatus;
    private WEBUser webUser;

    public OrderedUsedORPack() {
    }

    public OrderedUsedORPack(long id) {
        super(id);
    }

    public String getOrPackIDCode() {
        return orPackIDCode;
    }

    public void setOrPackIDCode(String orPackIDCode) {
        this.orPackIDCode = orPackIDCode;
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
    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }
    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
