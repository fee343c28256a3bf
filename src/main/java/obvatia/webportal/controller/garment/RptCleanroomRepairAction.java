/*
 * Produces the cleanroom repair report from a date range and report type chosen on a
 * request-scoped form. The static printCleanroomReport method builds the report engine with the
 * current customer and web user, formats both dates, and sends the engine to the report printer.
 * It is public so that other report actions can reuse it with a different report file.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomRepairForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCleanroomRepair")
public class RptCleanroomRepairAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCleanroomRepairForm form;

	public void setForm(RptCleanroomRepairForm form) {
		this.form = form;
	}

	public RptCleanroomRepairForm getForm() {
		return form;
	}

	/**
	 * Exceptions from building or printing the report are routed to the shared handler, labelled
	 * with the report file name.
	 */
	@Override
	public void submitReport() {
		try {
			printCleanroomReport("WebCleanroomRepair.rpt", form.getDateFrom(), form.getDateTo(), form.getReportTypeSelection());
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCleanroomRepair.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The customer and user come from the current session helpers rather than from the arguments,
	 * so a call needs an active web request. Dates are formatted as four-digit year, two-digit
	 * month and two-digit day, separated by hyphens. The report type is passed as its decimal
	 * string.
	 */
	public static final void printCleanroomReport(String reportName, LocalDate dateFrom, LocalDate dateTo, int reportType)
			throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_DATE_FROM}", dateTimeFormatter.format(dateFrom));
		ren.setParameter("{?PARAM_DATE_TO}", dateTimeFormatter.format(dateTo));
		ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(reportType));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}

}
