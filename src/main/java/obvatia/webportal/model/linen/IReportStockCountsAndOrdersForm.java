package obvatia.webportal.model.linen;

/** The form of the stock counts and orders report. */
public interface IReportStockCountsAndOrdersForm {
}
