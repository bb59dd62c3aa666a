package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** Stand-in for the ABS core library's CustomerGarmentDispenser: a customer's garment dispenser settings. Only the members that the portal uses. */
public class CustomerGarmentDispenser extends PersistentObject {
    private boolean useDispenserObligated;
    private int interfaceI;
    private int useWearerIDField;

    public CustomerGarmentDispenser() {
    }

    public CustomerGarmentDispenser(long id) {
        super(id);
    }

    public boolean isUseDispenserObligated() {
        return useDispenserObligated;
    }

    public void setUseDispenserObligated(boolean useDispenserObligated) {
        this.useDispenserObligated = useDispenserObligated;
    }
    public int getInterfaceI() {
        return interfaceI;
    }

    public void setInterfaceI(int interfaceI) {
        this.interfaceI = interfaceI;
    }
    public int getUseWearerIDField() {
        return useWearerIDField;
    }

    public void setUseWearerIDField(int useWearerIDField) {
        this.useWearerIDField = useWearerIDField;
    }
}
