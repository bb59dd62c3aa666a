/*
 * Codes for a per-client residential items report: an item status filter starting at 1, and a
 * detail level starting at 0.
 */
package obvatia.webportal.model.pwbresidential;

public interface IRptResidItemsPerClientForm {
	public static final int STATUS_IN_CIRC = 1;
	public static final int STATUS_UNASSIGNED = 2;
	public static final int STATUS_ALL = 3;
	
	// the level combo 
	public static final int LEVEL_ID_CODE_WITHOUT_FLAGS = 0;
	public static final int LEVEL_ID_CODE_WITH_FLAGS = 1;
	public static final int LEVEL_PRODUCT = 2;
}
