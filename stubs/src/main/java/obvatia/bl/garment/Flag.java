package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Flag: a flag set on a garment. Only the members that the portal uses. */
public class Flag extends PersistentObjectDesc {
    private int autoFlag;
    private long plantID;

    public Flag() {
    }

    public Flag(long id) {
        super(id);
    }

    /** The automatic use of the flag, such as 3 for the repair pointer; 0 when none. */
    public int getAutoFlag() {
        return autoFlag;
    }

    public void setAutoFlag(int autoFlag) {
        this.autoFlag = autoFlag;
    }

    public long getPlantID() {
        return plantID;
    }

    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }

    private int flagType;

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    private boolean autoNotSelectableFlag;

    public boolean isAutoNotSelectableFlag() {
        return autoNotSelectableFlag;
    }

    public void setAutoNotSelectableFlag(boolean autoNotSelectableFlag) {
        this.autoNotSelectableFlag = autoNotSelectableFlag;
    }

    public boolean isAutoFlag() {
        return autoFlag != 0;
    }

    private boolean useInWebApplication;

    public boolean isUseInWebApplication() {
        return useInWebApplication;
    }

    public void setUseInWebApplication(boolean useInWebApplication) {
        this.useInWebApplication = useInWebApplication;
    }

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag ? 1 : 0;
    }
}
