/*
 * Backs the garment orders tab of the wearer details page. initializeOrders loads the orders of
 * one employment for the session's customer in the web user's language, and openOrder hands one
 * order to the order details page as a flash attribute.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerOrdersForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The garment orders tab of the wearer details: the garment orders of the current wearer employment.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerOrdersAction extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Inject
	private WearerOrdersForm form;

	public WearerOrdersForm getForm() {
		return form;
	}

	public void setForm(WearerOrdersForm form) {
		this.form = form;
	}

	/**
	 * Loads the garment orders of the wearer employment.
	 */
	public void initializeOrders(long wearerEmploymentId) {
		// The customer comes from the session, so only its orders for this employment are loaded.
		// On failure the error is shown and the form's orders are left as they were.
		try {
			form.setOrders(ProxyAppServer.getInstance().getWebPortalMgr().getWorkOrdersForWEB(Utils.getCurrentCustomer().getID(),
					wearerEmploymentId, Utils.currentWebUserLanguage().getID()));
		} catch (Exception e) {
			WEBUtilities.handleException("Wearer garment orders", e, FacesContext.getCurrentInstance());
		}
	}

	public void openOrder(WorkOrder order) {
		// The whole order object is passed, not its ID, and it lasts for the next request.
		Faces.setFlashAttribute("selectedObject", order);
		UtilsController.navigateFromPage("/pages/garment/garmentOrderDetails");
	}
}
