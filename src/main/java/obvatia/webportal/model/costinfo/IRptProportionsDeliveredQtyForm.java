/*
 * Holds option codes for the delivered-quantity proportions report: whether it covers the current
 * customer or several, and whether output is printed or exported as XLS or CSV.
 */
package obvatia.webportal.model.costinfo;

public interface IRptProportionsDeliveredQtyForm {

    public static final int CUSTOMER_SELECTION_CURRENT = 1;
    public static final int CUSTOMER_SELECTION_MULTIPLE = 2;
    
    
	/**
	 * This group numbers from 1 again, so its values overlap with the customer selection codes.
	 */
	public static final int PRINT_REPORT = 1;
    public static final int EXPORT_TO_XLS = 2;
    public static final int EXPORT_TO_CSV = 3;

}
