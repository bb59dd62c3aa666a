package obvatia.webportal.model.garment;

public interface IReportDeliveredProductsForm {
	
	public final static int CUSTOMER_SELECTION_CURRENT = 1;		//Run report for  Current  selected customer
	public final static int CUSTOMER_SELECTION_MULTIPLE = 2;	//Run report for  Multiple selected customers

	public final static int CUSTOMER_OVERALL = 0;		
	public final static int CUSTOMER = 1;				
	public final static int DEPARTMENT = 2;				
	public final static int CONSUMPTION_POINT = 3;			
	public final static int COST_CENTER = 4;				

	public final static int PRODUCT = 1;
	public final static int PRODUCT_GROUP = 2;
	public final static int SIZE = 3;

}
