/*
 * Serves two pages. On the orders list page, init reads an optional wearer and wearer employment
 * from the flash and loads that employment's orders, or the customer's orders if none was given.
 * On the order details page, init does nothing, and only the back button and the return to the
 * list apply. openOrder hands the chosen order to the details page through the flash, and the
 * details page is built as its own view-scoped instance.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerOrdersForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The garment orders list (the customer's orders, or those of the wearer employment given by the previous page)
 * and the controller of the garment order details page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorder")
public class SearchWorkOrderAction extends AbstractSearchController {

	private static final long serialVersionUID = 1L;
	/**
	 * Compared with getCurrentPage to tell the list page from the details page.
	 */
	private static final String LIST_PAGE = "/pages/garment/searchworkorder";

	@Inject
	private WearerOrdersForm form;

	/**
	 * Stays -1 unless the flash supplies both a wearer and an employment, and it is passed to the
	 * search as it stands.
	 */
	private long wearerEmploymentId = -1;

	public WearerOrdersForm getForm() {
		return form;
	}

	@PostConstruct
	public void init() {
		// The details page shares this class but must not run the search.
		if (!LIST_PAGE.equals(getCurrentPage())) {
			return;
		}
		Long wearerId = (Long) Faces.getFlashAttribute("wearer");
		Long employmentId = (Long) Faces.getFlashAttribute("wearerEmployment_id");
		// Both flash values are needed; with only one of them the list stays customer-wide.
		if (wearerId != null && employmentId != null) {
			wearerEmploymentId = employmentId;
			// If loading the wearer fails, the employment id is already set, so the search below
			// still filters by it.
			try {
				form.setWearer(ProxyAppServer.getInstance().getHelperMgr().genericLoad(wearerId, Wearer.class));
			} catch (Exception e) {
				WEBUtilities.handleException("Load wearer", e, FacesContext.getCurrentInstance());
			}
		}
		searchAction();
	}

	@Override
	public Boolean searchAction() {
		try {
			form.setOrders(ProxyAppServer.getInstance().getWebPortalMgr().getWorkOrdersForWEB(Utils.getCurrentCustomer().getID(),
					wearerEmploymentId, Utils.currentWebUserLanguage().getID()));
		} catch (Exception e) {
			WEBUtilities.handleException("Search garment orders", e, FacesContext.getCurrentInstance());
		}
		return Boolean.TRUE;
	}

	public void openOrder(WorkOrder order) {
		// The details page reads the order from the flash under this key.
		Faces.setFlashAttribute("selectedObject", order);
		UtilsController.navigateFromPage("/pages/garment/garmentOrderDetails");
	}

	@Override
	public boolean isBackButtonVisible() {
		// The back button shows on every page except the list.
		return !LIST_PAGE.equals(getCurrentPage());
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage(LIST_PAGE);
	}
}
