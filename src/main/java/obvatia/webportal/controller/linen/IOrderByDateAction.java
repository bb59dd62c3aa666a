/*
 * Shared key names for values passed between order-by-date pages, plus numeric codes for the add,
 * edit and view dialog modes.
 */
package obvatia.webportal.controller.linen;

public interface IOrderByDateAction 
{
	public static final String PARAM_ORDER = "orderentry.order";
	public static final String PARAM_CURRENT_DEPARTMENT = "currentDepartment";
	public static final String PARAM_DEPARTMENTS = "departments";
	public static final String PARAM_DLG_TYPE = "dlgType";
	public static final String PARAM_SHOW_DATE_WARNING = "dateWarning";
	public static final String PARAM_FIRST_DELIVERY_DATE = "firstDeliveryDate";

	public static final int DLG_TYPE_ADD  = 0;
	public static final int DLG_TYPE_EDIT  = 1;
	public static final int DLG_TYPE_VIEW  = 2;

}
