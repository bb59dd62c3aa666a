package obvatia.bl.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;

import java.sql.Date;

/** Stand-in for the ABS core library's UniqueItemFlag: a flag set on a unique garment (id and code those of the flag). */
public class UniqueItemFlag extends Flag implements IUniqueItemFlag {
    private long uniqueItemID;
    private Date flagDate;

    public UniqueItemFlag() {
    }

    public UniqueItemFlag(long id) {
        super(id);
    }

    @Override
    public long getUniqueItemID() {
        return uniqueItemID;
    }

    @Override
    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }

    public Date getFlagDate() {
        return flagDate;
    }

    public void setFlagDate(Date flagDate) {
        this.flagDate = flagDate;
    }
}
