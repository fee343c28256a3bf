/*
 * Backs the garments tab of the wearer details page. initializeGarments loads the garments of one
 * employment, sorts them and remembers the employment ID. forwardToGarmentDetailsPage needs that
 * ID: it passes it with the selected garment to the garment details page, so that page's back
 * button can return to this tab.
 */
package obvatia.webportal.controller.garment;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerGarmentsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The garments tab of the wearer details: the garments of the current wearer employment.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerGarmentsAction extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Inject
	private WearerGarmentsForm form;

	/**
	 * Set by initializeGarments, which must run before forwardToGarmentDetailsPage.
	 */
	private long wearerEmploymentId;

	public WearerGarmentsForm getForm() {
		return form;
	}

	public void setForm(WearerGarmentsForm form) {
		this.form = form;
	}

	/**
	 * Loads the garments of the wearer employment.
	 */
	public void initializeGarments(long wearerEmploymentId) {
		this.wearerEmploymentId = wearerEmploymentId;
		try {
			// The garments are sorted by primaryID after loading. On failure the error is shown,
			// and the employment ID is stored anyway.
			form.setGarments(ProxyAppServer.getInstance().getGarmentMgr().getGarmentsForWearerEmployment(wearerEmploymentId,
					Utils.currentWebUserLanguage().getID()));
			WEBUtilities.sortCollection(form.getGarments(), "primaryID");
		} catch (Exception e) {
			WEBUtilities.handleException("Wearer garments", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Opens the selected garment; its back button returns to the garments tab of the wearer.
	 */
	public void forwardToGarmentDetailsPage() {
		// The garment ID and the "true" marker open the garment details; the wearer and employment
		// IDs let its back button find this wearer again.
		Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
		Faces.setFlashAttribute("searchFromWearer", "true");
		Faces.setFlashAttribute("wearer", form.getWearer().getID());
		Faces.setFlashAttribute("wearerEmployment_id", wearerEmploymentId);
		UtilsController.navigateFromPage("/pages/garment/garmentDetails");
	}
}
