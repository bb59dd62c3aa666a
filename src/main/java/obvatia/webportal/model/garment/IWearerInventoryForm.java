/*
 * Int mode codes 0 to 4; add, edit and quit share IWearerForm's values.
 */
package obvatia.webportal.model.garment;

public interface IWearerInventoryForm {
   // Mode constants
    int MODE_ADD = 0;
    int MODE_EDIT = 1;
    int MODE_QUIT = 2;
    int MODE_CHANGESIZE = 3;
    int MODE_CHANGESTYLE = 4;

}
