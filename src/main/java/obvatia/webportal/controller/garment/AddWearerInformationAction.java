/*
 * Edits a wearer and its employment through the injected AddWearerForm, which all the methods
 * share. loadWearer builds an unsaved wearer whose IDs are -1 and then fills the choice lists.
 * Before saving, updateEmployment copies the form's selected IDs, dates and locker back onto the
 * employment. saveWearer checks the required fields, then adds or updates the wearer on the
 * server. An ID of zero or less marks an unsaved wearer or employment throughout, so the budget
 * and save steps pick their path by ID.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Objects;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The wearer information: a new wearer with its first employment, the edit of a wearer or a new employment.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerInformationAction extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Inject
	private AddWearerForm addWearerForm;

	/**
	 * A new wearer with its first employment at the customer of the session, from today on.
	 */
	public void loadWearer() {
		// The ID -1 on the wearer and the employment makes saveWearer add rather than update, and
		// makes refreshBudget use the full budget. Sequence number 1 marks the first employment,
		// which runs from today to the maximum date.
		Customer customer = Utils.getCurrentCustomer();
		Wearer wearer = new Wearer(-1);
		wearer.setCustomer(customer);
		WearerEmployment wEmp = new WearerEmployment();
		wEmp.setID(-1);
		wEmp.setWearer(wearer);
		wEmp.setCustomer(customer);
		wEmp.setSequenceNumber((short) 1);
		wEmp.setDateActive(ABSDateUtils.getTruncSysdate());
		wEmp.setDateInactive(ABSDateUtils.getABSMaxDate());
		addWearerForm.setWearer(wearer);
		addWearerForm.setWearerEmployment(wEmp);
		loadListsforWearer();
		refreshBudget();
	}

	/**
	 * Loads the delivery points, cost centers and wearer functions of the customer and shows the choices of the employment.
	 */
	public void loadListsforWearer() {
		// The form's employment must be set first, because the selections are read from it. If the
		// server fails, the error is shown, but the selections and dates below are still set, so
		// the lists may be only partly filled.
		long customerId = Utils.getCurrentCustomer().getID();
		try {
			refreshDeliveryPoints();
			addWearerForm.setCostCenters(new ArrayList<SelectItem>());
			for (CostCenter cc : ProxyAppServer.getInstance().getCustomerMgr().getCostCentersForCustomer(customerId)) {
				addWearerForm.getCostCenters().add(new SelectItem(cc.getID(), cc.getCode() + " " + cc.getStrDescription()));
			}
			addWearerForm.setWearerFunctions(new ArrayList<SelectItem>());
			for (WearerFunction wf : ProxyAppServer.getInstance().getCustomerMgr().getWearerFunctionsForCustomer(customerId)) {
				addWearerForm.getWearerFunctions().add(new SelectItem(wf.getID(), wf.getCode() + " " + wf.getStrDescription()));
			}
		} catch (ServerArchipelException e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Load wearer lists", e, FacesContext.getCurrentInstance());
		}
		WearerEmployment wEmp = addWearerForm.getWearerEmployment();
		Locker locker = wEmp.getLocker();
		// The locker's delivery point comes before the employment's own. -1 means no selection,
		// and updateEmployment treats it as none.
		DeliveryPoint dp = locker != null ? locker.getDeliveryPoint() : wEmp.getDeliveryPoint();
		addWearerForm.setSelectedDeliveryPointID(dp != null ? dp.getID() : -1);
		addWearerForm.setSelectedCostCenterID(wEmp.getCostCenter() != null ? wEmp.getCostCenter().getID() : -1);
		addWearerForm.setSelectedWearerFunctionID(wEmp.getWearerFunction() != null ? wEmp.getWearerFunction().getID() : -1);
		addWearerForm.setUsesType(locker != null ? ViewWearerDetailsAction.WEARER_USES_BANKLOCKER
				: ViewWearerDetailsAction.WEARER_USES_DELIVERYPOINT);
		addWearerForm.setLockerBank(locker != null ? locker.getBank() : null);
		addWearerForm.setLockerNumber(locker != null ? locker.getLocker() : null);
		// Missing dates fall back to today and the maximum date. getTime turns the SQL dates into
		// the java.util.Date values the form uses.
		addWearerForm.setStartDate(new java.util.Date((wEmp.getDateActive() != null ? wEmp.getDateActive()
				: ABSDateUtils.getTruncSysdate()).getTime()));
		addWearerForm.setEndDate(new java.util.Date((wEmp.getDateInactive() != null ? wEmp.getDateInactive()
				: ABSDateUtils.getABSMaxDate()).getTime()));
	}

	/**
	 * After a change of what the wearer uses: a wearer using a delivery point has no locker.
	 */
	public void refreshAddWearer() {
		// Bank and number are cleared only for the delivery-point choice, so updateEmployment
		// builds no locker from leftover input.
		if (addWearerForm.getUsesType() == ViewWearerDetailsAction.WEARER_USES_DELIVERYPOINT) {
			addWearerForm.setLockerBank(null);
			addWearerForm.setLockerNumber(null);
		}
	}

	/**
	 * The garments budget still available to the employment (all of it for a new employment).
	 */
	public void refreshBudget() {
		// Nothing changes when the wearer garments budget module is off.
		WearerEmployment wEmp = addWearerForm.getWearerEmployment();
		if (!(Boolean) WEBUtilities.getSessionAttribute("wearerGarmentsBudget")) {
			return;
		}
		// An unsaved employment has no usage yet, so its whole garments budget is available.
		if (wEmp.getID() <= 0) {
			wEmp.setActualBudget(wEmp.getGarmentsBudget());
			return;
		}
		try {
			long today = ABSDateUtils.fromDateToLong(ABSDateUtils.getTruncSysdate());
			// From and to are both today. The available amount is the second value minus the
			// third: with 500 and 120, the employment shows 380, narrowed to int.
			long[] budget = ProxyAppServer.getInstance().getGarmentMgr().getWearerActualBudget(wEmp.getID(), today, today);
			wEmp.setActualBudget((int) (budget[1] - budget[2]));
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Get Actual Budget for Wearer", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Loads the delivery points of the customer.
	 */
	public void refreshDeliveryPoints() {
		// On failure this returns before rebuilding, so the delivery point choices keep their
		// earlier content.
		try {
			addWearerForm.setDetailedDeliveryPoints(ProxyAppServer.getInstance().getCustomerMgr()
					.getDeliveryPointsForCustomer(Utils.getCurrentCustomer().getID()));
		} catch (ServerArchipelException e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Load delivery points", e, FacesContext.getCurrentInstance());
			return;
		}
		addWearerForm.setDeliveryPoints(new ArrayList<SelectItem>());
		for (DeliveryPoint dp : addWearerForm.getDetailedDeliveryPoints()) {
			addWearerForm.getDeliveryPoints().add(new SelectItem(dp.getID(), dp.getCode() + " " + dp.getStrDescription()));
		}
	}

	/**
	 * Copies the choices of the form into the employment.
	 */
	public WearerEmployment updateEmployment() {
		// Returns the form's own employment object after changing it in place. Cost center,
		// function and delivery point become new objects that carry only the selected ID, and a
		// selected ID of zero or less gives null.
		WearerEmployment wEmp = addWearerForm.getWearerEmployment();
		if (wEmp.getCustomer() == null) {
			wEmp.setCustomer(Utils.getCurrentCustomer());
		}
		wEmp.setDateActive(new Date(addWearerForm.getStartDate().getTime()));
		wEmp.setDateInactive(addWearerForm.getEndDate() != null ? new Date(addWearerForm.getEndDate().getTime())
				: ABSDateUtils.getABSMaxDate());
		CostCenter costCenter = null;
		if (addWearerForm.getSelectedCostCenterID() > 0) {
			costCenter = new CostCenter();
			costCenter.setID(addWearerForm.getSelectedCostCenterID());
		}
		wEmp.setCostCenter(costCenter);
		WearerFunction wearerFunction = null;
		if (addWearerForm.getSelectedWearerFunctionID() > 0) {
			wearerFunction = new WearerFunction();
			wearerFunction.setID(addWearerForm.getSelectedWearerFunctionID());
		}
		wEmp.setWearerFunction(wearerFunction);
		DeliveryPoint dp = addWearerForm.getSelectedDeliveryPointID() > 0
				? new DeliveryPoint(addWearerForm.getSelectedDeliveryPointID()) : null;
		// Exactly one of locker or delivery point stays on the employment. For a locker, the
		// delivery point moves onto the locker.
		if (addWearerForm.getUsesType() == ViewWearerDetailsAction.WEARER_USES_BANKLOCKER) {
			Locker locker = wEmp.getLocker();
			// The existing locker is kept only when both bank and number are unchanged;
			// Objects.equals treats two nulls as equal. Any change creates a new Locker without an
			// ID.
			if (locker == null || !Objects.equals(addWearerForm.getLockerBank(), locker.getBank())
					|| !Objects.equals(addWearerForm.getLockerNumber(), locker.getLocker())) {
				locker = new Locker();
				locker.setBank(addWearerForm.getLockerBank());
				locker.setLocker(addWearerForm.getLockerNumber());
			}
			locker.setCustomer(wEmp.getCustomer());
			locker.setDeliveryPoint(dp);
			wEmp.setLocker(locker);
			wEmp.setDeliveryPoint(null);
		} else {
			wEmp.setLocker(null);
			wEmp.setDeliveryPoint(dp);
		}
		return wEmp;
	}

	/**
	 * Validates and stores the wearer: a new one with its first employment, else the changes of the wearer.
	 */
	public boolean saveWearer() {
		WEBUser webUser = Utils.getCurrentWebUser();
		Wearer wearer = addWearerForm.getWearer();
		// Each check stops at the first failure with one message and returns false, so nothing
		// reaches the server.
		if (wearer.getWearerNumber() == null || wearer.getWearerNumber().trim().isEmpty()) {
			Utils.addGlobalErrorMessage("error.wearer.numberRequired");
			return false;
		}
		if (wearer.getSearchName() == null || wearer.getSearchName().trim().isEmpty()) {
			Utils.addGlobalErrorMessage("error.wearer.lastNameRequired");
			return false;
		}
		// The start date may not lie after the end date.
		if (ABSDateUtils.compareSQLDates(addWearerForm.getStartDate(), addWearerForm.getEndDate()) > 0) {
			Utils.addGlobalErrorMessage("error.monthdefinition.dates");
			return false;
		}
		// The first name is optional: null and "Smith" give " Smith", which trims to "Smith".
		wearer.setFullName(((wearer.getFirstName() != null ? wearer.getFirstName() : "") + " " + wearer.getSearchName()).trim());
		WearerEmployment wEmp = updateEmployment();
		wEmp.setWebUserID(webUser.getID());
		try {
			// A new wearer takes its active dates from the first employment. It is then loaded
			// again by the returned ID, so the form holds the stored wearer and its first
			// employment with their real IDs.
			if (wearer.getID() <= 0) {
				wearer.setDateActive(wEmp.getDateActive());
				wearer.setDateInactive(wEmp.getDateInactive());
				long id = ProxyAppServer.getInstance().getGarmentMgr().addWearer(wearer, wEmp, webUser.getID());
				Wearer saved = ProxyAppServer.getInstance().getHelperMgr().genericLoad(id, Wearer.class);
				addWearerForm.setWearer(saved);
				addWearerForm.setWearerEmployment(saved.getWearerEmployments().get(0));
				Utils.logWebUserAction(WebEventType.WEARER_ADD, saved.getWearerNumber() + " " + saved.getFullName());
			} else {
				ProxyAppServer.getInstance().getGarmentMgr().updateWearer(wearer, true, webUser.getID(), false);
				Utils.logWebUserAction(WebEventType.WEARER_EDIT, wearer.getWearerNumber() + " " + wearer.getFullName());
			}
			// True only after the server call succeeds; every caught failure shows an error and
			// returns false.
			return true;
		} catch (LockerAlreadyExistsException le) {
			WEBUtilities.handleException(Utils.translate("error.wearer.lockerexists"), le, FacesContext.getCurrentInstance());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Save Wearer", e, FacesContext.getCurrentInstance());
		}
		return false;
	}

	/**
	 * The inventory lines of the wearer employment being added.
	 */
	public ArrayList<WearerInventory> getWearerInventories() {
		// Asks the server on every call. An unsaved employment passes its ID -1, and any failure
		// returns an empty list after showing the error.
		WEBUser webUser = Utils.getCurrentWebUser();
		try {
			return ProxyAppServer.getInstance().getWebPortalMgr().getAllWearerInventoriesForWEB(
					addWearerForm.getWearerEmployment().getID(), webUser.getLanguage().getID(), webUser.isShowParentProduct());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Show Wearer Inventories", e, FacesContext.getCurrentInstance());
		}
		return new ArrayList<WearerInventory>();
	}

	public AddWearerForm getAddWearerForm() {
		return addWearerForm;
	}

	public void setAddWearerForm(AddWearerForm addWearerForm) {
		this.addWearerForm = addWearerForm;
	}
}
