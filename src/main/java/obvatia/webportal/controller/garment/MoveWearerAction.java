/*
 * Moves a wearer to another customer of the web user. loadListForCustomers turns the given
 * customers into choices and preselects one. moveWearer sends the current wearer's ID, the chosen
 * customer and the web user to the server. The form is not injected here; setForm must supply it
 * before moveWearer runs.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Moves a wearer employment to another customer of the web user.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class MoveWearerAction extends AbstractController {

	private static final long serialVersionUID = 1L;

	private WearerForm form;
	/**
	 * The customer choices, each labelled with code and name; they are rebuilt by every
	 * loadListForCustomers call.
	 */
	private ArrayList<SelectItem> customers = new ArrayList<SelectItem>();
	/**
	 * -1 until a customer list is loaded, and also after an empty one.
	 */
	private long selectedCustomerID = -1;

	public WearerForm getForm() {
		return form;
	}

	public void setForm(WearerForm form) {
		this.form = form;
	}

	/**
	 * The customers the employment can move to; the first one is selected.
	 */
	public void loadListForCustomers(ArrayList<Customer> customerList) {
		// The list is replaced rather than added to, so earlier choices disappear. The first
		// customer's ID is preselected, or -1 when the list is empty.
		customers = new ArrayList<SelectItem>();
		for (Customer c : customerList) {
			customers.add(new SelectItem(c.getID(), c.getCode() + " " + c.getName()));
		}
		selectedCustomerID = customerList.isEmpty() ? -1 : customerList.get(0).getID();
	}

	/**
	 * Moves the current wearer employment to the selected customer and returns to the wearers list.
	 */
	public void moveWearer() {
		// The page goes back to the wearer search only after the move succeeds. On failure the
		// error is shown and the page stays, with its selection kept.
		try {
			ProxyAppServer.getInstance().getGarmentMgr().moveWearerEmployment(form.getCurrentWearer().getID(), selectedCustomerID,
					Utils.getCurrentWebUser().getID());
			Utils.logWebUserAction(WebEventType.WEARER_MOVE, form.getWearerAndEmployment());
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Move Wearer", e, FacesContext.getCurrentInstance());
		}
	}

	public ArrayList<SelectItem> getCustomers() {
		return customers;
	}

	public long getSelectedCustomerID() {
		return selectedCustomerID;
	}

	public void setSelectedCustomerID(long selectedCustomerID) {
		this.selectedCustomerID = selectedCustomerID;
	}
}
