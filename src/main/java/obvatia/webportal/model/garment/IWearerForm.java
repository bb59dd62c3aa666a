/*
 * Distinct int mode codes 0 to 6: add, edit, quit, then four employment actions.
 */
package obvatia.webportal.model.garment;

public interface IWearerForm {
    // Mode constants
    int MODE_ADD = 0;
    int MODE_EDIT = 1;
    int MODE_QUIT = 2;
    int MODE_ADD_EMPLOYMENT = 3;
    int MODE_EDIT_EMPLOYMENT = 4;
    int MODE_REMOVE_EMPLOYMENT = 5;
    int MODE_MOVE_EMPLOYMENT = 6;
}
