/*
 * Lists one row per wearer employment at the session's customer. The list is loaded when the bean
 * is built and again by every searchAction call. openWearer and addWearer lead on to the wearer
 * details and add-wearer pages, handing the details page its IDs as flash attributes.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The wearers list: one row per employment of the customer's wearers.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class SearchWearerAction extends AbstractSearchController {

	private static final long serialVersionUID = 1L;

	@Inject
	private WearerForm form;

	public WearerForm getForm() {
		return form;
	}

	public void setForm(WearerForm form) {
		this.form = form;
	}

	/**
	 * The base classes' post-construct methods run before this one: the page access check, and the
	 * reload of a search page recorded for the back button.
	 */
	@PostConstruct
	public void init() {
		searchAction();
	}

	@Override
	public Boolean searchAction() {
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		Customer customer = Utils.getCurrentCustomer();
		List<WearerEmployment> employments = new ArrayList<>();
		try {
			for (Wearer wearer : ProxyAppServer.getInstance().getWebPortalMgr().getWearersForWEB(customer.getID(),
					Utils.currentWebUserLanguage().getID())) {
				for (WearerEmployment we : wearer.getWearerEmployments()) {
					// A wearer may also have employments at other customers; only those at the
					// current customer become rows.
					if (we.getCustomer().getID() == customer.getID()) {
						employments.add(we);
					}
				}
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Search wearers", e, FacesContext.getCurrentInstance());
		}
		form.setWearers(employments);
		return Boolean.TRUE;
	}

	/**
	 * The wearer details page receives the wearer ID and the employment ID as flash attributes for
	 * the next request.
	 */
	public void openWearer(WearerEmployment we) {
		Faces.setFlashAttribute("wearer", we.getWearer().getID());
		Faces.setFlashAttribute("wearerEmployment_id", we.getID());
		UtilsController.navigateFromPage("/pages/garment/wearerDetails");
	}

	public void addWearer() {
		UtilsController.navigateFromPage("/pages/garment/addWearer");
	}
}
