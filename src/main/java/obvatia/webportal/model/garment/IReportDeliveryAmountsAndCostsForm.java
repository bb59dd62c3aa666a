package obvatia.webportal.model.garment;

/**
 * 
 * Manifest constants needed in the form model should be coded here
 *
 */
public interface IReportDeliveryAmountsAndCostsForm {
	
	//manifest constants should start with an uppercase char
	public final static int CUSTOMER_SELECTION_CURRENT = 1;
	public final static int CUSTOMER_SELECTION_MULTIPLE = 2;

	public final static int PRINT_REPORT = 1;
	public final static int EXPORT_TO_XLS = 2;
	public final static int EXPORT_TO_CSV = 3;

}
