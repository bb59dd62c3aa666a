package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's Stay: where an item stays. Only the members that the portal uses. */
public class Stay extends PersistentObjectDesc {
    private String factoryDescription;
    private int stayType;
    private int stayNr;

    public Stay() {
    }

    public Stay(long id) {
        super(id);
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }
    public int getStayType() {
        return stayType;
    }

    public void setStayType(int stayType) {
        this.stayType = stayType;
    }
    public int getStayNr() {
        return stayNr;
    }

    public void setStayNr(int stayNr) {
        this.stayNr = stayNr;
    }
}
