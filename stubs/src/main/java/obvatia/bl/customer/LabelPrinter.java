package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.Plant;

/** Stand-in for the ABS core library's LabelPrinter: a label printer of a plant. Only the members that the portal uses. */
public class LabelPrinter extends PersistentObjectDesc {
    private Plant plant;

    public LabelPrinter() {
    }

    public LabelPrinter(long id) {
        super(id);
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }
}
