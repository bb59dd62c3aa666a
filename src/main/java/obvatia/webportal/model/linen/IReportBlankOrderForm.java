package obvatia.webportal.model.linen;

/** The form of the blank order forms report. */
public interface IReportBlankOrderForm {
}
