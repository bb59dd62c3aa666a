/*
 * Contract for controllers that submit a report through one no-argument action.
 */
package obvatia.webportal.controller;

public interface IReportController {
	public void submitReport();
}
