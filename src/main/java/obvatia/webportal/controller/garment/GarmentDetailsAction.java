/*
 * Backs the garment details page and shows its back button. The button returns to the wearer
 * details garments tab when the form says the garment was opened from a wearer, and to the garment
 * search otherwise.
 */
package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentDetailsForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The garment details page; its back button returns to the garment search or to the garments of the wearer.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchGarment")
public class GarmentDetailsAction extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Inject
	private GarmentDetailsForm form;

	public GarmentDetailsForm getForm() {
		return form;
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	@Override
	public void navigateToPreviousPage() {
		// The flash attributes carry the wearer, the employment and the garments tab to the wearer
		// details page for the next request.
		if (form.isSearchFromWearer()) {
			Faces.setFlashAttribute("wearer", form.getWearerId());
			Faces.setFlashAttribute("wearerEmployment_id", form.getWearerEmploymentId());
			Faces.setFlashAttribute("tab", ViewWearerDetailsAction.TAB_GARMENTS);
			UtilsController.navigateFromPage("/pages/garment/wearerDetails");
		} else {
			UtilsController.navigateFromPage("/pages/garment/searchGarment");
		}
	}
}
