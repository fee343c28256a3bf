/*
 * Drives a three-screen stock count flow for the web portal: the count schedule list, the
 * departments of a chosen schedule line, and the stock levels (internet order lines) of one
 * department. Picking a schedule line checks the ordering deadline, may delete unconfirmed order
 * lines after one or two confirmation dialogs, and then generates internet orders and the
 * department list. Picking a department loads its internet order, sorts its lines and computes the
 * next uncounted department. The save, next and confirm actions write the lines back and can
 * auto-confirm, print and email the order. State is shared through three injected forms, HTTP
 * session attributes such as the customer, web user and system settings, and flash attributes read
 * by the pages.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.StockCountDepartmentsForm;
import obvatia.webportal.model.linen.StockCountForm;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputnumber.InputNumber;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/stockcountschedule")
public class StockCountOrderAction extends AbstractMenuItemController {

	private final static String SHOW_STOCK_LEVELS_MESSAGE = "Show Stock Levels action";
	private final static String SHOW_COUNT_SCHEDULE_MESSAGE = "Show Count Schedule action";
	/**
	 * PrimeFaces script that opens the client-side widget for the deadline error dialog.
	 */
	private static final String ERROR_ORDER_DEADLINE_DLG = "PF('errorOrderDeadline').show()";
	
	/**
	 * Holds the schedule screen state: the selected schedule line and whether the schedule list or
	 * the departments are shown.
	 */
	@Inject
	private StockCountForm form;
	@Inject
	private StockCountDepartmentsForm departmentsForm;
	@Inject
	private StockCountInternetOrderLinesForm internetOrderLinesForm;


	/**
	 * Exposed to the page through its getter and setter; checkOrderedQuantity sets it to false
	 * when it opens the max-quantity dialog.
	 */
	private boolean showQtyMessage;
	/**
	 * Product code plus its first description, filled by checkOrderedQuantity for the max-quantity
	 * warning dialog.
	 */
	private String productDescriptionMaxQty;
	private int productMaxQty;
	/**
	 * The line whose quantity went over its maximum; resetStockCountLines overwrites its quantity,
	 * so checkOrderedQuantity must have set it first.
	 */
	private InternetOrderLine internetOrderLineToBeReset;
	/**
	 * Copied once from the session customer at construction and used only for the lower bound of
	 * the quantity input fields.
	 */
	private boolean allowNegativeStockCount;
	/**
	 * Starts true. checkOrderedQuantity sets it to false and sets it back to true only when the
	 * entered quantity is within the maximum; resetStockCountLines also sets it to true. Every
	 * save or next action returns at once while it is false.
	 */
	private boolean validationOK = true;

	@PostConstruct
	public void initialize() {
		// Runs once per view. The session must already hold a "customer", and setAutoConfirm also
		// needs "AUTOCONFIRMWEBORDER" and "webuser"; if any is missing, the unboxing or
		// dereference throws.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		this.allowNegativeStockCount = customer.isAllowNegativeStockCount();
		this.setAutoConfirm();
	}
	
	public StockCountForm getForm() {
		return form;
	}

	public void setForm(StockCountForm form) {
		this.form = form;
	}

	public StockCountDepartmentsForm getDepartmentsForm() {
		return departmentsForm;
	}

	public void setDepartmentsForm(StockCountDepartmentsForm departmentsForm) {
		this.departmentsForm = departmentsForm;
	}

	public StockCountInternetOrderLinesForm getInternetOrderLinesForm() {
		return internetOrderLinesForm;
	}

	public void setInternetOrderLinesForm(StockCountInternetOrderLinesForm internetOrderLinesForm) {
		this.internetOrderLinesForm = internetOrderLinesForm;
	}

	//Action when the user presses Next on the Stock Count screen
	public void showDepartmentsForStock() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer =(Customer)session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String errorMessage; 
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
		// get the selected stock schedule
		long selectedLineID = form.getSelectedObject().getScheduleID();
		// A schedule line is identified by both its schedule ID and its day ID, so the same
		// schedule on different days gives different lines.
		long selectedDayID = form.getSelectedObject().getDayID();
		form.setSelectedStockLine(form.getSelectedStockCountLine(selectedLineID, selectedDayID));
		// The session copy is what reloadStockLevels reads later, so it must be refreshed whenever
		// the selected line changes.
		session.setAttribute("selectedStockLine", form.getSelectedStockCountLine(selectedLineID, selectedDayID)); 
		// Put this data on the session in case we need it later
		session.setAttribute("stockID", request.getParameter("stockID"));
		session.setAttribute("countDay",request.getParameter("countDay"));
		// Check if we are showing count times
		if ((Boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST")){
			// If we are not showing internet orders after the count deadline we can not work with this option
			if (!showCountDeadlineToCust(session)) {
				return;	
			}	
		}
 		// The cast unboxes, so the session must hold this setting. A value of 0 starts the
 		// delete-and-ask chain; any other value keeps existing lines and goes straight to
 		// generation.
 		int systemsettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS"); 
  		if (systemsettingDELOBSOLETEINTERNETORDERS == 0) {
  			// Delete order lines that are not yet confirmed or generated - will always be asked user to delete - asked in 2 separate windows 
			try {
				// A first call with both flags false returns a message when there are lines the
				// user must agree to delete. The method then only opens the first question dialog
				// and stays on the schedule page; the deletion and navigation are left to
				// continueToDepartmentFromQ1.
				errorMessage = ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, false, form.getSelectedStockLine().getScheduleID() ,  webUser.getID(), webUser.getLanguage().getLocale());
				if (errorMessage != null) {
					departmentsForm.setError1(errorMessage);
					PrimeFaces.current().executeScript("PF('warningQuestion1').show()");
				} else {
					// Reached only when the first check returned null. Here the fourth flag is
					// true; a non-null message leads to the second question, handled by
					// continueToDepartmentFromQ2.
					errorMessage = ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, true, form.getSelectedStockLine().getScheduleID() ,  webUser.getID(), webUser.getLanguage().getLocale());
					if (errorMessage != null) {
						departmentsForm.setError2(errorMessage);
						PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
					} else {
						// Only when both checks return null are the unprocessed lines removed and
						// the orders generated without asking the user.
						ProxyAppServer.getInstance().getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(),form.getSelectedStockLine().getScheduleID(),webUser.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));
						// If internet orders do not yet exist for this stock count line, generate them, get the list of departments and show this in a new screen
						generateInternetOrdersAndGetDepartments();
						UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 		
					}
				}
			} catch (Exception ex) {
				WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, facesContext);
			}
		} else {
		// Leave order lines and generate all internet orders  	
			// If internet orders do not yet exist for this stock count line, generate them, get the list of departments and show this in a new screen
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 	
		}
	}

	/**
	 * Returns false and opens the deadline error dialog when ordering is no longer allowed for the
	 * selected line. Setting 0 enforces the normal deadline. Setting 2 enforces the extended
	 * deadline, or the normal one when no extended deadline is filled in. Any other value, such as
	 * 1, always passes. Example: with setting 2, extended deadline null and a normal deadline
	 * already in the past, the method returns false.
	 */
	private boolean showCountDeadlineToCust(HttpSession session) {
		int systemsettingALLOWWEBORDERPASTDEADLINE = (int) session.getAttribute("ALLOWWEBORDERPASTDEADLINE"); 
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
			// A null deadline means no limit, so the check passes even with setting 0.
			Time orderingDeadline = form.getSelectedStockLine().getOrderingDeadline();
			// If we do not allow web orders past the deadline time, but the deadline time is filled in and the deadline time is in the past - stop
			if (orderingDeadline != null && UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline, form.getSelectedStockLine().getCountDate())){
				PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
				return false;
			}
		}
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 2){
			// If we allow web orders after the extended deadline time
			Time extendedOrderingDeadline = form.getSelectedStockLine().getExtendedOrderingDeadline();
			// If the extended order deadline has not been filled in we must use the normal count deadline
			if (extendedOrderingDeadline == null){
				Time orderingDeadline = form.getSelectedStockLine().getOrderingDeadline();
				// If we can not generate orders after the normal count deadline time and this time is currently in the past - stop
				if (orderingDeadline != null && UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline, form.getSelectedStockLine().getCountDate())){
					PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
					return false;
				}
			} else if (UtilsController.isOrderingDeadlineTimeInThePast(extendedOrderingDeadline, form.getSelectedStockLine().getCountDate())){
				// The extended deadline is in the past - stop
				PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
				return false;
			}	
		}
		return true;
	}
	
	/**
	 * Both gates must pass before leaving for the schedule page: no max-quantity warning may be
	 * pending, and the save must succeed.
	 */
	public void saveStockLevelsAndCloseAll(){
		if (!isValidationOK()) {
			return;
		}
		if (!saveStockLevels()) {
			return;
		}
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule"); 	 
	}
	
	//Action when the user presses Next on the Departments Stock screen
	public void showStockLevels() {
		// Blocks navigation while a max-quantity warning from checkOrderedQuantity is still
		// unresolved.
		if (!isValidationOK()) {
			return;
		}
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		try {
			// Needs a department row selected on the page; getSelectedObject is dereferenced
			// directly.
			setSelectedDepartment();
			//Calculate the next non counted department
			if (departmentsForm.getSelectedDepartment() != null) {
				// Computed before the load because calculateStockLevels copies the value into a
				// flash attribute before it recalculates it.
				calculateNextNotCountedDepartment(departmentsForm);
				// Calculate the stock levels
				calculateStockLevels(request, proxyAppServer, departmentsForm.getSelectedStockLine(), departmentsForm);
			}
			// The page reads this flash value: the save button is disabled when no uncounted
			// department follows the selected one.
			if (departmentsForm.getNextNotCountedDep() == null) {
				Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(true));
			} else {
				Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(false));
			}
			// Re-evaluated here so the order lines form carries the current auto-confirm choice
			// onto the stock levels screen.
			this.setAutoConfirm();
		} catch (Exception ex) { 
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, facesContext);
			// Returning here skips the navigation, so a failed load keeps the departments page on
			// screen.
			return;
		}
		UtilsController.navigateFromPage("/pages/linen/showstocklevels"); 		
	}

	/**
	 * Finds the department line by the pair of department ID and distribution point ID taken from
	 * the selected table row.
	 */
	private void setSelectedDepartment() {
		long selectedDepID = departmentsForm.getSelectedObject().getDepartmentID();
		long selectedDistrID = departmentsForm.getSelectedObject().getDistributionPointID();
		departmentsForm.setSelectedDepartment(departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
	}

	//Action when the user presses reset stock levels on the Stock Levels screen
	public void reloadStockLevels() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpSession session = request.getSession();
		Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
		WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
		String tom = getTOM(customer, webUser);
		// Reads the schedule line and department from the session rather than from the forms, so
		// those session attributes must be set before a reset is pressed.
		StockCountScheduleWeb selectedStockLine = (StockCountScheduleWeb) WEBUtilities.getSessionAttribute("selectedStockLine");
		DepartmentStockForWeb selectedDepartment = (DepartmentStockForWeb) WEBUtilities.getSessionAttribute("selectedDepartment");
		try {
			InternetOrder order = proxyAppServer.getStockCountingMgr().getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(selectedStockLine.getCountDate()), customer.getID(), selectedDepartment.getDepartmentID(), selectedDepartment.getDistributionPointID(), tom, selectedStockLine.getDeliveryDayDetermination(), UtilsController.getLanguageForWebUserPlant(webUser));
			// When the server returns no order, the form keeps the order that was loaded before.
			if (order != null){
				internetOrderLinesForm.setOrder(order);
				// Sorts the order's own line list in place, by count sequence and then by product
				// code, so the page shows the lines in that order.
				Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
				session.setAttribute("order", order); 	
			}
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(e, FacesContext.getCurrentInstance(), null, null, null, true);
		}	 		
	}

	// Refresh the internet order after a save of the stock levels (or when reset has been pressed (on the order lines screen))
	private void calculateStockLevels(HttpServletRequest request, ProxyAppServer proxyAppServer,StockCountScheduleWeb stock, StockCountDepartmentsForm departmentsForm) throws ServerArchipelException {
		HttpSession session = request.getSession();
		Customer customer =(Customer)session.getAttribute("customer");
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
		String tom = getTOM(customer, webUser);
		// The order type list from getTOM limits which product types come back for this department
		// and distribution point.
		InternetOrder order = proxyAppServer.getStockCountingMgr().getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(stock.getCountDate()), customer.getID(), departmentsForm.getSelectedDepartment().getDepartmentID(), departmentsForm.getSelectedDepartment().getDistributionPointID(), tom, stock.getDeliveryDayDetermination(), UtilsController.getLanguageForWebUserPlant(webUser));
		if (order != null){
			internetOrderLinesForm.setOrder(order);
			Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
			session.setAttribute("order", order); 	
			Faces.setFlashAttribute("nextNotCountedDepartment", departmentsForm.getNextNotCountedDep());
			//Calculate the disabled properties on the mark all/unmark all buttons
			calculateMarkButtons();
			// Recalculated after the flash copy, so the flash value holds the result computed by
			// the caller.
			calculateNextNotCountedDepartment(departmentsForm);
			//Show the stock levels screen if at least one default order line exists
			if (internetOrderLinesForm.isShowStockLevels()){
				departmentsForm.setShowDepartments(false);
			} else {
				// With no stock lines to show, the department is dropped and the departments list
				// is shown again.
				departmentsForm.setNextNotCountedDep(null);
				departmentsForm.setShowDepartments(true);
				departmentsForm.setSelectedDepartment(null);
			}
		} else {
			// A missing order is treated like an order without stock lines: the selection is
			// cleared and the flow returns to the departments list.
			departmentsForm.setNextNotCountedDep(null);
			departmentsForm.setShowDepartments(true);
			departmentsForm.setSelectedDepartment(null);
		}
	}


	// Comma separated list of the order types the customer and web user may order
	private String getTOM(Customer customer, WEBUser webUser) {
		String tom =  "";
		if (customer.getCustomerInternetOptions().isOrderLinen()) {
			if (webUser.isAccessNonGarments()) {
				tom += "1";
			} 
		}
		if (customer.getCustomerInternetOptions().isOrderGarments()) {
			if (webUser.isAccessGarments()) {
				// The length check adds a separator only after an earlier entry, so the list never
				// starts with a comma.
				if (tom.length() > 0) {
					tom += ",2";
				} else {
					tom += "2";
				}
			}
		}
		if (customer.getCustomerInternetOptions().isOrderSalesItems()) {
			if (webUser.isAccessSalesItems()) {
				if (tom.length() > 0) {
					tom += ",3";
				} else {
					tom += "3";
				}
			}
		}
		return tom;
	}

	// If internet orders do not yet exist for this stock count line, generate them and get the list of departments
	public void generateInternetOrdersAndGetDepartments(){
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser"); 	
		Plant plant = (Plant) WEBUtilities.getSessionAttribute("plant");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Starts as an empty list, so after a server error the block below still runs and shows an
		// empty departments screen instead of the schedules.
		ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
		try {
			departments = ProxyAppServer.getInstance().getStockCountingMgr().generateInternetOrdersAndGetDepartments(customer.getID(), form.getSelectedStockLine().getScheduleID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), webUser.getID(), customer.getLanguage().getID(), plant.getLanguage().getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("", e, facesContext);
		}
		if (departments != null) {
			for (DepartmentStockForWeb dsfw : departments) {
				// The status is turned into a bundle key. Example: status 2 looks up
				// "internetOrderStatus_2" in the locale of the current view.
				String statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "internetOrderStatus_" + dsfw.getStatus(), null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
				dsfw.setStatusDescription(statusText); 
			}
			form.setShowStockSchedules(false);
			departmentsForm.setDepartments(departments); 
			// The session copy is what the save-and-close and cancel actions put back for the
			// departments page.
			session.setAttribute("stockdepartments", departments);
		}
	}
	
	/**
	 * Returns true when there is nothing to save or the save succeeded, and false to stop the
	 * calling action. levelsSavedOK becomes true only after a real successful update, not on the
	 * early return for a missing or confirmed order.
	 */
	public boolean saveStockLevels(){
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		Customer customer = (Customer) request.getSession().getAttribute("customer"); 
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser"); 
		form.setLevelsSavedOK(false);
		// Checks the quantities on the form before any server call; a failure returns at once.
		if (!internetOrderLinesForm.verifyCurrentLineQuantities()) {
			return false;
		}
		try {
			// Nothing to save when there is no order or the order is already confirmed
			if (internetOrderLinesForm.getOrder() == null || internetOrderLinesForm.getOrder().getStatus() == 3){
				return true;
			} 
			// Type-1 lines are checked for negative quantities only when the customer does not
			// allow negative counts.
			if (!customer.isAllowNegativeStockCount()) {
				if (!checkForNegativeValues() ) { 
					return false;
				}
			}
			// The web user is attached to the order before the update is sent to the server.
			internetOrderLinesForm.getOrder().setWebUser(webUser);
			if (updateInternetOrder(proxyAppServer)) {
				//Update the occupancy  
				proxyAppServer.getCustomerMgr().updateOccupancy(internetOrderLinesForm.getSelectedDepartment().getDepartmentID(), (short) internetOrderLinesForm.getSelectedDepartment().getOccupancy());
				Utils.logWebUserAction(WebEventType.SAVE_DATA, internetOrderLinesForm.getSelectedDepartment().getDepartmentNumber() + " " + internetOrderLinesForm.getSelectedDepartment().getDepartmentDescription());
				// Status 1 is the not-counted state in setStatusses. Only then is the order
				// reloaded, to see whether the server now marks it as counted (status 2).
				if (internetOrderLinesForm.getSelectedDepartment().getStatus() == 1){
					// Check in the database whether the order is now counted
					InternetOrder io = proxyAppServer.getWebPortalMgr().genericLoad(internetOrderLinesForm.getOrder().getID(), InternetOrder.class);
					if (io.getStatus() == 2) {
						// The order is counted, so mark the department as counted as well
						internetOrderLinesForm.getSelectedDepartment().setStatus(2);
						internetOrderLinesForm.getSelectedDepartment().setStatusDescription(Utils.translate("internetOrderStatus_2"));
						departmentsForm.setSelectedDepartment(internetOrderLinesForm.getSelectedDepartment());
						// The selected department has just turned counted, so the next uncounted
						// department is searched again from its position.
						calculateNextNotCountedDepartment(departmentsForm);
					}
				}
				form.setLevelsSavedOK(true);
				FacesContext.getCurrentInstance().addMessage("savestock", Utils.getMessageFromResourceFile("save.stockLevels.confirmation"));
				return true;
			} 
			// Reached only when updateInternetOrder caught NoDataFoundException and has already
			// opened its dialog.
			return false;
		} catch (Exception ex) {
			WEBUtilities.handleException(ex, facesContext, null, null,null,true);
			return false;
		}
	}

	/**
	 * Scans the lines in list order and stops at the first type-1 line with a quantity below zero,
	 * adding one message. Lines of other types may stay negative.
	 */
	private boolean checkForNegativeValues(){
		Iterator<InternetOrderLine> it = internetOrderLinesForm.getOrder().getInternetOrderLines().iterator();
		while (it.hasNext()){
			InternetOrderLine iol = it.next();
			if (iol.getType() == 1 && iol.getQuantity() < 0){
				FacesContext.getCurrentInstance().addMessage("negativevalue", Utils.getMessageFromResourceFile("error.orderform.stockcountqty"));
				return false;				
			}
		}
		return true;		
	}
	
	/**
	 * Only NoDataFoundException is handled here, with a dialog and a false result; any other
	 * ServerArchipelException goes up to saveStockLevels, which reports it and returns false.
	 */
	private boolean updateInternetOrder(ProxyAppServer proxyAppServer) throws ServerArchipelException {
		try {
			proxyAppServer.getStockCountingMgr().updateInternetOrdersForWeb(internetOrderLinesForm.getOrder());
			return true;
		} catch (NoDataFoundException e) {
			// Can not save the order because the count has already been confirmed!
			PrimeFaces.current().executeScript("PF('errorCannotSaveStockCountQties').show()");
			return false;
		}
	}
	
	//Action when the user presses Next on the Stock Levels screen
	public void showStockLevelsNext(){
		if (!isValidationOK()) {
			return;
		}
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		HttpSession session = request.getSession();
		int systemSettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS");
		// Both branches save first and return when the save fails. Auto-confirm also confirms the
		// current order; processCountOrders catches its own errors, so the flow continues even
		// when confirming fails.
		if (internetOrderLinesForm.isAutoConfirm() ) {
			if (!saveStockLevels()) {
				return;
			}
			processCountOrders(systemSettingDELOBSOLETEINTERNETORDERS);
		} else {
			if (!saveStockLevels()) {
				return;
			}
		}
		try {
			if (internetOrderLinesForm.getNextNotCountedDep() != null) {
				// The value has the form "departmentID_distributionPointID" as built by
				// calculateNextNotCountedDepartment. Example: "12_3" selects department 12 at
				// distribution point 3.
				String[] parts = internetOrderLinesForm.getNextNotCountedDep().split("_");
				long selectedDepID = Long.parseLong(parts[0]);
				long selectedDistrID = Long.parseLong(parts[1]);
				departmentsForm.setSelectedDepartment(departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
				// Computed from the newly selected department before the load, so the flash value
				// set in calculateStockLevels points to the department after it.
				calculateNextNotCountedDepartment(departmentsForm); 
				calculateStockLevels(request, proxyAppServer, internetOrderLinesForm.getSelectedStockLine(), departmentsForm);
			} else {
				// With no department left to count, the flow returns to the departments list.
				departmentsForm.setShowDepartments(true);
			}
			int notCountedDepartments=0;
			for (int i =0; i < departmentsForm.getDepartments().size(); i++) {
				DepartmentStockForWeb dep = departmentsForm.getDepartments().get(i);
				if (dep.getStatus() == 1) {
					notCountedDepartments++;
				}
			}
			// Counts every department still at status 1 in the whole list. Example: with one left,
			// the count is 1, which is below 2, so saving is disabled.
			internetOrderLinesForm.setSaveButtonDisabled(notCountedDepartments < 2);
		} catch (Exception ex) { 
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, facesContext);
		}
		// Navigation runs even after an exception, so the stock levels page is shown again with
		// the error message.
		UtilsController.navigateFromPage("/pages/linen/showstocklevels"); 	
	}

	//Action when the user presses Save and Close on the Stock Levels screen (close the current screen!)
	public void saveStockLevelsAndClose(){
		if (!isValidationOK()) {
			return;
		}
		if (!saveStockLevels()) {
			return;
		}
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		// The same four session attributes are set in resetStockLevelsAndClose and
		// confirmStockLevelsAndClose; the departments page reads them to rebuild its list.
		session.setAttribute("stockID", departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", departmentsForm.getSelectedDayS());
		session.setAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", departmentsForm.getDepartments());
		// Clears the table selection so no row appears selected when the departments page opens
		// again.
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 	
	}

	//Action when the user presses Cancel on the Departments Stock level screen
	public void resetDepartmentsAndClose(){
		// Navigates only; the forms and session keep their state.
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule"); 	
	}

	//Action when the user presses Cancel on the Stock levels screen
	public void resetStockLevelsAndClose(){
		// Does the same session refresh as saveStockLevelsAndClose but without saving, so edited
		// quantities that were not saved are not stored.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		session.setAttribute("stockID", departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", departmentsForm.getSelectedDayS());
		session.setAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", departmentsForm.getDepartments());
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 	
	}
	
	// Calculate the next department after the selected one that has not been counted yet
	private void calculateNextNotCountedDepartment(StockCountDepartmentsForm departmentsForm){
		// Cleared first, so the departments form holds null when no later department is at status
		// 1.
		departmentsForm.setNextNotCountedDep(null);
		ArrayList<DepartmentStockForWeb> departmentList = departmentsForm.getDepartments();
		// indexOf uses equals on the list entries. When the selected department is not in the
		// list, the result is -1 and the search starts at the first entry. Example: departments at
		// statuses [2, 2, 1, 1] with index 1 selected give index 2.
		int index = departmentList.indexOf(departmentsForm.getSelectedDepartment());
		for (int i = index +1 ; i < departmentList.size(); i++) {
			DepartmentStockForWeb dep = departmentList.get(i);
			if (dep.getStatus() == 1) {
				// Both forms receive the same "departmentID_distributionPointID" key, which
				// showStockLevelsNext splits again.
				departmentsForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());  
				internetOrderLinesForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());  
				break;				
			}
		}			
	}
	
	public String clearCounts() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// The department and distribution point IDs come from request parameters. When either
			// is missing, nothing is cleared and the method returns null.
			String selectedDepIDS = request.getParameter("department");
			String selectedDistrIDS = request.getParameter("distribution");
			if(selectedDepIDS != null && selectedDistrIDS != null) {
				long selectedDepID = Long.parseLong(request.getParameter("department"));
				long selectedDistrID = Long.parseLong(request.getParameter("distribution"));
				// The counts are cleared on the server first; only then is the matching row in the
				// local list set back to not counted.
				proxyAppServer.getStockCountingMgr().clearCountsForDepartment(customer.getID(), selectedDepID, selectedDistrID, ABSDateUtils.fromDateToLong(departmentsForm.getSelectedStockLine().getCountDate()));
				Iterator<DepartmentStockForWeb> it =  departmentsForm.getDepartments().iterator();
				boolean found = false;
				// Stops at the first row matching both IDs; at most one row is updated.
				while( !found && it.hasNext()) {
					DepartmentStockForWeb d = it.next();
					if (d.getDistributionPointID() == selectedDistrID && d.getDepartmentID() == selectedDepID) {
						d.setStatus(1);
						d.setStatusDescription(Utils.translate("internetOrderStatus_1")); 
						found = true;
					}
				}
			}
		} catch (NumberFormatException | ServerArchipelException ex) { 
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, facesContext);
			return null;
		}	
		// Returning null from the action keeps the current view on screen.
		return null;
	}

	/**
	 * Goes over all lines and looks only at type 2. Each type-2 line re-sets the visibility, so
	 * the last type-2 line decides it; mark-all is enabled when any type-2 line is not fixed. The
	 * results go into flash attributes for the page.
	 */
	public void calculateMarkButtons() {
		internetOrderLinesForm.setMarkAllEnabled(false);
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines(); 		
		for (int i =0; i < lines.size(); i ++) {
			InternetOrderLine line = lines.get(i);
			// With OVERRULESSTANDARDDELIVERY on, every type-2 line is fixed before the check
			// below, so mark-all then stays disabled. Example: two unfixed type-2 lines with both
			// settings on leave markAllEnabled false.
			if (line.getType() == 2 && getSystemSettingOVERRULESSTANDARDDELIVERY()) {
				line.setFixedAmount(true);
			}
			if (line.getType() == 2 && isDefaultSystemSettingOverRulsStandardDelivery()) {
				internetOrderLinesForm.setMarkUnmarkVisible(true);
				if (!line.isFixedAmount()) {
					internetOrderLinesForm.setMarkAllEnabled(true);
				}
			}
			if (line.getType() == 2 && !isDefaultSystemSettingOverRulsStandardDelivery()) {
				internetOrderLinesForm.setMarkUnmarkVisible(false);
			}
		}
		Faces.setFlashAttribute("MarkAllEnabled", internetOrderLinesForm.isMarkAllEnabled());
		Faces.setFlashAttribute("MarkUnmarkVisible", internetOrderLinesForm.isMarkUnmarkVisible());
	}
	
	public boolean isDisableAllFixed() {
		// Without a web user in the session the button is not disabled. Otherwise it is disabled
		// for read-only users, orders at status 3 or higher, when the default setting is off, or
		// when every type-2 line is already fixed.
		WEBUser webUser = getWebUser();
		if (webUser == null) {
			return false;
		}
		return (webUser.isReadOnly() || (internetOrderLinesForm.getOrder().getStatus() >= 3) || !isDefaultSystemSettingOverRulsStandardDelivery() ||
				isDefaultSystemSettingOverRulsStandardDelivery() && areAllFixedLinesSelected());
	}
	
	public boolean isDisableUnMarkAllFixed() {
		// Unlike isDisableAllFixed, this dereferences the web user directly, so the session must
		// hold one.
		WEBUser webUser = getWebUser();
		return webUser.isReadOnly() || (internetOrderLinesForm.getOrder().getStatus() >= 3) || !isDefaultSystemSettingOverRulsStandardDelivery() ||
				!isAtLeastOneLineFixed();
	}
	
	private WEBUser getWebUser() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		return (WEBUser) session.getAttribute("webuser");
	}
	
	/**
	 * True as soon as one type-2 line is fixed; lines of other types are ignored.
	 */
	public boolean isAtLeastOneLineFixed() {
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines(); 		
		for (int i =0; i < lines.size(); i ++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && line.isFixedAmount()) {
				return true;
			}
		}
		return false;		
	}

	/**
	 * Lines of other types do not count, so an order with no type-2 lines returns true.
	 */
	public boolean areAllFixedLinesSelected() {	
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines(); 		
		for (int i =0; i < lines.size(); i ++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && !line.isFixedAmount()) {
				return false;
			}
		}
		return true;
	}
	
	public String selectAllFixed() {
		// Fixes type-2 lines only while the default setting is on, then disables mark-all;
		// returning null keeps the current view.
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines(); 		
		for (int i =0; i < lines.size(); i ++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && isDefaultSystemSettingOverRulsStandardDelivery()) {
				line.setFixedAmount(true);
			}
		}
		internetOrderLinesForm.setMarkAllEnabled(false);
		return null;
	}

	public String deselectAllFixed() {
		// Clears the fixed flag on every line whatever its type, then enables mark-all again.
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines(); 		
		for (int i =0; i < lines.size(); i ++) {
			InternetOrderLine line = lines.get(i);
			line.setFixedAmount(false);
		}
		internetOrderLinesForm.setMarkAllEnabled(true);
		return null;
	}
	
	public boolean getSystemSettingOVERRULESSTANDARDDELIVERY() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		// Unboxing cast: the session must hold this attribute as a Boolean.
		return (boolean) session.getAttribute("OVERRULESSTANDARDDELIVERY");
	}

	// If the user presses yes to the question about removing previous internet order lines
	public void continueToDepartmentFromQ1() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser"); 	
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		Customer customer = (Customer) session.getAttribute("customer");
		String errorMessage;
		// The session attributes are stored from the form's selected line as strings, the same
		// values showDepartmentsForStock took from the request.
		session.setAttribute("stockID", String.valueOf(form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay",String.valueOf(form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", form.getSelectedStockLine());
		try {
			// Delete order lines that are not yet generated
			proxyAppServer.getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(),form.getSelectedStockLine().getScheduleID(),webUser.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));
			// Delete order lines that are not yet confirmed FOR THIS DATE
			proxyAppServer.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, false, form.getSelectedStockLine().getScheduleID() ,  webUser.getID(), webUser.getLanguage().getLocale());
			// Delete order lines that are not yet confirmed FOR ALL DATES
			errorMessage = proxyAppServer.getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, true, form.getSelectedStockLine().getScheduleID() ,  webUser.getID(), webUser.getLanguage().getLocale());
			// The first two deletes already ran. Only the last call, with the fourth flag true,
			// can still raise the second question, which then stops the flow until the user
			// answers it.
			if (errorMessage != null) {
				departmentsForm.setError2(errorMessage);
				PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
			} else {
				// If internet orders do not yet exist for this stock count line, generate them, get the list of departments and show this in a new screen
				generateInternetOrdersAndGetDepartments();
				UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 		
			}
		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, facesContext);
		}
	}

	// If the user presses yes to the question about removing previous internet order lines
	public void continueToDepartmentFromQ2() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser"); 	
		session.setAttribute("stockID", String.valueOf(form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay", String.valueOf(form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", form.getSelectedStockLine());
		try {
			// Delete order lines that are not yet generated
			ProxyAppServer.getInstance().getStockCountingMgr().deleteNotProcessedForCustomer(customer.getID(),form.getSelectedStockLine().getScheduleID(),webUser.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));
			// Delete order lines that are not yet confirmed
			ProxyAppServer.getInstance().getStockCountingMgr().deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, true, form.getSelectedStockLine().getScheduleID() ,  webUser.getID(), webUser.getLanguage().getLocale());
			// If internet orders do not yet exist for this stock count line, generate them, get the list of departments and show this in a new screen
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock"); 		
		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, facesContext);
		}
	}
	
	// If the user presses no on one of the questions about removing previous internet order lines, reset the form
	public void cancelFromDepartmentQuestion() {
		// Puts the view back on the schedule list and drops the departments and the loaded order,
		// so the next selection starts from an empty state.
		form.setShowStockSchedules(true);
		departmentsForm.setDepartments(null);
		departmentsForm.setSelectedDepartment(null);
		departmentsForm.setShowDepartments(false);
		internetOrderLinesForm.setOrder(null);
	}

	public int getSystemsettingWEBMAXORDERWARNING() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		// Unboxing cast: the setting must be in the session as an Integer.
		return (int) session.getAttribute("WEBMAXORDERWARNING");
	}
	

	public boolean isDefaultSystemSettingOverRulsStandardDelivery() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		return (boolean) session.getAttribute("isDefaultSystemSettingOverRulsStandardDelivery");
	}
	
	public void setShowQtyMessage(boolean showQtyMessage) {
		this.showQtyMessage = showQtyMessage;
	}

	public boolean isShowQtyMessage() {
		return showQtyMessage;
	} 	
	
	public boolean isSystemsettingWEBMAXORDERWARNINGValueOne(){
		// The page uses this to decide whether the max-order warning applies; only the value 1
		// counts.
		return getSystemsettingWEBMAXORDERWARNING() == 1;
	}

	// Sorts order lines by count sequence, then by product code
	private static class InternetOrderLineComparator implements Comparator<InternetOrderLine> {
		@Override
		public int compare(InternetOrderLine line1, InternetOrderLine line2) {
			if (line1 == null && line2 == null ) {
				return 0;
			}
			int seq1 = line1 == null ? -1 : (int) line1.getCountSequence();
			int seq2 = line2 == null ? -1 : (int) line2.getCountSequence();
			if (seq1 > seq2) {
				return  1;
			} else 	if (seq1 < seq2) {
				return  -1;
			} else {
				return line1.getProduct().getCode().compareTo(line2.getProduct().getCode());
			}
		}
	}
	
	public void setProductDescriptionMaxQty(String productDescriptionMaxQty) {
		this.productDescriptionMaxQty = productDescriptionMaxQty;
	}

	public String getProductDescriptionMaxQty() {
		return productDescriptionMaxQty;
	}

	public void setProductMaxQty(int productMaxQty) {
		this.productMaxQty = productMaxQty;
	}

	public int getProductMaxQty() {
		return productMaxQty;
	}

	@Override
	public void navigateToPreviousPage() {
		// On the departments page, Back clears the schedule selection and returns to the schedule
		// list. On the stock levels page it only opens a dialog and leaves the choice to the user.
		// Other pages do nothing.
		if (getCurrentPage().equals("/pages/linen/departmentsforstock")) {
			form.setSelectedObject(null);
			resetDepartmentsAndClose();
		} else if (getCurrentPage().equals("/pages/linen/showstocklevels")) {
			PrimeFaces.current().executeScript("PF('modelPanelStLevel').show()");
		} 
	}

	@Override
	public boolean isBackButtonVisible() {
		return getCurrentPage().equals("/pages/linen/departmentsforstock") || getCurrentPage().equals("/pages/linen/showstocklevels");
	}


	public InternetOrderLine getInternetOrderLineToBeReset() {
		return internetOrderLineToBeReset;
	}

	public void setInternetOrderLineToBeReset(InternetOrderLine internetOrderLineToBeReset) {
		this.internetOrderLineToBeReset = internetOrderLineToBeReset;
	}
	
	public void checkOrderedQuantity(final AjaxBehaviorEvent event) {
		setValidationOK(false);
		// The InputNumber sits two levels below the DataTable, so getRowData returns the order
		// line of the row being edited.
		final InternetOrderLine internetOrderLine = (InternetOrderLine) ((DataTable) ((InputNumber) event.getSource()).getParent().getParent()).getRowData();
		// A maximum of zero or less means no limit. Example: with a maximum of 50, entering 60
		// opens the warning and leaves validationOK false, while 40 sets it back to true.
		if (internetOrderLine != null
				&& ((InputNumber) event.getSource()).getValue() != null
				&& Integer.parseInt(((InputNumber) event.getSource()).getValue().toString()) > internetOrderLine.getMaxOrderQty()
				&& internetOrderLine.getMaxOrderQty() > 0) {
			showQtyMessage = false;
			// The dialog text uses the product code and the first entry of its descriptions.
			productDescriptionMaxQty = internetOrderLine.getProduct().getCode() + " " + internetOrderLine.getProduct().getAllDescriptions().get(0);
			productMaxQty = internetOrderLine.getMaxOrderQty();
			internetOrderLineToBeReset = internetOrderLine;
			PrimeFaces.current().executeScript("PF('modelDialogWarningErrorOrderedQty').show();");
		} else {
			setValidationOK(true);
		}
	}

	public void resetStockCountLines(boolean minMaxQtyToDeliverValueOne) {
		// True resets the quantity to 0; false sets it to the product's maximum quantity to
		// deliver. Either way the warning is cleared and saving is allowed again.
		internetOrderLineToBeReset.setIntegerQuantity(String.valueOf(minMaxQtyToDeliverValueOne ?  0 : internetOrderLineToBeReset.getProduct().getMaxQtyToDeliver()));
		setValidationOK(true);
	}

	@Override
	public String getPageTitle(){
	    // The schedule page keeps the inherited title, the two later pages share one translated
	    // title, and any other page gets an empty string.
	    if(getCurrentPage().equals("/pages/linen/stockcountschedule")) {
	    	return super.getPageTitle();
	    } else if(getCurrentPage().equals("/pages/linen/departmentsforstock")) {
	    	return Utils.translate("stock.levels.title");
	    } else if(getCurrentPage().equals("/pages/linen/showstocklevels")) {
	    	return Utils.translate("stock.levels.title");
	    }
	    return "";
	}

	public int getMinValueForInputField() {
		// Gives the lower bound for the quantity fields: -99999 when the customer allows negative
		// counts, and 0 otherwise.
		return allowNegativeStockCount ? -99999 : 0;
	}
	
	public boolean isValidationOK() {
		return validationOK;
	}

	public void setValidationOK(boolean validationOK) {
		this.validationOK = validationOK;
	}
	
	public void setAutoConfirm(){
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		int ssAutoConfirm = (int) session.getAttribute("AUTOCONFIRMWEBORDER");
		WEBUser webUser = (WEBUser) request.getSession().getAttribute("webuser");
		int userAutoConfirmWebOrders = webUser.getAutoConfirmWebOrders();
		// Setting 1 always auto-confirms. Setting 2 auto-confirms only when the user's flag is 1.
		// Setting 3 auto-confirms when the user's flag is 0 or 1. Any other setting gives false.
		// Example: setting 2 with a user flag of 0 gives false.
		boolean autoconfirm = ssAutoConfirm == 1 ||  
				ssAutoConfirm == 2 && userAutoConfirmWebOrders == 1 ||  
				ssAutoConfirm == 3 && userAutoConfirmWebOrders == 0 ||  
				ssAutoConfirm == 3 && userAutoConfirmWebOrders == 1; 
		internetOrderLinesForm.setAutoConfirm(autoconfirm);
	}
	
	public void setStatusses(List<InternetOrder> internetOrders) {
		// Status codes 1 to 5 get a translated text; any other status keeps the text it already
		// had.
		Iterator<InternetOrder> it = internetOrders.iterator();
		while (it.hasNext()) {
			InternetOrder io = it.next();
			switch (io.getStatus()) {
			case 1:
				io.setStatusText(Utils.translate("internetorder.status.notcounted"));
				break;
			case 2:
				io.setStatusText(Utils.translate("internetorder.status.counted"));
				break;
			case 3:
				io.setStatusText(Utils.translate("internetorder.status.confirmed"));
				break;
			case 4:
				io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
				break;
			case 5:
				io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
				break;

			default:
				break;
			}
		}		
	}

	//Action when the user presses Confirm Stock Levels on the Stock Levels screen  
	public void confirmStockLevelsAndClose(){
		// Saves before confirming, so a failed save or a pending quantity warning stops the
		// confirmation.
		if (!isValidationOK()) {
			return;
		}
		if (!saveStockLevels()) {
			return;
		}
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		session.setAttribute("stockID", departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", departmentsForm.getSelectedDayS());
		session.setAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", departmentsForm.getDepartments()); 	 
		// Unboxing cast: the setting must be in the session. It is passed on so the server applies
		// the same delete rule when it processes the order.
		int systemSettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS");
		processCountOrders(systemSettingDELOBSOLETEINTERNETORDERS);
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule"); 	
	}

	/**
	 * Does nothing when no order is loaded. Otherwise it sends only the current order to the
	 * server to be generated and confirmed, then logs the action, sets the status texts,
	 * optionally emails the orders and prints the report. Any failure is shown as a message and
	 * never thrown to the caller.
	 */
	public void processCountOrders(int systemSettingDELOBSOLETEINTERNETORDERS) {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser"); 
		Customer customer = (Customer) session.getAttribute("customer");
		if (internetOrderLinesForm.getOrder() != null) {
			try {
				ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();
				ordersToConfirm.add(internetOrderLinesForm.getOrder());
				// Now generate and autoconfirm them in one call
				ArrayList<InternetOrder> processedOrders = proxyAppServer.getStockCountingMgr().generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1L, -1L, -1L, null, customer.getID(), "AUTOCONFIRM", webUser.getID(), ordersToConfirm, systemSettingDELOBSOLETEINTERNETORDERS);
				Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
				setStatusses(processedOrders);
				FacesContext.getCurrentInstance().addMessage("errorprinting", Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));
				if (internetOrderLinesForm.isSendEmail()) {
					// Email failures are caught inside sendInternetOrdersViaEmail, so the report
					// is still printed.
					sendInternetOrdersViaEmail(facesContext, proxyAppServer, webUser, customer, processedOrders);
				}
				RptOrderAction.printWebOrderReport(proxyAppServer, customer, processedOrders, true, true, new Date(System.currentTimeMillis()), 2, true, true);
				// The local order is marked confirmed (status 3) only after printing succeeds, so
				// a later saveStockLevels treats it as having nothing to save.
				internetOrderLinesForm.getOrder().setStatus(3);
				internetOrderLinesForm.getOrder().setStatusText(Utils.translate("internetorder.status.confirmed"));
			} catch (Exception t) {
				WEBUtilities.handleException("No internet orders", t, facesContext);
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	private void sendInternetOrdersViaEmail(FacesContext facesContext, ProxyAppServer proxyAppServer, WEBUser webUser,
			Customer customer, ArrayList<InternetOrder> processedOrders) {
		try {
			// The send date is today, taken from the system clock; the remaining arguments match
			// the ones given to the report print call.
			proxyAppServer.getGarmentMgr().sendInternetOrderViaEmail(customer, processedOrders, webUser.getID(), true, true, ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())), 2, true, true, webUser.isProductDescriptionOnly());
		} catch (Exception t) {
			WEBUtilities.handleException("Error when sending mail", t, facesContext);
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}
	}


	//Action when the user presses Skip Orders on the Departments Stock screen
	public void skipOrders() {
		// Orders of the selected departments are looked up one by one with a delivery day
		// determination of 0. Their IDs are then skipped on the server in one call.
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
		ArrayList<DepartmentStockForWeb> departments = departmentsForm.getDepartments();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		String tom = getTOM(customer, webUser);		
		ArrayList<Long> internetOrderIDs = new ArrayList<>();
		try {
			for (DepartmentStockForWeb dsfw : departments) {
				if (dsfw.isSelected()) {
					InternetOrder order = proxyAppServer.getStockCountingMgr().getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(departmentsForm.getSelectedStockLine().getCountDate()), customer.getID(), dsfw.getDepartmentID(), dsfw.getDistributionPointID(), tom, 0, UtilsController.getLanguageForWebUserPlant(webUser));
					// A null order for a selected department throws here; the catch reports the
					// error and the skip call is not made.
					internetOrderIDs.add(order.getID());
					dsfw.setSelected(false);
					// The row is deselected and marked counted (status 2) inside the loop, before
					// the single skipOrders call further down.
					dsfw.setStatus(2);
					String statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "internetOrderStatus_" + dsfw.getStatus(), null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
					dsfw.setStatusDescription(statusText); 
				}
			}
			proxyAppServer.getStockCountingMgr().skipOrders(internetOrderIDs, webUser.getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Skip Orders", t, facesContext);
			FacesContext.getCurrentInstance().addMessage("Skip Orders", new FacesMessage(t.getMessage()));
		}
	}

	/**
	 * Returns null when the server call fails, after the error has been reported; callers treat
	 * null as no customer-specific product data.
	 */
	private ProductListPerCustomer getProductListPerCustomer(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();	
		HttpSession session = request.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProductListPerCustomer plpc = null;
		try {
			plpc = ProxyAppServer.getInstance().getProductMgr().getProductListPerCustomerBasicInfo(ABSDateUtils.fromDateToLong(null), customer.getID(), product.getID(), sizeDefinition.getID(), finishingMethod.getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("PLPC", e, facesContext);
		}
		return plpc;
	}
	
	/**
	 * Returns null when no customer product entry could be loaded.
	 */
	public String getCustomCode(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomCode();
	}
	
	private String getCustomDescription(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomDescription();
	}
	
	/**
	 * Uses the first description found, in this order: the customer's own description, then the
	 * long description when SHOWLONGPRODUCTDESC is on, then the normal description in the language
	 * of the user's plant, and otherwise null. Both language descriptions need
	 * webuserPlantLanguage in the session.
	 */
	public String getProductDescription(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();	
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Language webUserPlantLanguage = (Language) session.getAttribute("webuserPlantLanguage");
		String customDescription = getCustomDescription(product, sizeDefinition, finishingMethod);
		// Unboxing cast: the setting must be in the session as a Boolean.
		boolean systemSettingSHOWLONGPRODUCTDESC = (boolean) WEBUtilities.getSessionAttribute("systemSettingSHOWLONGPRODUCTDESC");
		
		if (customDescription != null) {
			return customDescription;
		} 
		try {
			// The product is reloaded in full so its descriptions can be read; if the load fails,
			// the product that was passed in is used.
			product = ProxyAppServer.getInstance().getStockCountingMgr().genericLoad(product.getID(), Product.class);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Product", e, facesContext);
		}
		if (systemSettingSHOWLONGPRODUCTDESC && webUserPlantLanguage != null) {
			if (product.getLongDescription(webUserPlantLanguage) != null) {
				return product.getLongDescription(webUserPlantLanguage).getDescription();
			}
		} 
		if (webUserPlantLanguage != null) {
			if (product.getDescription(webUserPlantLanguage) != null) {
				return product.getDescription(webUserPlantLanguage).getDescription();
			}
		} 	
		return null;
	}
	/**
	 * A JSF validator for occupancy: it accepts 0 to 100 inclusive. Example: 101 marks the input
	 * invalid and adds a range message for that field. A non-numeric value makes parseLong throw.
	 */
	public void validateOccupancy(FacesContext facesContext, UIComponent component, Object value) {
		long occupancy = Long.parseLong(value.toString());
        if (occupancy < 0L || occupancy > 100L) {      
        	((UIInput) component).setValid(false);
            FacesMessage message = Utils.getMessageFromResourceFile("validator.error.occ.validrange", new Object[] { "0", "100" });
            facesContext.addMessage(component.getClientId(facesContext), message);
        }
	
	}
}
