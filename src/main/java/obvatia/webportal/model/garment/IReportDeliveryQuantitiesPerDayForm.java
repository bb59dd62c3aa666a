package obvatia.webportal.model.garment;

public interface IReportDeliveryQuantitiesPerDayForm {
	
	//manifest constants should start with an uppercase char
	public final static int CUSTOMER_SELECTION_CURRENT = 1;
	public final static int CUSTOMER_SELECTION_MULTIPLE = 2;

	public final static int PRINT_REPORT = 1;		//Report is used to be printed
	public final static int EXPORT_TO_XLS = 2;		//Report is used to be exported to Excel
	public final static int EXPORT_TO_CSV = 3;		//Report is used to be exported to CSV

}
