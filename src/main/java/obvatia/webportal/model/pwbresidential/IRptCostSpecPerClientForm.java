/*
 * Integer codes for the four combo boxes of a per-client cost specification report: selection
 * type, client filtering by laundry-service participation, detail level and sort order.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRptCostSpecPerClientForm {
	// the selection type combo 
	public static final int SELECTION_TYPE_INVOICE = 1;
	public static final int SELECTION_TYPE_DELIVERY_DATE = 2;

	// the client selection combo 
	public static final int CLIENT_SELECTION_ALL = 0;
	public static final int CLIENT_SELECTION_LAUNDRY_SERVICES_PARTICIPANTS_ONLY = 1;
	public static final int CLIENT_SELECTION_EXCLUDE_LAUNDRY_SERVICES_PARTICIPANTS = 2;

	// the level combo 
	public static final int LEVEL_CLIENT_DELIVERY_NOTE = 1;
	public static final int LEVEL_SUMMARY_PER_CLIENT = 2;
	public static final int LEVEL_SUMMARY_PER_DEPARTMENT = 3;

	// the sort order combo
	public static final int SORTORDER_DEPARTMENT_ROOM = 1;
	public static final int SORTORDER_CLIENT_NUMBER = 2;
	public static final int SORTORDER_CLIENT_SEARCH_NAME = 3;
	
}
