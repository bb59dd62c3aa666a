/*
 * Holds the flash-scope key names shared by the allocate-deliveries pages, so that the page
 * writing an attribute and the page reading it use the same string.
 */
package obvatia.webportal.model.costinfo;

public interface IAllocateDeliveriesForm {
	/**
	 * Each value is the literal attribute name; changing one breaks any code that reads the same
	 * attribute by a hard-coded string.
	 */
	public static final String FLASH_KEY_ALLOCATION_DATE = "allocationDate";
	public static final String FLASH_KEY_ALLOCATION_SCHEDULE = "allocationSchedule";
	public static final String FLASH_KEY_ALLOCATE_DELIVERIES_FORM = "allocateDeliveriesForm";
	public static final String FLASH_KEY_DISTRIB_POINT_ID = "distribPointID";
	public static final String FLASH_KEY_DEOARTMENT_ID = "departmentID";

}
