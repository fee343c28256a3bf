package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomUnreturnedGarmentsForm;

import javax.enterprise.context.RequestScoped;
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
	}

}
