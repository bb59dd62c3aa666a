/*
 * Holds integer codes for budget report options, in three separate groups: reporting level,
 * patient-day basis and report type.
 */
package obvatia.webportal.model.costinfo;

public interface IReportBudgetForm {
	/**
	 * Codes are unique only within a group; the value 1 appears in every group, so a code means
	 * something only with the field that holds it.
	 */
	public static final int CUSTOMER = 1;
	public static final int COST_CENTER = 2;
	public static final int DEPARTMENT = 3;
	public static final int CONSUMPTION_POINT = 4;


	public static final int PATIENT_DAYS = 1;
	public static final int ADJUSTED_PATIENT_DAYS = 2;

	public static final int TYPE_MONTHLY_USAGE = 1;
	public static final int TYPE_RECEIVED_QUANTITIES = 2;
	public static final int TYPE_INVENTORY_UTILIZATION = 3;
	public static final int TYPE_BUDGET_RECONCILIATION = 4;
	public static final int TYPE_BUDGET_RECONCILIATION1 = 5;
	
}
