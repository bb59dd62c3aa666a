package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/** Stand-in for the ABS core library's UniqueIdConfiguration: a range of ID codes of a business unit. Only the members that the portal uses. */
public class UniqueIdConfiguration extends PersistentObject {
    private BusinessUnit businessUnit;
    private int format;
    private int length;
    private String minimumRange;
    private String maximumRange;
    private boolean primaryID;
    private int packageType;

    public UniqueIdConfiguration() {
    }

    public UniqueIdConfiguration(long id) {
        super(id);
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
    public String getMinimumRange() {
        return minimumRange;
    }

    public void setMinimumRange(String minimumRange) {
        this.minimumRange = minimumRange;
    }
    public String getMaximumRange() {
        return maximumRange;
    }

    public void setMaximumRange(String maximumRange) {
        this.maximumRange = maximumRange;
    }
    public boolean isPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(boolean primaryID) {
        this.primaryID = primaryID;
    }
    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    private boolean generateIDCodes;

    /** Whether the server hands out the codes of the range, as for labels printed from the web. */
    public boolean isGenerateIDCodes() {
        return generateIDCodes;
    }

    public void setGenerateIDCodes(boolean generateIDCodes) {
        this.generateIDCodes = generateIDCodes;
    }
}
