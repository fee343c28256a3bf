package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomUnreturnedGarmentsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.time.format.DateTimeFormatter;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCleanroomUnreturnedGarments")
public class RptCleanroomUnreturnedGarmentsAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCleanroomUnreturnedGarmentsForm form;

	public RptCleanroomUnreturnedGarmentsForm getForm() {
		return form;
	}

	public void setForm(RptCleanroomUnreturnedGarmentsForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		try {
			WEBUser webUser = Utils.getCurrentWebUser();
			Customer customer = Utils.getCurrentCustomer();
			DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

			ReportEngineNew ren = new ReportEngineNew("WebCleanroomUnreturnedGarments.rpt");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_DATE_FROM}", dateTimeFormatter.format(form.getDateFrom()));
			ren.setParameter("{?PARAM_DATE_TO}", dateTimeFormatter.format(form.getDateTo()));
			ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(form.getReportTypeSelection()));
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));

			WEBUtilities.debugReportPrinting(ren);
			ReportUtils.printReport(ren);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCleanroomUnreturnedGarments.rpt", t, FacesContext.getCurrentInstance());
		}
	}

}
