/*
 * Numeric show-level codes, from customer through CONS point to single order, for by-date order
 * reports.
 */
package obvatia.webportal.controller.linen;

public interface IRptOrderByDateAction {

	public static final int SHOW_LEVEL_CUSTOMER  = 1;
	public static final int SHOW_LEVEL_CONS_POINT  = 2;
	public static final int SHOW_LEVEL_ORDER  = 3;
	
	
}
