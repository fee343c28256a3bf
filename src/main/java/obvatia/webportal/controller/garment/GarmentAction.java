/*
 * Runs the garment search for the current customer and opens a selected garment's detail page. The
 * search reads the injected form's search model and the web user's garment-visibility setting,
 * turns them into selection criteria, and asks the app-server proxy for a count. Only when that
 * count is between one and the configured row limit does it fetch the list, sort it and store it
 * in the form. The form is the state shared with the page: it holds the search input, the result
 * list, the no-data label and the selected row used for navigation.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.GarmentForm;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.ss.formula.functions.T;
import org.omnifaces.util.Faces;

/**
 * The Class GarmentAction.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchGarment")
public class GarmentAction extends AbstractSearchController {

	/**
	 * Injected view-scoped companion holding the search model, the garment list shown in the
	 * table, the no-data label and the current selection.
	 */
	@Inject
	private GarmentForm form;

	/**
	 * Gets the form.
	 *
	 * @return the form
	 */
	public GarmentForm getForm() {
		return form;
	}

	/**
	 * Sets the form.
	 *
	 * @param form
	 *            the form to sets
	 */
	public void setForm(GarmentForm form) {
		this.form = form;
	}

	/**
	 * Returns null on every path, so the view is not changed by navigation. Results and messages
	 * reach the page only through the form and the faces context.
	 */
	@Override
	public T searchAction() {
		// The list is reset before anything else, so an early return or a caught exception leaves
		// an empty table instead of the previous search's rows.
		form.setGarments(new ArrayList<>());
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();

		// The proxy is read from an application-wide servlet context attribute, while the customer
		// comes from the HTTP session attribute "customer".
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// Two criteria objects receive exactly the same conditions: one for the count and one
			// for the fetch. Any condition added to one must be added to the other, or the
			// row-limit check would judge a different filter than the one actually fetched.
			SelectionCriteria sc = new SelectionCriteria();
			SelectionCriteria scForGarmentSearch = new SelectionCriteria();

			// A null or empty search value adds no field condition, so the search covers every
			// garment of the customer. The searchFor code picks the field for codes 1 to 5, and
			// any other code also adds no condition.
			if (form.getSearchModel().getValue() != null && !form.getSearchModel().getValue().isEmpty()) {
				switch (form.getSearchModel().getSearchFor()) {
				case 1:
					sc.addCondition("primaryOrSecondaryIDCode", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(), 9);
					scForGarmentSearch.addCondition("primaryOrSecondaryIDCode", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(), 9);
					break;
				case 2:
					sc.addCondition("code", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					scForGarmentSearch.addCondition("code", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				case 3:
					sc.addCondition("wearerNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					scForGarmentSearch.addCondition("wearerNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				case 4:
					sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					scForGarmentSearch.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				case 5:
					sc.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(), 9);
					scForGarmentSearch.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				default:
					break;
				}
			}

			// A showGarments value of 1 restricts to customerOwned false, 2 restricts to
			// customerOwned true, and any other value adds no ownership filter.
			if (webUser.getShowGarments() == 1) {
				sc.addCondition("customerOwned", 1, Boolean.FALSE, 9);
				scForGarmentSearch.addCondition("customerOwned", 1, Boolean.FALSE, 9);
			}

			if (webUser.getShowGarments() == 2) {
				sc.addCondition("customerOwned", 1, Boolean.TRUE, 9);
				scForGarmentSearch.addCondition("customerOwned", 1, Boolean.TRUE, 9);
			}

			// Counting first avoids loading oversized lists. For example, with a limit of 500 and
			// a count of 730, the message gets the parameters "500" and "730" and no rows are
			// fetched. A count of zero or less sets the no-data message and label instead.
			int count = proxyAppServer.getWebPortalMgr().countGarmentsPerCustomer(customer.getID(), sc);
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
			if (count > maxSearchRows) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(maxSearchRows);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return null;
			} else if (count <= 0) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				return null;
			}

			// The fetch also passes the user's language ID and parent-product flag. The result is
			// then sorted by primaryID before it is stored in the form.
			List<UniqueItemWeb> garments = proxyAppServer.getWebPortalMgr().getGarmentsPerCustomer(customer.getID(), webUser.getLanguage().getID(),
					scForGarmentSearch, webUser.isShowParentProduct());
			WEBUtilities.sortCollection(garments, "primaryID");
			form.setGarments(garments);

		} catch (Exception t) {
			// Any failure is logged and then reported through the shared exception handler, while
			// the form keeps the empty list set at the start.
			Logger.log("Search Garments", t);
			WEBUtilities.handleException("Search garments", t, FacesContext.getCurrentInstance());
		}

		return null;
	}

	/**
	 * Forward to garment details page.
	 */
	public void forwardToGarmentDetailsPage() {
		// The page is registered with the back-button controller before leaving it. The selected
		// garment's ID and searchFromWearer set to "false" go into flash scope, so the details
		// page can read them on the next request.
		BackButtonReloadSearchListController.getInstance().addPage(this.getClass());
		Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
		Faces.setFlashAttribute("searchFromWearer", "false");
		UtilsController.navigateFromPage("/pages/garment/garmentDetails");
	}

}
