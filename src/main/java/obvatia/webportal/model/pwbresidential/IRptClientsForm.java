/*
 * Codes for the clients report: which activity state to show, and four sort orders that start at 1
 * rather than 0.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRptClientsForm {
	public static final int SHOW_ALL = 0;
	public static final int SHOW_ONLY_ACTIVE = 1;
	public static final int SHOW_ONLY_INACTIVE = 2;

	public static final int SORTORDER_DEPARTMENT_ROOM = 1;
	public static final int SORTORDER_DEPARTMENT_CLIENT_NAME = 2;
	public static final int SORTORDER_ROOM = 3;
	public static final int SORTORDER_CLIENT_NAME = 4;
	
}
