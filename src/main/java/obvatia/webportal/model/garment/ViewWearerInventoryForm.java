/*
 * Holds a list of wearer inventories for a page, set and read through its accessors, as a
 * GenericForm over WearerInventory. initSearchModel is empty, so no search criteria are prepared
 * here. The export filename and title both use the same translated inventories title.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ViewWearerInventoryForm extends GenericForm<WearerInventory> implements IWearerInventoryForm {
    
    /**
     * Null until setInventories is called.
     */
    private ArrayList <WearerInventory> inventories;

    public ArrayList<WearerInventory> getInventories() {
        return this.inventories;
    }

    public void setInventories(ArrayList<WearerInventory> inventories) {
        this.inventories = inventories;
    }

    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return Utils.translate("prompt.inventories.title");
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.inventories.title");
    }

}
