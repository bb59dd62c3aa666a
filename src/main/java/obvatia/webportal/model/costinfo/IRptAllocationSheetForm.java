/*
 * Holds integer option codes for the allocation sheet report: copy mode, the choices under each
 * copy mode, sort order, page breaks and report type.
 */
package obvatia.webportal.model.costinfo;

public interface IRptAllocationSheetForm {
    
	/**
	 * The copy mode decides which of the two following groups applies.
	 */
	public static final int PRINT_ONE_COPY = 1;
	public static final int PRINT_MULTIPLE_COPIES = 2;
	
    
	/**
	 * These are choices for the one-copy mode; they reuse values 1 to 3, so they are read together
	 * with PRINT_ONE_COPY.
	 */
	public static final int ONE_COPY_SHOWING_BLANK_DATES =1 ;
    public static final int ONE_COPY_SHOWING_THIS_WEEK = 2;
    public static final int ONE_COPY_SHOWING_NEXT_WEEK = 3;
    
    /**
     * These are choices for the multiple-copies mode and overlap in value with the one-copy group.
     */
    public static final int MULTIPLE_COPIES_BLANK_DATES =1 ;
    public static final int MULTIPLE_COPIES_WEEKS = 2;
    
    
    // SORT BY
    public static final int SORT_BY_WEEK_DEPARTMENT = 1;
    /**
     * Each of the later groups also numbers from 1, so the same value has different meanings
     * across fields.
     */
    public static final int SORT_BY_DEPARTMENT_WEEK = 2;


    // PAGES BREAK
    public static final int PAGE_BREAK_CONSUMPTION_POINT = 1;
    public static final int PAGE_BREAK_DEPARTMENT = 2;


    // REPORT TYPE
    public static final int REPORT_TYPE_DAILY = 1;
    public static final int REPORT_TYPE_WEEKLY = 2;

    
}
