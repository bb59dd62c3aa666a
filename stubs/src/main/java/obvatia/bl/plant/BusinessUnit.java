package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's BusinessUnit: a business unit of a plant. Only the members that the portal uses. */
public class BusinessUnit extends PersistentObjectDesc {
    private Plant plant;

    public BusinessUnit() {
    }

    public BusinessUnit(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }
}
