package obvatia.bl.customer;

import obvatia.util.ABSUtil;

/** Stand-in for the ABS core library's TargetUsagePerBudgetUnitDTO: a target usage row as the web portal shows and saves it. */
public class TargetUsagePerBudgetUnitDTO extends TargetUsagePerBudgetUnit {

    public TargetUsagePerBudgetUnitDTO() {
    }

    public TargetUsagePerBudgetUnitDTO(long id) {
        super(id);
    }

    /** The start date as a day, or the ABS max date when there is none. */
    public java.sql.Date getConvertedStartDateOrMaxDate() {
        return getStartDate() == null ? ABSUtil.getABSMaxDate() : new java.sql.Date(ABSUtil.getDateWithoutTime(getStartDate().getTime()));
    }

    /** The end date as a day, or the ABS max date when there is none. */
    public java.sql.Date getConvertedEndDateOrMaxDate() {
        return getEndDate() == null ? ABSUtil.getABSMaxDate() : new java.sql.Date(ABSUtil.getDateWithoutTime(getEndDate().getTime()));
    }
}
