/*
 * Backs the wearer details page: it loads a wearer and one of its employments, then drives the
 * actions behind the inventory, details, garments and orders tabs. loadLists runs after
 * construction, reads the wearer and an optional employment ID from flash attributes and calls
 * init, which picks the current employment and reads plant settings; the garments, orders and
 * inventory tabs are then loaded for that employment. Inside the inventory tab,
 * setCurrentAddWearerInventoryTabView switches between sub-views and hands the selected inventory
 * to the add-inventory and confirm-order actions, which share state through their forms. Quitting
 * a wearer or a product, and adding, moving or removing employments, all work on the current
 * employment held in the injected details form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerDetailsForm;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

@AbsMainPage("/pages/garment/searchWearer")
@Named
@ViewScoped
public class ViewWearerDetailsAction extends AbstractController {

	/**
	 * Index of the active top-level tab, compared with the TAB_ constants below 100;
	 * shouldDetailsTabBeVisible and areNextAndPrevEmplEnabled read it.
	 */
	private int tabIndex;
	/**
	 * Top-level tab indices run from 0 to 4; the values 101 to 105 are sub-views of the inventory
	 * tab, kept in currentAddWearerInventoryTabView and also passed to the add-inventory form as
	 * its edit mode.
	 */
	public final static int TAB_INVENTORY = 0;
	public final static int TAB_INVENTORY_VIEW_ADDPRODUCT = 101;
	public final static int TAB_INVENTORY_VIEW_EDITPRODUCT = 102;
	public final static int TAB_INVENTORY_VIEW_CHANGESTYLE = 103;
	public final static int TAB_INVENTORY_VIEW_CHANGESIZE = 104;
	public final static int TAB_INVENTORY_VIEW_WORKORDER = 105;
	
	/**
	 * Values 111 to 113 are sub-views of the details tab, stored in currentWearerDetailsTabView,
	 * whose plain view is TAB_WEARER_DETAILS.
	 */
	public final static int TAB_WEARER_DETAILS = 1;
	public final static int TAB_WEARER_DETAILS_ADD = 111;
	public final static int TAB_WEARER_DETAILS_ADDEMPLOYMENT = 112;
	public final static int TAB_WEARER_DETAILS_MOVE = 113;
	
	/**
	 * Tabs 2 and 3 are filled by the garments and orders actions, which loadLists and
	 * refreshTabsForWearerEmployment initialise.
	 */
	public final static int TAB_GARMENTS = 2;
	public final static int TAB_GARMENT_ORDERS = 3;
	public final static int TAB_BUDGET = 4;
	
	
	public final static int WEARER_USES_BANKLOCKER = 1;
	public final static int WEARER_USES_DELIVERYPOINT = 2;
	public final static int WEARER_USES_GARMENTDISPENSER = 3;
	public final static int WEARER_USES_EXTERNAL_LOCKER = 4;
	/**
	 * Title passed to exception handling when loading the wearer, its flag or the cost center
	 * fails.
	 */
	public static final String LOAD_WEARER_MESSAGE = "Load Wearer";

	/**
	 * Page path taken from the flash attribute "page" at construction; navigateToPreviousPage
	 * prefers it over a fresh flash read.
	 */
	private String previousPage;
	/**
	 * Set by saveWearerInventoryValidation and read later by saveWearerInventory and
	 * actionAfterSaveInventoryAndClosePhaseOutWarning, so it carries the user's choice across the
	 * phase-out warning dialog.
	 */
	private boolean createWorkOrder;
	/**
	 * Filled by loadModules during init; while true, quitWearerAction never releases lockers and
	 * isReleaseLockerSupposeToShow hides the option.
	 */
	private boolean hasSMARTBARCODES;

	@Inject
	private WearerDetailsForm form;

	@Inject
	private AddWearerInformationAction addWearerInformationAction;

	@Inject
	private ViewWearerInventoryForm inventoryForm;

	@Inject
	private AddWearerInventoryAction addWearerInventoryAction;

	@Inject
	private AddWearerConfirmOrderAction addWearerConfirmOrderAction;

	@Inject
	private WearerGarmentsAction wearerGarmentsAction;

	@Inject
	private WearerOrdersAction wearerOrdersAction;
	
	@Inject
	private MoveWearerAction moveWearerAction;

	private int currentAddWearerInventoryTabView; //the view we are now, used to show the correct view
	/**
	 * Compared only with TAB_INVENTORY when the work-order view is prepared: any other value makes
	 * product and size come from the add form or the selected inventory.
	 */
	private int previousAddWearerInventoryTabView; //the view we were before clicking generate workOrder
	private int currentWearerDetailsTabView = TAB_WEARER_DETAILS;
	/**
	 * One-based position of the current employment in the wearer's employment list; init(seqNo)
	 * reads index seqNo - 1, so 2 selects the second employment.
	 */
	private short currentSequenceNumber = 1;
	private String moveEmploymentMsg;
	/**
	 * Read in init from the plant, or from the global setting when the plant cannot be loaded;
	 * only the value 1 lets showMoveWearerButton return true.
	 */
	private int settingAllowMoveWearer;	

	/**
	 * Runs once per view. With no "wearer" flash attribute it redirects to the work-order search,
	 * and with -1 it leaves everything unloaded. Otherwise the wearer is set by ID before init,
	 * because init reloads it by that ID and picks the employment, using sequence number 1 when no
	 * employment ID was flashed. The garment and order tabs are then initialised with getWearerId,
	 * which by then yields the current employment's ID. The "selectedObject" attribute is read and
	 * its value discarded.
	 */
	@PostConstruct
	public void loadLists() {
		Long wearerID = (Long) Utils.getToSetFlashAttribute("wearer");
		Long wearerEmploymentId = (Long) Utils.getToSetFlashAttribute("wearerEmployment_id");
		Utils.getToSetFlashAttribute("selectedObject");
		if (wearerID == null) {
			UtilsController.navigateFromPage("/pages/garment/searchworkorder");
			return;
		} else if (wearerID == -1) {
			return;
		}
		form.setWearer(new Wearer(wearerID));
		init(currentSequenceNumber, wearerEmploymentId != null ? wearerEmploymentId : 0);
		wearerGarmentsAction.getForm().setWearer(form.getWearer());
		wearerGarmentsAction.getForm().setNotSearchForGarments(true);
		wearerGarmentsAction.initializeGarments(getWearerId());
		wearerOrdersAction.getForm().setWearer(form.getWearer());
		wearerOrdersAction.getForm().setNotSearchForGarments(true);
		wearerOrdersAction.initializeOrders(getWearerId());
		loadWearerInventories();
		Integer tabIndexGarmentOrders = (Integer) Utils.getToSetFlashAttribute("tab");
		// A flashed tab greater than 0 switches to that tab; 0 or an absent value leaves the
		// inventory tab active.
		if (tabIndexGarmentOrders != null && tabIndexGarmentOrders > 0) {
			setTabIndex((int) Utils.getToSetFlashAttribute("tab"));
		}
		previousPage = (String) Utils.getToSetFlashAttribute("page");
	}

	/**
	 * Passing -1 as the employment ID makes init choose by sequence number only.
	 */
	public void init(short seqNo) {
		init(seqNo, -1);
	}

	/**
	 * Reloads the wearer and its flag from the server when the form holds an ID of 0 or more, then
	 * selects the current employment. A positive employment ID is searched for in the list and,
	 * when found, also updates currentSequenceNumber (the third entry gives 3). Otherwise a seqNo
	 * above 0 picks index seqNo - 1, and anything else picks the first entry. If a positive ID
	 * matches nothing, the previously current employment stays. The cost center, uses type and
	 * delivery point are then refreshed for that employment, and plant settings and modules are
	 * read.
	 */
	public void init(short seqNo, long wearerEmploymentId) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		if (form.getWearer() != null && form.getWearer().getID() > -1) {
			loadWearer();
			loadFlag();
		}

		if (form.getWearer() != null && form.getWearer().getWearerEmployments() != null) {
			if (wearerEmploymentId > 0) {
				for (short k = 0; k < form.getWearer().getWearerEmployments().size(); k++) {
					if (wearerEmploymentId == form.getWearer().getWearerEmployments().get(k).getID()) {
						form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(k));
						currentSequenceNumber = (short) (k + 1);
						break;
					}
				}
			} else if (seqNo > 0) // find current employment according to employment sequence no
				form.setCurrentWearerEmployment(
						form.getWearer().getWearerEmployments().get(seqNo - 1));
			else
				form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(0));

			loadCostCenter();
			form.loadUsesTypeStringAndDeliveryPoint();
			loadDeliveryPoint();
		}

		// The plant is loaded for its settings; if loading fails the exception is only logged and
		// the global setting values are used instead.
		Plant plant = null;
		try {
			plant = ProxyAppServer.getInstance().getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}

		int settingWebPortalQuitWearer;
		if (plant != null) {
			settingWebPortalQuitWearer = (int) ProxyAppServer.getInstance().getSettingValue(plant, "WEBPORTALQUITWEARER");
			settingAllowMoveWearer = (int) ProxyAppServer.getInstance().getSettingValue(plant, "ALLOWMOVEWEARER");			
		} else {
			settingWebPortalQuitWearer = ProxyAppServer.getInstance().getIntegerSettingValue("WEBPORTALQUITWEARER");
			settingAllowMoveWearer = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWMOVEWEARER");
		}

				
		// Setting value 2 lets the user choose whether lockers are released when a wearer quits, 0
		// preselects release, and 1 leaves both flags false.
		form.setAllowWebPortalReleaseLockerAtQuitWearer(settingWebPortalQuitWearer == 2);
		form.setWebPortalReleaseLockerAtQuitWearer(settingWebPortalQuitWearer == 0);
		// Puts the add-inventory form back into list mode, since its edit mode holds an inventory
		// sub-view constant.
		addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(TAB_INVENTORY);
		loadModules();
	}

	private void loadModules() {
		hasSMARTBARCODES = ProxyAppServer.getInstance().hasModule(ABSModules.SMARTBARCODES);	
	}

	/**
	 * Replaces the cost center on the employment's distribution point with the fully loaded one. A
	 * null anywhere in that chain skips the load, and server errors are reported under
	 * LOAD_WEARER_MESSAGE.
	 */
	private void loadCostCenter() {
		try {
			if (form.getCurrentWearerEmployment() != null
					&& form.getCurrentWearerEmployment().getDistributionPoint() != null
					&& form.getCurrentWearerEmployment().getDistributionPoint().getCostCenter() != null) {
				CostCenter costCenter = ProxyAppServer.getInstance().getHelperMgr()
						.genericLoad(form.getCurrentWearerEmployment().getDistributionPoint().getCostCenter().getID(), CostCenter.class);
				form.getCurrentWearerEmployment().getDistributionPoint().setCostCenter(costCenter);
			}
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Refreshes the add-wearer form's detailed delivery points, then swaps the form's delivery
	 * point for the first entry with the same ID so the page shows the detailed object; with no
	 * match the form keeps its own.
	 */
	private void loadDeliveryPoint() {
		addWearerInformationAction.refreshDeliveryPoints();
		if (form.getDeliveryPoint() != null && getAddWearerInformationForm().getDetailedDeliveryPoints() != null) {
			for (DeliveryPoint dp : getAddWearerInformationForm().getDetailedDeliveryPoints()) {
				if (dp.getID() == form.getDeliveryPoint().getID()) {
					form.setDeliveryPoint(dp);
					return;
				}
			}
		}
	}

	/**
	 * Swaps the wearer's flag for a fully loaded Flag with the same ID; with no flag nothing is
	 * loaded.
	 */
	private void loadFlag() {
		try {

			if (form.getWearer() != null && form.getWearer().getFlag() != null) {
				Flag flag = ProxyAppServer.getInstance().getHelperMgr()
						.genericLoad(form.getWearer().getFlag().getID(), Flag.class);
				form.getWearer().setFlag(flag);
			}
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Prepares the add-wearer action for editing with the wearer's first employment, not the
	 * current one, then reloads its lists, wearer data and budget.
	 */
	public void loadListsForEditWearer() {
		addWearerInformationAction.getAddWearerForm().setWearer(form.getWearer());
		addWearerInformationAction.getAddWearerForm().setWearerEmployment(form.getWearer().getWearerEmployments().get(0));
		addWearerInformationAction.loadListsforWearer();
		addWearerInformationAction.refreshAddWearer();
		addWearerInformationAction.refreshBudget();
	}
	
	/**
	 * Runs three checks before opening the move view. Each failing check overwrites the message,
	 * so only the last failure is shown: a pool dummy wearer, a false result from
	 * checkIfExistsPendingWorkOrders, or a web user whose only customer is the session customer.
	 * Any message opens moveEmploymentDlg and keeps the plain details view. Otherwise flag
	 * descriptions are prepared in the user's language, with the plant language as fallback, and
	 * the move action gets a fresh WearerForm holding this employment and the customers it may
	 * move to.
	 */
	public void initMoveWearer() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		
		WearerEmployment wEmp = form.getCurrentWearerEmployment();
		
		// Cleared first so a message from an earlier attempt cannot block this one.
		setMoveEmploymentMsg("");				
		
		try {	
			if (wEmp.getWearer().isDummyForPool()) {
				setMoveEmploymentMsg(Utils.translate("error.moveEmployment1"));
			}
			
			final boolean moveEmp = proxyAppServer.getGarmentMgr().checkIfExistsPendingWorkOrders(wEmp.getID());
			if (!moveEmp) {
				setMoveEmploymentMsg(Utils.translate("error.moveEmployment2"));
			}
			
			if (webUser.getAllCustomers().size() == 1 && ((WEBUserCustomer) webUser.getAllCustomers().get(0)).getCustomer().getID() == customer.getID()) { 
				setMoveEmploymentMsg(Utils.translate("error.moveEmployment3"));
			}
			
			if (getMoveEmploymentMsg() != null && !getMoveEmploymentMsg().isEmpty()) {
				setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS);
				PrimeFaces.current().executeScript("PF('moveEmploymentDlg').show()");
				return;
			}
		} catch(Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Init Move Wearer", e, FacesContext.getCurrentInstance());
			return;
		}
		
		// A plant that fails to load only removes the fallback language passed to
		// prepareMLDescription.
		Plant plant = null;
		try {
			plant = proxyAppServer.getPlantMgr().genericLoad(webUser.getPlant().getID(), Plant.class);
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}
		
		try {
			if (wEmp.getFlag() != null) {
				WEBUtilities.prepareMLDescription(wEmp.getFlag(), webUser.getLanguage(),
						plant != null ? plant.getLanguage() : null, null);
				MainServlet.logInfo(" Wearer Empl Flag: " + wEmp.getFlag().getStrDescription());
			}
			if (wEmp.getWearer().getFlag() != null) {
				WEBUtilities.prepareMLDescription(wEmp.getWearer().getFlag(), webUser.getLanguage(),
						plant != null ? plant.getLanguage() : null, null);
				MainServlet.logInfo(" Wearer Flag: " + wEmp.getWearer().getFlag().getStrDescription());
			}
		
			// The move form receives the current employment with the form's loaded wearer
			// attached, and setWearerAndEmployment is called only after both are in place.
			moveWearerAction.setForm(new WearerForm());
			moveWearerAction.getForm().setCurrentWearer(form.getCurrentWearerEmployment());
			moveWearerAction.getForm().getCurrentWearer().setWearer(form.getWearer());
			moveWearerAction.getForm().setWearerAndEmployment();  
			moveWearerAction.loadListForCustomers(getCustomersListForMove());	
			moveWearerAction.getForm().setWearerWithMultipleEmployments(form.isWearerWithMultipleEmployments());
			
			setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS_MOVE);
			
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Init Move Wearer", e, FacesContext.getCurrentInstance());
		}
	}
	
	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getPageTitleCustom() {
		return Utils.translate("prompt.inventories.wearer");
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	/**
	 * Target order: the page captured at construction, then a "page" flash attribute read now,
	 * then the wearer search page.
	 */
	@Override
	public void navigateToPreviousPage() {
		String page = (String) Utils.getToSetFlashAttribute("page");
		if (previousPage != null && !previousPage.isEmpty()) {
			page = previousPage;
		} else if (page == null) {
			page = "/pages/garment/searchWearer";
		}
		UtilsController.navigateFromPage(page);
	}

	public WearerDetailsForm getForm() {
		return form;
	}

	public void setForm(WearerDetailsForm form) {
		this.form = form;
	}

	/**
	 * Returns the same form as getForm, under a second property name.
	 */
	public WearerDetailsForm getAddWearerForm() {
		return form;
	}

	public void setAddWearerForm(WearerDetailsForm form) {
		this.form = form;
	}

	public ViewWearerInventoryForm getInventoryForm() {
		return inventoryForm;
	}

	public void setInventoryForm(ViewWearerInventoryForm inventoryForm) {
		this.inventoryForm = inventoryForm;
	}

	public boolean isSystemSettingShowSupplierProductCodeOne() {
		return getSystemSettingShowSupplierProductCode() == 1;
	}

	public int getSystemSettingShowSupplierProductCode() {
		// The session value is unboxed, so the attribute must be set;
		// isSystemSettingShowSupplierProductCodeOne is true only for 1.
		return (int) WEBUtilities.getSessionAttribute("SHOWSUPPLIERPRODUCTCODE");
	}

	/**
	 * Pool items show when the plant has either module or the session customer has a pool garment
	 * dispenser. A failing dispenser lookup is reported and counts as false, so the module checks
	 * still decide.
	 */
	public boolean isPoolItemsSupposedToShow() {
		Plant plant = (Plant) WEBUtilities.getSessionAttribute("plant");
		boolean hasItemDispense = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.ITEMDISPENSE);
		boolean hasTempAssignPoolGarmentsModule = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.TEMPASSIGNPOOLGARMENTS);
		Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
		boolean isGarmentDispenserForPoolDefined = false;
		try {
			isGarmentDispenserForPoolDefined = ProxyAppServer.getInstance().getGarmentMgr()
					.isGarmentDispenserForPoolDefined(customer.getID());
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Show Pool Items column", t, FacesContext.getCurrentInstance());
		}
		return hasItemDispense || hasTempAssignPoolGarmentsModule || isGarmentDispenserForPoolDefined;
	}

	/**
	 * Loads the current employment's inventories in the user's language, including parent products
	 * when the user asks for them, and sorts them by product description before handing them to
	 * the inventory form; on failure the previous list stays.
	 */
	public void loadWearerInventories() {
		WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
		try {
			ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getWebPortalMgr()
					.getAllWearerInventoriesForWEB(form.getCurrentWearerEmployment().getID(),webUser.getLanguage().getID(), 
					webUser.isShowParentProduct());
			WEBUtilities.sortCollection(inventories, "product.strDescription");
			inventoryForm.setInventories(inventories);
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Show Wearer Inventories", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Requires the "wearerGarmentsBudget" session attribute; a missing value fails on unboxing.
	 */
	public boolean isWearerGarmentBudget() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		return (boolean) session.getAttribute("wearerGarmentsBudget");

	}

	/**
	 * Budget transactions need both the session budget flag and a web user whose
	 * allowCreateBudgetTransactions is 1.
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		return (boolean) session.getAttribute("wearerGarmentsBudget")
				&& (webUser.getAllowCreateBudgetTransactions() == 1);
	}

	public int getCurrentAddWearerInventoryTabView() {
		return currentAddWearerInventoryTabView;
	}

	/**
	 * Ordinary calls run the replace checks for size and style changes; see the two-argument form.
	 */
	public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView) {
		setCurrentAddWearerInventoryTabView(currentAddWearerInventoryTabView, false);
	}

	/**
	 * For the add, edit, change-size and change-style views, the add-inventory action gets this
	 * wearer and employment. Views other than add also reload the selected inventory from the
	 * server, copy the old parent product onto it and fill the edit form from it. Size and style
	 * changes then run replace checks unless forceExecute is true. TAB_INVENTORY clears the
	 * current inventory, and the work-order view prepares the confirm-order action once the field
	 * is set.
	 */
	public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView, boolean forceExecute) {
		if (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_ADDPRODUCT
				|| currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_EDITPRODUCT
				|| currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
				|| currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE) {
			addWearerInventoryAction.setWearer(form.getWearer());
			addWearerInventoryAction.setWearerEmployment(form.getCurrentWearerEmployment());
			addWearerInventoryAction.loadWearerInventory();

			if (currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_ADDPRODUCT) {
				addWearerInventoryAction.resetWearerInventory();
				// The selected inventory alone becomes the action's list, which
				// actionAfterSaveInventory later merges back into the table.
				ArrayList<WearerInventory> list = new ArrayList<WearerInventory>();
				list.add(inventoryForm.getSelectedObject());
				addWearerInventoryAction.setWearerInventoryList(list);

				try {
					// The parent product is taken before the reload and set again afterwards, so a
					// parent set on the selected object survives its replacement.
					Product parentProduct = null;
					if(inventoryForm.getSelectedObject() != null && inventoryForm.getSelectedObject().getProduct() != null 
							&& inventoryForm.getSelectedObject().getProduct().getParentProduct() != null) {
						parentProduct = inventoryForm.getSelectedObject().getProduct().getParentProduct();
					}
					inventoryForm.setSelectedObject(ProxyAppServer.getInstance().getGarmentMgr()
							.getWearerInventory(inventoryForm.getSelectedObject().getID()));
	
					if(parentProduct != null) {
						inventoryForm.getSelectedObject().getProduct().setParentProduct(parentProduct);
					}
				} catch (ServerArchipelException e) {
					WEBUtilities.handleException("Load Wearer Inventory", e, FacesContext.getCurrentInstance());
					// When the reload fails, both the view and the edit mode stay as they were.
					return;
				}
				
				addWearerInventoryAction.populateForEditMode(inventoryForm.getSelectedObject());
			}
			addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(currentAddWearerInventoryTabView);
			
			if (!forceExecute && (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
					|| currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE)) {
				// On failure the edit mode set above goes back to
				// this.currentAddWearerInventoryTabView, which still holds the old view because
				// the field is assigned only at the end.
				if(!addWearerInventoryAction.peformChecksForReplace()) {
					addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(this.currentAddWearerInventoryTabView);
					return;
				}
			}
			if (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
					|| currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE) {
				addWearerInventoryAction.getAddWearerInventoryForm().setShowCreateOrderButtonForEditMode(true);
			}
		}
		if (currentAddWearerInventoryTabView == TAB_INVENTORY) {
			addWearerInventoryAction.getAddWearerInventoryForm().setCurrentWearerInventory(null);
		}
		this.currentAddWearerInventoryTabView = currentAddWearerInventoryTabView;
						
		// Acts only when the new view is the work-order view.
		setCurrentAddWearerInventoryTabViewForTabInventoryViewWorkorder();
	}

	/**
	 * Fills the confirm-order action for the work-order view. Wearer, employment and inventory
	 * list come from the details form and the add-inventory action, each falling back to the other
	 * source when null. A size or style change, or a product edit that can change size, is sent as
	 * a two-entry replace list of old selected inventory and new current inventory, from which
	 * buildReplaceData builds the replacement; any other mode clears the replace data.
	 */
	private void setCurrentAddWearerInventoryTabViewForTabInventoryViewWorkorder() {
		if (currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_WORKORDER) {
			return;
		}
		Wearer wearer = form.getWearer();
		if (form.getWearer() == null) {
			wearer = addWearerInventoryAction.getWearer();
		}
		WearerEmployment we = form.getCurrentWearerEmployment();
		if (we == null) {
			we = addWearerInventoryAction.getWearerEmployment();
		}
		ArrayList<WearerInventory> wearerInventoryList = addWearerInventoryAction.getWearerInventoryList();
		if (wearerInventoryList == null) {
			wearerInventoryList = inventoryForm.getInventories();
		}
		addWearerConfirmOrderAction.setWearer(wearer);
		addWearerConfirmOrderAction.setWearerEmployment(we);
		addWearerConfirmOrderAction.setWearerInventoryList(wearerInventoryList);
		addWearerConfirmOrderAction.loadCreateWorkOrderLists();

		if (addWearerInventoryAction.getAddWearerInventoryForm().getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE
				|| addWearerInventoryAction.getAddWearerInventoryForm().getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE
				|| (addWearerInventoryAction.getAddWearerInventoryForm()
						.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT
						&& addWearerInventoryAction.canChangeProductSize())) {
			ArrayList<WearerInventory> replaceList = new ArrayList<WearerInventory>();
			replaceList.add(inventoryForm.getSelectedObject());
			replaceList.add(addWearerInventoryAction.getAddWearerInventoryForm().getCurrentWearerInventory());
			addWearerInventoryAction.setWearerInventoryList(replaceList);
			addWearerConfirmOrderAction.setWearerInventoryList(replaceList);
			addWearerConfirmOrderAction.buildReplaceData();
			
		} else {
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setReplaceData(null);
		}
		
		// When the previous view was the plain list, no product or size is preset for the order;
		// otherwise the add form's selection wins and the selected inventory fills any gap.
		if (previousAddWearerInventoryTabView != TAB_INVENTORY) {
			Product selectedProduct = addWearerInventoryAction.getAddWearerInventoryForm().getSelectedProduct();
			if (selectedProduct == null) {
				selectedProduct = inventoryForm.getSelectedObject().getProduct();
			}
			SizeDefinition selectedSize = addWearerInventoryAction.getAddWearerInventoryForm()
					.getSelectedSizeDefinition();
			if (selectedSize == null) {
				selectedSize = inventoryForm.getSelectedObject().getSizeDefinition();
			}
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setProductForGeneratingWorkOrder(selectedProduct);
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setSizeForGeneratingWorkOrder(selectedSize);
		} else {
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setProductForGeneratingWorkOrder(null);
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setSizeForGeneratingWorkOrder(null);
		}
	}

	/**
	 * Stores the work-order choice first, because saveWearerInventory and the phase-out warning
	 * handler read it; saving happens only when validation passes, and never as a reactivation.
	 */
	public void saveWearerInventoryValidation(boolean createWorkOrder) {
		this.createWorkOrder = createWorkOrder;
		if (addWearerInventoryAction.saveWearerInventoryValidation()) {
			saveWearerInventory(false);
		}
	}
	
	/**
	 * The merge in actionAfterSaveInventory must run before resetWearerInventoryList, since it
	 * reads the saved list; with createWorkOrder the list is kept for the work-order view instead.
	 */
	public void saveWearerInventory(boolean reactivateInventory) {
		boolean saveOK = addWearerInventoryAction.saveWearerInventory(createWorkOrder,currentAddWearerInventoryTabView, reactivateInventory);
		if (saveOK) {
			actionAfterSaveInventory();
		}
	
		if (saveOK && createWorkOrder) {
			setCurrentAddWearerInventoryTabView(TAB_INVENTORY_VIEW_WORKORDER);
		}
		
		if(saveOK && !createWorkOrder) {
			addWearerInventoryAction.resetWearerInventoryList();
		}
	}
	
	/**
	 * Marks add-product as the previous view so the work-order view takes product and size from
	 * the add form, then either merges and opens the work-order view or just resets the saved
	 * list.
	 */
	public void actionAfterSaveInventoryAndClosePhaseOutWarning() {
		
		setPreviousAddWearerInventoryTabView(TAB_INVENTORY_VIEW_ADDPRODUCT);
		if(createWorkOrder)
		{
			actionAfterSaveInventory();
			setCurrentAddWearerInventoryTabView(TAB_INVENTORY_VIEW_WORKORDER);
		}
		else {
			addWearerInventoryAction.resetWearerInventoryList();
		}
	}
	
	/**
	 * Merges the saved inventories into the table: entries with a matching ID replace the existing
	 * ones, and the rest are collected as new. The whole list is then reloaded for getWearerId,
	 * and collected entries missing from it by equals are appended. The selection becomes the last
	 * saved entry, else the last reloaded one. Example: saved IDs 5 and 9 with 5 already shown, so
	 * 5 is replaced and 9 is new; after the reload 9 is added only if no equal object is there.
	 */
	public void actionAfterSaveInventory() {
		//modify table of wearer inventories
		WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
		ArrayList<WearerInventory> list = addWearerInventoryAction.getWearerInventoryList();
		List<WearerInventory> existingList = inventoryForm.getInventories();

		ArrayList<WearerInventory> newInventories = new ArrayList<WearerInventory>(); 

		if (existingList == null) {
			existingList = new ArrayList<WearerInventory>();
		}
		if(list != null) {
			for (int i = 0; i < list.size(); i++) {
				boolean exists = false;
				for (int j = 0; j < existingList.size(); j++) {
					if(list.get(i).getID() == existingList.get(j).getID()) {
						exists = true;
						// The scan continues after a match, so every entry with this ID is
						// replaced.
						existingList.set(j, list.get(i));
					}
				}
				
				if(!exists) {
					newInventories.add(list.get(i));
				}
			}
		}

		// When the reload fails, the error is reported and the form keeps its earlier list as
		// updated in place by the merge above.
		ArrayList<WearerInventory> inventories = null;
		try {
			inventories = ProxyAppServer.getInstance().getWebPortalMgr()
					.getAllWearerInventoriesForWEB(getWearerId(),webUser.getLanguage().getID(), 
					webUser.isShowParentProduct());
			inventoryForm.setInventories(inventories);

		} catch (Exception e) {
			WEBUtilities.handleException("Error loading wearer inventory", e, FacesContext.getCurrentInstance());
		}
		
		for (WearerInventory nw : newInventories) {
			if(!inventoryForm.getInventories().contains(nw)) {
				inventoryForm.getInventories().add(nw);
			}
		}
		
		if (list != null && !list.isEmpty())
			inventoryForm.setSelectedObject(list.get(list.size() - 1));
		else if (inventories != null && !inventories.isEmpty()) {
			inventoryForm.setSelectedObject(inventories.get(inventories.size() - 1));
		}
	}
		
	/**
	 * Returns the current employment's ID when one is selected, otherwise the ID of the wearer
	 * held by the add-inventory action; the inventory reload and the garment and order tabs use
	 * this value.
	 */
	private long getWearerId() {
		long wearerId = -1;
		if (form.getCurrentWearerEmployment() == null) {
			wearerId = addWearerInventoryAction.getWearer().getID();
		} else {
			wearerId = form.getCurrentWearerEmployment().getID();

		}
		return wearerId;
	}

	/**
	 * When the question flag is set and a product is chosen, the confirmation dialog opens and the
	 * flag is cleared, so the following call generates the order directly.
	 */
	public void saveWorkOrder() {
		if (addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().isShowSaveWorkOrderQuestion()
				&& addWearerConfirmOrderAction.getAddWearerConfirmOrderForm()
						.getProductForGeneratingWorkOrder() != null) {
			PrimeFaces.current().executeScript("PF('questionWearerInventoryWorkOrderDlg').show()");
			addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setShowSaveWorkOrderQuestion(false);
		} else {
			generateWorkOrder();
		}
	}

	/**
	 * After a successful generation the inventory tab returns to its list view.
	 */
	public void generateWorkOrder() {

		if (addWearerConfirmOrderAction.searchAction()) // generate Work Order
		{
			setCurrentAddWearerInventoryTabView(TAB_INVENTORY);
		}
	}
	
	/**
	 * After a successful save the wearer is reloaded at the same employment position, and the
	 * details tab shows its plain view.
	 */
	public void saveWearer() {
		if (addWearerInformationAction.saveWearer()) {
			init(currentSequenceNumber);
			setTabIndex(TAB_WEARER_DETAILS);
			setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS);
		}
	}

	public AddWearerInventoryForm getAddWearerInventoryForm() {
		return addWearerInventoryAction.getAddWearerInventoryForm();
	}

	public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
	}

	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
	}

	public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
		addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
	}

	public int getPreviousAddWearerInventoryTabView() {
		return previousAddWearerInventoryTabView;
	}

	public void setAddWearerInformationForm(AddWearerForm addWearerForm) {
		addWearerInformationAction.setAddWearerForm(addWearerForm);
	}

	public AddWearerForm getAddWearerInformationForm() {
		return addWearerInformationAction.getAddWearerForm();
	}

	private void loadWearer() {
		try {
			form.setWearer(ProxyAppServer.getInstance().getHelperMgr()
					.genericLoad(form.getWearer().getID(), Wearer.class));
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Prints the report for this wearer's ID; failures are reported under "Report wearers".
	 */
	public void printWearerReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			RptWearerAction.printWearerReport(false, null, null, null, null, 2, 0, 1, true, form.getWearer().getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Report wearers", t, facesContext);
		}
	}

	public void setPreviousAddWearerInventoryTabView(int previousAddWearerInventoryTabView) {
		this.previousAddWearerInventoryTabView = previousAddWearerInventoryTabView;
	}

	public WearerGarmentsAction getWearerGarmentsAction() {
		return wearerGarmentsAction;
	}

	public void setWearerGarmentsAction(WearerGarmentsAction wearerGarmentsAction) {
		this.wearerGarmentsAction = wearerGarmentsAction;
	}

	public WearerOrdersAction getWearerOrdersAction() {
		return wearerOrdersAction;
	}

	public void setWearerOrdersAction(WearerOrdersAction wearerOrdersAction) {
		this.wearerOrdersAction = wearerOrdersAction;
	}

	/**
	 * Rejects an inactive date before the wearer's active date. When the SMARTBARCODES module is
	 * absent and release is selected, every employment is marked for update ('U') and loses its
	 * external locker; one that had a locker takes the locker's delivery point instead, falling
	 * back to its distribution point's delivery point. The wearer is then saved with the
	 * inactive-date change flag and the releaseLockers choice, the edit lists are refreshed, and
	 * the user goes back to the wearer search.
	 */
	public void quitWearerAction() {
		WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
		try {
			Wearer wearer = form.getWearer();
			// Both dates must be present for the check, and only a positive comparison result is
			// rejected.
			if (form.getDateInactive() != null && form.getWearer().getDateActive() != null) {
				if (ABSDateUtils.compareSQLDates(form.getWearer().getDateActive(), form.getDateInactive()) > 0) {
					FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
					messages.setSeverity(FacesMessage.SEVERITY_ERROR);
					FacesContext.getCurrentInstance().addMessage("errorMessageDate", messages);
					return;
				}
			}
			boolean releaseLockers = !hasSMARTBARCODES && form.isWebPortalReleaseLockerAtQuitWearer();
			if (releaseLockers && wearer.getWearerEmployments() != null) {
				wearer.getWearerEmployments().forEach(we -> {
					we.setWearer(wearer);
					we.setDbFlag('U');
					we.setExternalLocker(null);
					if (we.getLocker() != null) {
						we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
						we.setLocker(null);

						if (we.getDeliveryPoint() == null) {
							we.setDeliveryPoint(we.getDistributionPoint().getDeliveryPoint());

						}
					}
				});

			}
			wearer.setChangeDateInactive(true);
			ProxyAppServer.getInstance().getGarmentMgr().updateWearer(wearer, true, webUser.getID(), releaseLockers);			
			loadListsForEditWearer();
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
			Utils.logWebUserAction(WebEventType.WEARER_QUIT, wearer.getWearerNumber() + " " + wearer.getFullName());
		} catch (Exception t) {
			MainServlet.logStackTrace(t);
			WEBUtilities.handleException("Quit Wearer Action", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Uses the web user's description-only preference.
	 */
	public String getProductDescription(Product product) {
		return product.getStrDescription(null,Utils.getCurrentWebUser().isProductDescriptionOnly());
	}

	/**
	 * Before an employment is chosen, shows the stored position instead of the employment's own
	 * sequence number.
	 */
	public String getSequenceNumber() {
		if (form.getCurrentWearerEmployment() != null) {
			return String.valueOf(form.getCurrentWearerEmployment().getSequenceNumber());
		}
		return String.valueOf(currentSequenceNumber);
	}

	public int getCurrentSequenceNumber() {
		return currentSequenceNumber;
	}

	/**
	 * Only stores the position; init must follow for it to take effect, as in
	 * actionNextPrevEmployment.
	 */
	public void setCurrentEmploymentNo(short seqNo) {
		currentSequenceNumber = seqNo;
	}

	/**
	 * Quits the current inventory line. An end date before the start date is rejected. Work-order
	 * lines returned for the employment are counted when finishing method, product and size all
	 * match this inventory, and one match is enough to show the warningWorkOrders dialog and stop.
	 * Otherwise the end date becomes the inventory's inactive date, the action is logged and the
	 * list is reloaded. Example: a line with the same product and size but another finishing
	 * method does not count.
	 */
	public void quitProduct() {
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();

		WearerInventory wi = getAddWearerInventoryForm().getCurrentWearerInventory();
		if (getAddWearerInventoryForm().getEndDate() != null && ABSDateUtils.compareSQLDates(
				getAddWearerInventoryForm().getStartDate(), getAddWearerInventoryForm().getEndDate()) > 0) {
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.monthdefinition.dates"), null);
			FacesContext.getCurrentInstance().addMessage(null, message);
			return;
		}

		List<WorkOrderLine> workOrdersLines = null;
		try {
			workOrdersLines = proxyAppServer.getGarmentMgr().getWorkOrderLinesAmounts(
					getAddWearerInventoryForm().getCurrentWearerInventory().getWearerEmployment().getID());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Quit Product Inventory", e, FacesContext.getCurrentInstance());
			return;
		}

		if (workOrdersLines != null && !workOrdersLines.isEmpty()) {
			int qty = 0;

			for (int j = 0; j < workOrdersLines.size(); j++) {
				WorkOrderLine wol = workOrdersLines.get(j);
				if (wol != null) {
					qty += ((wol.getFinishingMethod().getID() == wi.getFinishingMethod().getID())
							&& (wol.getProduct().getID() == wi.getProduct().getID())
							&& (wol.getSizeDefinition().getID() == wi.getSizeDefinition().getID())) ? 1 : 0;
				}
			}
			if (qty > 0) {
				PrimeFaces.current().executeScript("PF('warningWorkOrders').show()");
				return;
			}
		}

		try {
			List<Long> list = new ArrayList<>(1);
			list.add(getAddWearerInventoryForm().getCurrentWearerInventory().getID());

			// An empty end date means the maximum date, and it is written back into the form.
			if (getAddWearerInventoryForm().getEndDate() == null) {
				getAddWearerInventoryForm().setEndDate(ABSDateUtils.getABSMaxDate());
			}
			proxyAppServer.getGarmentMgr().updateWearerInventoriesDateInactive(list,
					ABSDateUtils.fromDateToLong(new Date(getAddWearerInventoryForm().getEndDate().getTime())));
			WearerEmployment wEmp = form.getCurrentWearerEmployment();
			Utils.logWebUserAction(WebEventType.INVENTORY_QUIT,
					wEmp.getWearer().getWearerNumber() + " " + wEmp.getWearer().getFullName() + " "
							+ getAddWearerInventoryForm().getCurrentWearerInventory().getProduct().getCode());
			loadWearerInventories();
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Quit Product Inventory", e, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Prints the inventory report for this wearer's ID; failures are reported under "Report Wearer
	 * Inventory".
	 */
	public void reportWearerInvetory() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			RptWearerInventoryAction.printWearerInventoryReport(1, null, null, null, null, null, null, 2, 1,
					form.getWearer().getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Report Wearer Inventory", t, facesContext);
		}
	}

	/**
	 * When WEARERFUNCTIONWEBPORTAL is not 0, or no wearer or wearer function is available, the
	 * button needs only items to order and an active wearer. Otherwise the server must also report
	 * the inventory as complete for the wearer function. A server error is reported and disables
	 * the button.
	 */
	public boolean isCreateGarmentOrderButtonEnabled() {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		int systemSettingWEARERFUNCTIONWEBPORTAL = (int) session.getAttribute("WEARERFUNCTIONWEBPORTAL");

		if (systemSettingWEARERFUNCTIONWEBPORTAL != 0 || form.getWearer() == null
				|| form.getCurrentWearerEmployment() == null
				|| form.getCurrentWearerEmployment().getWearerFunction() == null) {

			return getToBeOrdereTotal() > 0 && isWearerActive();
		}

		try {
			WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
			long wearerEmpID = wearerEmp.getID();
			long wearerFunctionID = wearerEmp.getWearerFunction().getID();

			boolean isWearerInventoryWFComplete = proxyAppServer.getGarmentMgr().isWearerInventoryWFComplete(wearerEmpID,
					wearerFunctionID);
			
			return isWearerInventoryWFComplete && getToBeOrdereTotal()>0 
					&& isWearerActive();

		} catch (Exception e) {
			WEBUtilities.handleException("Create garment order button", e, facesContext);
		}

		return false;
	}

	/**
	 * Sums toBeOrdered over inventories whose inactive date is after today. Example: amounts 2 and
	 * 3, where the second line's inactive date has passed, give 2; amounts of 0 or less are
	 * skipped.
	 */
	private int getToBeOrdereTotal() {
		
		int toBeOrderedTotal = 0;
		
		if (inventoryForm.getInventories() != null && !inventoryForm.getInventories().isEmpty()) {
			Date today = new Date(System.currentTimeMillis());
			
			for (WearerInventory wi : inventoryForm.getInventories()) {
				if (wi.getToBeOrdered() > 0 && ABSDateUtils.compareSQLDates(today, wi.getDateInActive()) < 0) {
					toBeOrderedTotal += wi.getToBeOrdered();
				}
			}
		}		
		
		return toBeOrderedTotal;
	}
	
	/**
	 * Active only when compareSQLDates returns exactly -1 for today against the inactive date;
	 * with no wearer the result is false.
	 */
	public boolean isWearerActive() {
		Wearer wearer = form.getWearer();
		if (wearer == null)
			return false;

		Date today = new Date(System.currentTimeMillis());
		return ABSDateUtils.compareSQLDates(today, wearer.getDateInactive()) == -1;
	}

	/**
	 * Mirror of the order button. When the customer uses garment functions, the setting is 0 and a
	 * wearer function is set, products may be added only while the function inventory is
	 * incomplete; in every other case an active wearer is enough. A server error disables the
	 * button.
	 */
	public boolean isAddProductButtonEnabled() {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = form.getWearer() == null ? null : form.getWearer().getCustomer();
		int systemSettingWEARERFUNCTIONWEBPORTAL = (int) session.getAttribute("WEARERFUNCTIONWEBPORTAL");

		if(customer == null || customer.getCustomerInternetOptions() == null
				|| !customer.getCustomerInternetOptions().isGarmentsUseFunctions()
				|| systemSettingWEARERFUNCTIONWEBPORTAL != 0 || form.getWearer() == null
				|| form.getCurrentWearerEmployment() == null
				|| form.getCurrentWearerEmployment().getWearerFunction() == null) {
			return isWearerActive();
		}
		
		try {
			WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
			long wearerEmpID = wearerEmp.getID();
			long wearerFunctionID = wearerEmp.getWearerFunction().getID();

			boolean isWearerInventoryWFComplete = proxyAppServer.getGarmentMgr().isWearerInventoryWFComplete(wearerEmpID,
					wearerFunctionID);
			
			return !isWearerInventoryWFComplete && isWearerActive();

		} catch (Exception e) {
			WEBUtilities.handleException("Add product button", e, facesContext);
		}

		return false;
	}

	/**
	 * Prepares the add-wearer form with a new employment for this wearer at the first free
	 * sequence number, then loads its lists and budget.
	 */
	public void loadListsForAddEmployment() {
		addWearerInformationAction.getAddWearerForm().setWearer(form.getWearer());
		WearerEmployment wEmpl = new WearerEmployment();
		wEmpl.setWearer(form.getWearer());
		short sequenceNumber = getSequenceNumberForAddEmployment();
		wEmpl.setSequenceNumber(sequenceNumber);
		addWearerInformationAction.getAddWearerForm().setWearerEmployment(wEmpl);
		addWearerInformationAction.loadListsforWearer();
		addWearerInformationAction.refreshBudget();
	}

	/**
	 * Builds the new employment from the add-wearer form, setting ID -1 before updateEmployment. A
	 * locker is tied to the session customer, and if the server finds one with the same bank,
	 * number, customer and delivery point (-1 when none), its ID is reused; without a locker the
	 * selected delivery point is set. The budget change date is stamped when budgets are on.
	 * LockerAlreadyExistsException shows the translated locker message; any other failure is
	 * reported generically.
	 */
	public void addWearerEmployment() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		

		try {
			Wearer wearer = addWearerInformationAction.getAddWearerForm().getWearer();
			WearerEmployment wearerEmp = addWearerInformationAction.getAddWearerForm().getWearerEmployment();
			wearerEmp.setWearer(wearer);
					
			wearerEmp.setID(-1);
			
			wearerEmp = addWearerInformationAction.updateEmployment();			

			if (wearerEmp.getLocker()!=null) {
				wearerEmp.getLocker().setCustomer(customer);
			} else {
				wearerEmp.setDeliveryPoint(
						new DeliveryPoint(addWearerInformationAction.getAddWearerForm().getSelectedDeliveryPointID()));				
			}
			
			if (wearerEmp.getLocker()!=null) {
				Locker loc = (Locker)ProxyAppServer.getInstance().getGarmentMgr().getLocker(wearerEmp.getLocker().getBank(), wearerEmp.getLocker().getLocker(), customer.getID(), 
					wearerEmp.getDeliveryPoint() != null? wearerEmp.getDeliveryPoint().getID() : -1);
				
				if(loc!=null) {
					wearerEmp.getLocker().setID(loc.getID());
				}
			}
			
			if (isWearerGarmentBudget()) {
				wearerEmp.setGarmentsBudgetChangeDate(new Date(System.currentTimeMillis()));
			}
			wearerEmp.setWebUserID(loggerWebUser.getID());
			
			long id = ProxyAppServer.getInstance().getGarmentMgr().addWearerEmployment(wearerEmp);
			MainServlet.logInfo("Wearer Empoyment added successfully, EMP ID : " + id);	
			Utils.logWebUserAction(WebEventType.EMPLOYMENT_ADD,
					wearerEmp.getWearer().getWearerNumber() + " " + wearerEmp.getWearer().getFullName());
			navigateToPreviousPage();
		} catch (LockerAlreadyExistsException le) {	
			WEBUtilities.handleException(Utils.translate("error.wearer.lockerexists"), le,
					FacesContext.getCurrentInstance());
		} catch (Throwable thr) {
			WEBUtilities.handleException("Display wearers", thr, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns the lowest of 1 to 5 not yet used by the wearer's employments, and 1 if all five are
	 * taken. Example: used numbers 1, 2 and 4 give 3.
	 */
	private short getSequenceNumberForAddEmployment() {
		
		short sequenceNumber = 1;
		
		for (short i = 1; i < 6; ++i) {
			
			boolean seqNoFound = false;
			for (WearerEmployment we : form.getWearer().getWearerEmployments()) {
				if (we.getSequenceNumber() == i) {
					seqNoFound = true;
				}
			}
			
			if (!seqNoFound) {
				sequenceNumber = i;
				break;
			}
		}
		return sequenceNumber;
	}

	public String getMoveEmploymentMsg() {
		return moveEmploymentMsg;
	}

	public void setMoveEmploymentMsg(String moveEmploymentMsg) {
		this.moveEmploymentMsg = moveEmploymentMsg;
	}
	
	/**
	 * Also true when the tab index holds one of the details sub-view constants.
	 */
	public boolean shouldDetailsTabBeVisible() {
		return getTabIndex() == TAB_WEARER_DETAILS || getTabIndex() == TAB_WEARER_DETAILS_ADD || getTabIndex() == TAB_WEARER_DETAILS_MOVE
			|| getTabIndex() == TAB_WEARER_DETAILS_ADDEMPLOYMENT;
	}

	public int getCurrentWearerDetailsTabView() {
		return currentWearerDetailsTabView;
	}

	public void setCurrentWearerDetailsTabView(int currentWearerDetailsTabView) {
		this.currentWearerDetailsTabView = currentWearerDetailsTabView;
	}
	
	/**
	 * Shown only to a logged-in, not read-only user with move permission 1, when the move setting
	 * read in init is 1 and there is at least one target customer.
	 */
	public boolean showMoveWearerButton() {
		WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
		
		if (webUser == null) return false;
		
		int webUserAllowMoveWearer = webUser.getAllowMoveWearer();
		boolean webUserReadOnly = webUser.isReadOnly();
		boolean webUserHasAllowMove = (webUserAllowMoveWearer == 1);
		boolean systemSetAllowMoveWearer = (settingAllowMoveWearer == 1);
		ArrayList<Customer> customers = getCustomersListForMove();
		int numberOfCustomers = customers != null ? customers.size() : 0;
		
		return !webUserReadOnly && systemSetAllowMoveWearer && webUserHasAllowMove && numberOfCustomers > 0;
	}
	
	/**
	 * Asks the server which customers the session customer's employments may move to for this
	 * user; any failure is logged and gives an empty list, which hides the move button.
	 */
	private ArrayList<Customer> getCustomersListForMove() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		ServletContext servletContext = (ServletContext) context.getContext();
		Customer oldCustomer = (Customer) session.getAttribute("customer");
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		try {
			return proxyAppServer.getCustomerMgr().loadCustomersForMoveWearerEmployment(oldCustomer.getID(), webUser.getID());
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}
		return new ArrayList<Customer>();
	}

	/**
	 * Refuses to remove a wearer's only employment. With several, a user with wearer access 1 is
	 * stopped when the employment holds unique non-pool items, and any user is stopped when the
	 * server forbids deletion or an inventory still has garments in circulation. Otherwise the
	 * employment is deleted, the action is logged, and the user returns to the wearer search.
	 */
	public void removeEmployment() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		WearerEmployment wearerEmployment = form.getCurrentWearerEmployment();
		
		try { 
			if(wearerEmployment.getWearer()!=null && form.getWearer() != null) {
				if (form.getWearer().getWearerEmployments().size() == 1) {
					FacesMessage messages = Utils.getMessageFromResourceFile("error.deleteEmployment1");
					messages.setSeverity(FacesMessage.SEVERITY_ERROR);
					FacesContext.getCurrentInstance().addMessage(null, messages);
					return;
				} else if (form.getWearer().getWearerEmployments().size() > 1) {
					if (webUser.getWearerAccess() == 1) {
						final boolean existsUniqueItem = wearerEmployment.isExistUniqueItemNonPool();
						
						if(existsUniqueItem) {
							FacesMessage messages = Utils.getMessageFromResourceFile("error.generalErr");
							messages.setSeverity(FacesMessage.SEVERITY_ERROR);
							FacesContext.getCurrentInstance().addMessage(null, messages);
							return;
						}
					}
					
					final boolean deleteWearerEmploymentPermitted = proxyAppServer.getGarmentMgr().checkIfDeleteWearerEmployment(wearerEmployment.getID());
					if (!deleteWearerEmploymentPermitted || existGarmentsInCirculation()) {
						FacesMessage messages = Utils.getMessageFromResourceFile("error.deleteEmployment2");
						messages.setSeverity(FacesMessage.SEVERITY_ERROR);
						FacesContext.getCurrentInstance().addMessage(null, messages);
						return;
					}
				}
			}
			
			proxyAppServer.getGarmentMgr().deleteWearerEmployment(wearerEmployment.getID());	
			Utils.logWebUserAction(WebEventType.EMPLOYMENT_REMOVE, wearerEmployment.getWearer().getWearerNumber() 
					+ " " + wearerEmployment.getWearer().getFullName());
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
			MainServlet.logInfo("Wearer Empoyment removed successfully, employee id: " + wearerEmployment.getID());
		} catch (Exception ex) {
			WEBUtilities.handleException("Remove employment", ex, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Works on the loaded inventory list, so it reflects the current employment as last loaded;
	 * the list must be set.
	 */
	public boolean existGarmentsInCirculation() {
		for (WearerInventory wi : inventoryForm.getInventories()) {
			if (wi.getCircInventory() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Switches employment by position: init gets no employment ID, so it picks index seqNo - 1,
	 * and then every tab is reloaded.
	 */
	public void actionNextPrevEmployment(short seqNo) {
		setCurrentEmploymentNo(seqNo);
		init(currentSequenceNumber);
		refreshTabsForWearerEmployment();
	}
	/**
	 * Returns the inventory tab to its list view and reloads inventories, garments and orders for
	 * the current employment.
	 */
	public void refreshTabsForWearerEmployment() {
		currentAddWearerInventoryTabView = TAB_INVENTORY;
		loadWearerInventories(); 
		wearerGarmentsAction.initializeGarments(form.getCurrentWearerEmployment().getID()); 
		wearerOrdersAction.initializeOrders(form.getCurrentWearerEmployment().getID()); 
	}

	/**
	 * Disabled while the inventory or details tab is active and in a sub-view. Example: tab 0 with
	 * view 101 disables them, while tab 2 always enables them.
	 */
	public boolean areNextAndPrevEmplEnabled() {
		return (getTabIndex() != TAB_INVENTORY || currentAddWearerInventoryTabView == TAB_INVENTORY) 
		&& (getTabIndex() != TAB_WEARER_DETAILS || currentWearerDetailsTabView == TAB_WEARER_DETAILS);
	}
	
	/**
	 * Follows quitWearerAction, which never releases lockers while SMARTBARCODES is present.
	 */
	public boolean isReleaseLockerSupposeToShow() {
		return !hasSMARTBARCODES;
	}

}
