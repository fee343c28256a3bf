package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomRepairForm;

import javax.enterprise.context.RequestScoped;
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

	@Override
	public void submitReport() {
	}

}
