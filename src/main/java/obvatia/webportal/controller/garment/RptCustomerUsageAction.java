/*
 * Produces the customer usage report from a request-scoped form. The static printer moves the
 * chosen date forward to a Friday, adds the customer, language, user and inactive-inclusion
 * parameters, and fills the product selection from the form's pick list or from defaults.
 * submitReport and rptCustomerUsageAction lead to the same call, which routes any exception to the
 * shared handler.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptCustomerUsageForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCustomerUsage")
public class RptCustomerUsageAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCustomerUsageForm form;

	public RptCustomerUsageForm getForm() {
		return form;
	}

	public void setForm(RptCustomerUsageForm form) {
		this.form = form;
	}

	public void rptCustomerUsageAction() {
		try {
			printCustomerUsageReport("WebCustomerUsage.rpt", form);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCustomerUsage.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Delegates so that the report interface and the page action run the same code.
	 */
	@Override
	public void submitReport() {
		rptCustomerUsageAction();
	}

	public static final void printCustomerUsageReport(String reportName, RptCustomerUsageForm form) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		ReportEngineNew ren = new ReportEngineNew(reportName);

		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// The loop runs at most six times. For example, a Monday advances four days to Friday, a
		// Saturday advances six, and a Friday is left unchanged.
		LocalDate nextFriday = form.getDate();

		// move forward to the first Friday on or after the selected date
		while (nextFriday.getDayOfWeek() != DayOfWeek.FRIDAY)
			nextFriday = nextFriday.plusDays(1l);

		String date = dateTimeFormatter.format(nextFriday);

		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_DATE}", date);
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_INCLUDE_INACTIVE}", String.valueOf(form.isIncludeInactive()));

		// Without a pick list, the default product parameters are filled in, so the product
		// parameters are set in either case.
		if (form.getProductPickListModel() != null) {
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}",
					"{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
