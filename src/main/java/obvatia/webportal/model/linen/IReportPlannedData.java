package obvatia.webportal.model.linen;

/** The form of the planned data report. */
public interface IReportPlannedData {
}
