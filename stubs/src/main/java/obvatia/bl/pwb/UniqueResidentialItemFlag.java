package obvatia.bl.pwb;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;
import java.sql.Date;

/** Stand-in for the ABS core library's UniqueResidentialItemFlag: a flag set on a residential item. Only the members that the portal uses. */
public class UniqueResidentialItemFlag extends Flag implements IUniqueItemFlag {

    public UniqueResidentialItemFlag() {
    }

    public UniqueResidentialItemFlag(long id) {
        super(id);
    }

    private long uniqueResidentialItemID;

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    private char dbFlag;

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    private Date startDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    private int flagType;

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    /** The unique item of the flag: the residential item. */
    @Override
    public long getUniqueItemID() {
        return uniqueResidentialItemID;
    }

    @Override
    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueResidentialItemID = uniqueItemID;
    }
}
