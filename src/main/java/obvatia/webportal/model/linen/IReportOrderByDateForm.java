package obvatia.webportal.model.linen;

/** The form of the orders by date report. */
public interface IReportOrderByDateForm {
}
