package obvatia.dto.scan;

import java.sql.Date;
import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's WebUniqueItemNonPool: a wearer's garment as the web portal lists it. Only the members that the portal uses. */
public class WebUniqueItemNonPool extends PersistentObject {
    private String primaryID;
    private String productCode;
    private String productDescription;
    private String sizeDescription;
    private long wearerNumber;
    private String fullName;
    private String customerEmployeeNumber;
    private Date lastIssueDate;
    private Date lastScanDate;
    private String lastScanDescription;
    private long wearerEmploymentID;
    private long wearerID;

    public WebUniqueItemNonPool() {
    }

    public WebUniqueItemNonPool(long id) {
        super(id);
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }
    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }
    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
        this.customerEmployeeNumber = customerEmployeeNumber;
    }
    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }
    public Date getLastScanDate() {
        return lastScanDate;
    }

    public void setLastScanDate(Date lastScanDate) {
        this.lastScanDate = lastScanDate;
    }
    public String getLastScanDescription() {
        return lastScanDescription;
    }

    public void setLastScanDescription(String lastScanDescription) {
        this.lastScanDescription = lastScanDescription;
    }
    public long getWearerEmploymentID() {
        return wearerEmploymentID;
    }

    public void setWearerEmploymentID(long wearerEmploymentID) {
        this.wearerEmploymentID = wearerEmploymentID;
    }
    public long getWearerID() {
        return wearerID;
    }

    public void setWearerID(long wearerID) {
        this.wearerID = wearerID;
    }

    private boolean customerOwned;

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }
}
