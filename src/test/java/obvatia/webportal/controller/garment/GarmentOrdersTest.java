/*
 * Runs the work-order list and order details pages. list() opens the order search page as a new
 * request and builds its beans. details() picks an order by number from that list, opens it,
 * follows the redirect and builds the details form for it. The tests check filtering by wearer
 * employment through flash values, how dates are shown, and approval visibility and enablement as
 * session flags and injected fields change. The last test approves an order.
 */
package obvatia.webportal.controller.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.WorkOrder;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.GarmentOrderDetailsForm;
import obvatia.webportal.model.garment.WearerOrdersForm;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GarmentOrdersTest {

	/**
	 * Each call starts a new request before building the beans, so flash entries put just before
	 * the call reach the new form. This is how the wearer filter is passed in. init runs after
	 * reloadSearchList.
	 */
	private static SearchWorkOrderAction list(FacesHost host) {
		host.next("/pages/garment/searchworkorder");
		WearerOrdersForm form = new WearerOrdersForm();
		form.initForm();
		SearchWorkOrderAction action = FacesHost.inject(new SearchWorkOrderAction(), "form", form);
		action.checkPageAccess();
		action.reloadSearchList();
		action.init();
		return action;
	}

	private static List<String> numbers(List<WorkOrder> orders) {
		return orders.stream().map(WorkOrder::getWorkOrderNumber).collect(Collectors.toList());
	}

	/** Opens the order from the garment orders list. */
	private static GarmentOrderDetailsForm details(FacesHost host, String number) {
		SearchWorkOrderAction action = list(host);
		// findFirst().get() throws NoSuchElementException, failing the test, if the number is not
		// in the current list.
		action.openOrder(action.getForm().getOrders().stream().filter(o -> o.getWorkOrderNumber().equals(number)).findFirst().get());
		// openOrder must produce exactly one redirect, to the details page, and no other.
		assertEquals(List.of("/pages/garment/garmentOrderDetails.xhtml"), host.redirects);
		host.next("/pages/garment/garmentOrderDetails");
		GarmentOrderDetailsForm form = new GarmentOrderDetailsForm();
		form.initForm();
		form.init();
		return form;
	}

	@Test
	void theListShowsAllOrdersOrThoseOfTheWearerEmploymentAndOpensOne() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchworkorder");
		List<WorkOrder> all = list(host).getForm().getOrders();
		// With no flash filter, all three orders are listed with the highest number first.
		assertEquals(List.of("WO-000102", "WO-000101", "WO-000100"), numbers(all));

		// Index 1 is WO-000101, whose employment also holds WO-000100. Putting its wearer and
		// employment IDs in flash narrows the list to those two orders.
		WorkOrder anna = all.get(1);
		host.flash.put("wearer", anna.getWearerEmployment().getWearer().getID());
		host.flash.put("wearerEmployment_id", anna.getWearerEmployment().getID());
		SearchWorkOrderAction action = list(host);
		assertEquals(List.of("WO-000101", "WO-000100"), numbers(action.getForm().getOrders()));
		assertEquals("W1001", action.getForm().getWearer().getWearerNumber());

		// The orders tab filters by an employment ID passed directly, with no flash. WO-000102's
		// employment has only that one order.
		WearerOrdersAction tab = new WearerOrdersAction();
		tab.setForm(new WearerOrdersForm());
		tab.initializeOrders(all.get(0).getWearerEmployment().getID());
		assertEquals(List.of("WO-000102"), numbers(tab.getForm().getOrders()));

		// Clearing flash lets details() find WO-000100 in the full list. Opening that order puts
		// its employment ID back into flash.
		host.flash.clear();
		GarmentOrderDetailsForm form = details(host, "WO-000100");
		assertEquals("WO-000100", form.getSelectedObject().getWorkOrderNumber());
		assertEquals(7, form.getWorkOrderLines().size());
		assertEquals(anna.getWearerEmployment().getID(), host.flash.get("wearerEmployment_id"));
	}

	@Test
	void theAbsMaximumDateShowsAsNoDate() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchworkorder");
		GarmentOrderDetailsForm form = details(host, "WO-000101");
		// WO-000101 has no completion date. Once its expected completion date is set to
		// ABSDateUtils.getABSMaxDate(), the form getter returns null for it instead of that date.
		assertNull(form.getCompletionDate());
		assertNotNull(form.getExpectedCompleteDate());
		FacesHost.inject(form.getSelectedObject(), "expectedCompleteDate", ABSDateUtils.getABSMaxDate());
		assertNull(form.getExpectedCompleteDate());

		form = details(host, "WO-000100");
		// A real completion date reaches the page unchanged.
		assertEquals(form.getSelectedObject().getCompletionDate(), form.getCompletionDate());
		assertNotNull(form.getCompletionDate());
	}

	@Test
	void approvalDataIsVisibleForWearerWebOrForAnOrderNeedingSupervisorApproval() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchworkorder");
		GarmentOrderDetailsForm waiting = details(host, "WO-000101");
		GarmentOrderDetailsForm completed = details(host, "WO-000100");
		// Under the session left by loggedIn, the completed order shows approval data.
		assertTrue(completed.isApprovalDataVisible());

		// With wearerWeb off, visibility follows webordersupervisorapproval together with the
		// order's state. With the flag on, the waiting order shows the data and the completed one
		// does not; with it off, the waiting order hides it too.
		host.session.put("wearerWeb", false);
		host.session.put("webordersupervisorapproval", true);
		assertTrue(waiting.isApprovalDataVisible());
		assertFalse(completed.isApprovalDataVisible());
		host.session.put("webordersupervisorapproval", false);
		assertFalse(waiting.isApprovalDataVisible());
	}

	@Test
	void approvalIsEnabledForAWaitingOrderByWearerWebOrByTheApprover() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchworkorder");
		GarmentOrderDetailsForm waiting = details(host, "WO-000101");
		GarmentOrderDetailsForm completed = details(host, "WO-000100");
		// Under the default session, only the waiting order can be approved.
		assertTrue(waiting.isCustomerApprovalEnabled());
		assertFalse(completed.isCustomerApprovalEnabled());

		// Combinations checked with wearerWeb off: enabled as set up, and still enabled with
		// workOrderApprover 1. It is disabled with approver 1 once the order's webUserName becomes
		// other. It is also disabled with approver 0, even with the name set back to demo.
		host.session.put("wearerWeb", false);
		assertTrue(waiting.isCustomerApprovalEnabled());
		FacesHost.inject(host.webUser().getAllCustomers().get(0), "workOrderApprover", 1);
		assertTrue(waiting.isCustomerApprovalEnabled());
		FacesHost.inject(waiting.getSelectedObject(), "webUserName", "other");
		assertFalse(waiting.isCustomerApprovalEnabled());
		FacesHost.inject(host.webUser().getAllCustomers().get(0), "workOrderApprover", 0);
		FacesHost.inject(waiting.getSelectedObject(), "webUserName", "demo");
		assertFalse(waiting.isCustomerApprovalEnabled());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void approvingAWaitingOrderMakesItOrdered() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchworkorder");
		GarmentOrderDetailsForm form = details(host, "WO-000101");
		assertEquals("No", form.getApprovedByCustomerValue());

		// Approval moves the order to status code 10 and turns its approved flag to Yes, after
		// which approval is no longer offered. Reopening the order through the list shows that the
		// status was stored.
		form.loadWorkOrderAfterApproval();
		assertEquals("10", form.getSelectedObject().getStatus().getCode());
		assertEquals("Yes", form.getApprovedByCustomerValue());
		assertFalse(form.isCustomerApprovalEnabled());
		assertEquals("10", details(host, "WO-000101").getSelectedObject().getStatus().getCode());
		assertTrue(host.messages.isEmpty());
	}
}
