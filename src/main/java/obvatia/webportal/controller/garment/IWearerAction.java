/*
 * Integer constants numbering three tabs: inventory, garments and orders.
 */
package obvatia.webportal.controller.garment;

public interface IWearerAction {
    int TAB_INVENTORY = 1;
    int TAB_GARMENTS = 2;
    int TAB_ORDERS = 3;
}
