/*
 * Produces the cleanroom unreturned-garments report by handing its own form's date range and
 * report type to the static printing method of RptCleanroomRepairAction with a different report
 * file. As a result, both reports receive identical parameter names and formats.
 */
package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomUnreturnedGarmentsForm;
import obvatia.webportal.util.WEBUtilities;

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

	/**
	 * Any exception from the shared printer is caught here and reported under this report's file
	 * name, so the repair action's handling is not involved.
	 */
	@Override
	public void submitReport() {
		try {
			RptCleanroomRepairAction.printCleanroomReport("WebCleanroomUnreturnedGarments.rpt", form.getDateFrom(),
					form.getDateTo(), form.getReportTypeSelection());
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCleanroomUnreturnedGarments.rpt", t, FacesContext.getCurrentInstance());
		}
	}

}
