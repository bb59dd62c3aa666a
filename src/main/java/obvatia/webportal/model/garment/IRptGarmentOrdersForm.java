package obvatia.webportal.model.garment;

public interface IRptGarmentOrdersForm {

	//manifest constants should start with an uppercase char
	public final static int DATE_SELECTION_TYPE_REQUESTED = 1;
	public final static int DATE_SELECTION_TYPE_ORDEREED = 2;
	
	//The different statuses that an order can have
	public final static int ORDER_STATUS_ALL = 1;						//All
	public final static int ORDER_STATUS_PENDING = 2;					//Pending

	public final static int ORDER_STATUS_WAITING_FOR_APPROVAL = 3;	//Waiting for approval

	public final static int SORT_BY_DEPARTMENT = 1;
	public final static int SORT_BY_WEARER_NUMBER = 2;
	public final static int SORT_BY_SEARCH_NAME = 3;
	public final static int SORT_BY_ADMIN_NUMBER = 4;
	public final static int SORT_BY_GARMENT_ORDER_NUMBER = 5;
	public final static int SORT_BY_GARMENT_ORDER_DATE = 6;
	public final static int SORT_BY_GARMENT_ORDER_NEEDED_DATE = 7;

}
