package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/** Stand-in for the ABS core library's BudgetUnit: a unit budgets are counted in (bed, patient day). Only the members that the portal uses. */
public class BudgetUnit extends PersistentObjectDesc {

    public BudgetUnit() {
    }

    public BudgetUnit(long id) {
        super(id);
    }

}
