/*
 * Integer codes for choosing the current customer or several customers.
 */
package obvatia.webportal.model.garment;

public interface IRptWearerPrices {
    int CUSTOMER_SELECTION_CURRENT=1;
    int CUSTOMER_SELECTION_MULTIPLE=2;
}
