package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmStockOrderForm;
import obvatia.webportal.model.linen.ConfirmedStockOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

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

/**
 * The Class ConfirmStockOrderAction.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/confirmstockcountorders")
public class ConfirmStockOrderAction extends AbstractMenuItemController {

	/**
	 * confirmOrders first validates the selected orders against the deadline settings, and
	 * processCountOrders then sends them to the server.
	 */
	@Inject
	private ConfirmStockOrderForm toConfirmForm;

	@Inject
	private ConfirmedStockOrderForm confirmedForm;

	/**
	 * Filled by confirmOrders and read by processCountOrders. Because the bean is view-scoped, the
	 * list survives until a later request in the same view calls processCountOrders.
	 */
	private ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();

	/**
	 * When this flag is true, confirmOrders stops without processing, and the view reads the flag
	 * through the getter.
	 */
	private boolean atLeastOneCountConfirmedAfterDeadline;

	/**
	 * Confirm orders.
	 */
	public void confirmOrders() {

		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) externalContext.getRequest();
		HttpSession session = request.getSession();

		// get the list of internet orders
		if (toConfirmForm.getInternetOrders() == null) {
			return;
			// no orders to process
		}
		// These session attributes must be present with Integer and Boolean values, because a
		// missing attribute fails when it is unboxed.
		int systemSettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS");

		// Reset on every call so that a previous attempt's selection and flag do not carry over.
		atLeastOneCountConfirmedAfterDeadline = false;
		ordersToConfirm.clear();

		// When deadlines are shown to the customer, ALLOWWEBORDERPASTDEADLINE decides what
		// happens. With 2, an order is rejected if it is dated yesterday or earlier, if its
		// extended deadline has passed, or if its normal deadline has passed and it has no
		// extended deadline. With 1, it is rejected if it is dated yesterday or earlier or its
		// normal deadline has passed. With 0, every order is accepted and late ones are flagged.
		// Any other value selects nothing.
		if ((boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST")) {
			int systemsettingALLOWWEBORDERPASTDEADLINE = (int) session.getAttribute("ALLOWWEBORDERPASTDEADLINE");

			if (systemsettingALLOWWEBORDERPASTDEADLINE == 2) {
				// check in the past
				for (InternetOrder io : toConfirmForm.getInternetOrders()) {
					// Only selected orders with status 2 or lower are considered, and others are
					// skipped silently. The first rejected order shows a dialog and aborts the
					// whole batch, so nothing is processed.
					if (io.isSelected()) {
						if (io.getStatus() <= 2) {
							if (io.isOrderYesterdayOrBefore()) {
								PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
								return;
							} else {
								if (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingExtendedDeadlineTime(),
										io.getDate())) {
									PrimeFaces.current().executeScript("PF('errorOrderExtendedDeadline').show()");
									return;
								} else if (UtilsController.isOrderingDeadlineTimeInThePast(
										io.getOrderingDeadlineTime(), io.getDate())
										&& io.getOrderingExtendedDeadlineTime() == null) {
									PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
									return;
								} else {
									ordersToConfirm.add(io);
								}
							}
						}
					}

				}
			}
			if (systemsettingALLOWWEBORDERPASTDEADLINE == 1) {
				// turn off order creation for the past
				for (InternetOrder io : toConfirmForm.getInternetOrders()) {
					if (io.isSelected()) {
						if (io.getStatus() <= 2) {
							if (io.isOrderYesterdayOrBefore() || UtilsController
									.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())) {
								PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
								return;
							} else {
								ordersToConfirm.add(io);
							}
						}
					}
				}
			}

			// allows for orders all the way
			if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
				for (InternetOrder io : toConfirmForm.getInternetOrders()) {
					if (io.isSelected()) {
						if (io.getStatus() <= 2) {
							ordersToConfirm.add(io);
							// An order is flagged only if its normal deadline has passed and it
							// has no extended deadline.
							atLeastOneCountConfirmedAfterDeadline = atLeastOneCountConfirmedAfterDeadline
									|| (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(),
											io.getDate()) && io.getOrderingExtendedDeadlineTime() == null);
						}
					}
				}
			}
		} else {

			for (InternetOrder io : toConfirmForm.getInternetOrders()) {
				if (io.isSelected()) {
					if (io.getStatus() <= 2) {
						ordersToConfirm.add(io);
						// Without deadline display, a passed normal deadline flags the order even
						// when it has an extended deadline.
						atLeastOneCountConfirmedAfterDeadline = atLeastOneCountConfirmedAfterDeadline
								|| UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(),
										io.getDate());

					}
				}
			}
		}

		// Late orders defer processing. ordersToConfirm is kept so that a later call to
		// processCountOrders can use it.
		if (!atLeastOneCountConfirmedAfterDeadline) {
			processCountOrders(systemSettingDELOBSOLETEINTERNETORDERS);

		}

	}

	/**
	 * Checks if is at least one count confirmed after deadline.
	 *
	 * @return true, if is at least one count confirmed after deadline
	 */
	public boolean isAtLeastOneCountConfirmedAfterDeadline() {
		return atLeastOneCountConfirmedAfterDeadline;
	}

	/**
	 * Sets the at least one count confirmed after deadline.
	 *
	 * @param atLeastOneCountConfirmedAfterDeadline
	 *            the new at least one count confirmed after deadline
	 */
	public void setAtLeastOneCountConfirmedAfterDeadline(boolean atLeastOneCountConfirmedAfterDeadline) {
		this.atLeastOneCountConfirmedAfterDeadline = atLeastOneCountConfirmedAfterDeadline;
	}

	/**
	 * Process count orders.
	 *
	 * @param systemSettingDELOBSOLETEINTERNETORDERS
	 *            the system setting DELOBSOLETEINTERNETORDERS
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

		try {
			ArrayList<InternetOrder> processedOrders = proxyAppServer.getStockCountingMgr()
					.generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1l, -1L,
							-1L, null, customer.getID(), toConfirmForm.getReference(), webUser.getID(), ordersToConfirm,
							systemSettingDELOBSOLETEINTERNETORDERS);

			Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
			toConfirmForm.setStatusses(processedOrders);
			FacesContext.getCurrentInstance().addMessage("errorprinting",
					Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));
			// An email failure is reported but does not stop the report printing below.
			if (toConfirmForm.isSendEmail()) {
				try {
					proxyAppServer.getGarmentMgr().sendInternetOrderViaEmail(customer, processedOrders,
							webUser.getID(), true, true, ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())),
							2, true, true, webUser.isProductDescriptionOnly());
				} catch (Exception t) {
					WEBUtilities.handleException("Error when sending mail", t, facesContext);
					FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
				}
			}
			RptOrderAction.printWebOrderReport(proxyAppServer, customer, processedOrders, true, true,
					new Date(System.currentTimeMillis()), 2, true, true);
			// Only reached when generating, emailing and printing have all completed, so a failure
			// leaves the email choice set.
			toConfirmForm.setSendEmail(false);

		} catch (Exception t) {
			WEBUtilities.handleException("No internet orders", t, facesContext);
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}

		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	/**
	 * Revoke orders.
	 */
	public void revokeOrders() {
		ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) externalContext.getContext();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");

		// A null list returns without navigating.
		if (confirmedForm.getInternetOrders() == null) {
			return;
			// no orders to process
		}
		// Only selected orders with status 3 are revoked. If none qualify, an empty list is still
		// sent to the server and the revoke event is still logged.
		List<Long> ordersToRevokeIDs = new ArrayList<>();
		confirmedForm.getInternetOrders().stream().filter(io -> io.isSelected() && io.getStatus() == 3)
				.forEach(io -> ordersToRevokeIDs.add(io.getID()));

		try {
			proxyAppServer.getStockCountingMgr().revokeConfirmationPerInternetOrders(ordersToRevokeIDs);

			Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION, null);

		} catch (Exception t) {
			// On failure, no revoke event is logged, but the page is still reloaded.
			WEBUtilities.handleException("Revoke orders failed", t, facesContext);
		}
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	public ConfirmStockOrderForm getToConfirmForm() {
		return toConfirmForm;
	}

	public void setToConfirmForm(ConfirmStockOrderForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}

	public ConfirmedStockOrderForm getConfirmedForm() {
		return confirmedForm;
	}

	public void setConfirmedForm(ConfirmedStockOrderForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}

}
