package obvatia.webportal.controller;

/**
 * A controller that prints a report.
 */
public interface IReportController {

	/**
	 * Declares no checked exception, so each implementation handles its own failures.
	 */
	void submitReport();
}
