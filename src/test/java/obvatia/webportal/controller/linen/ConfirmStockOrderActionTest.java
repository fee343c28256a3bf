/*
 * Tests the confirmation page for stock count orders: confirming counted orders with a reference
 * and a printed document, revoking a confirmed order, and the deadline checks that depend on the
 * session value ALLOWWEBORDERPASTDEADLINE. Each step builds a fresh view through page(), acts on
 * orders marked selected, and then reads the stored orders back from the stock counting manager by
 * status. Orders move from status 1 to 2 through counted(), from 2 to 3 when confirmed, and back
 * to 2 when revoked.
 */
package obvatia.webportal.controller.linen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.StockCountingMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.linen.ConfirmStockOrderForm;
import obvatia.webportal.model.linen.ConfirmedStockOrderForm;

import java.sql.Time;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** Seed: on count day +1 Ward A is counted, Ward B not, the Kitchen confirmed; Ward A has an open order of 7 days ago. */
class ConfirmStockOrderActionTest {

	/**
	 * The view that page() requests and also, with ".xhtml" added, the redirect target the tests
	 * expect after a confirm or a revoke.
	 */
	static final String PAGE = "/pages/linen/confirmstockcountorders";
	/**
	 * JUnit 5 creates a new test instance per method by default, so each test gets its own
	 * logged-in host and session.
	 */
	final FacesHost host = FacesHost.loggedIn(PAGE);

	/** A request of a new view of the page, its beans created as CDI creates them. */
	private ConfirmStockOrderAction page() {
		// Starts the new request first, so the forms and the action below are created inside it.
		host.next(PAGE);
		ConfirmStockOrderForm toConfirm = new ConfirmStockOrderForm();
		// Each form loads its own list: toConfirm holds the counted orders and confirmed holds the
		// orders that revokeOrders works on.
		toConfirm.loadOrders();
		ConfirmedStockOrderForm confirmed = new ConfirmedStockOrderForm();
		confirmed.loadOrders();
		ConfirmStockOrderAction action = new ConfirmStockOrderAction();
		action.setToConfirmForm(toConfirm);
		action.setConfirmedForm(confirmed);
		// Runs only after both forms are set, the order in which CDI injects first and then calls
		// initialisation.
		action.checkPageAccess();
		return action;
	}

	private static StockCountingMgr mgr() {
		return ProxyAppServer.getInstance().getStockCountingMgr();
	}

	private long customerId() {
		// Throws if the session has no "customer"; the seeded login must provide it.
		return ((Customer) host.session.get("customer")).getID();
	}

	/** The stored orders of the status, from a day. */
	private List<InternetOrder> stored(int status, int fromToday) throws Exception {
		// Keeps only orders dated fromToday days from now; for example, -7 keeps orders dated a
		// week ago.
		Predicate<InternetOrder> day = o -> o.getDate().toLocalDate().equals(LocalDate.now().plusDays(fromToday));
		return mgr().getInternetOrdersForWeb(customerId(), status).stream().filter(day).toList();
	}

	/** The not counted order of a day, counted (skipped) through the stand-in. */
	private long counted(int fromToday) throws Exception {
		// Takes the first order of that day with status 1; get(0) throws if the seed has none.
		long id = stored(1, fromToday).get(0).getID();
		// After this call the tests find the order under status 2, so skipping counts as counting
		// it.
		mgr().skipOrders(List.of(id), host.webUser().getID());
		return id;
	}

	private static InternetOrder select(List<InternetOrder> orders, long id) {
		// get() fails the test if the order is not on the page's list.
		InternetOrder order = orders.stream().filter(o -> o.getID() == id).findFirst().get();
		// Returns the page's own object, so a test can change its date or deadline before
		// confirming.
		order.setSelected(true);
		return order;
	}

	private static int status(long id) throws Exception {
		// Loads the stored order, not the page's copy, so the assert sees what was saved.
		return mgr().genericLoad(id, InternetOrder.class).getStatus();
	}

	@Test
	void twoCountedOrdersAreConfirmedAndOneIsRevoked() throws Exception {
		long wardB = counted(1);
		// Ward A's order for tomorrow is already counted in the seed; the Kitchen's order is
		// confirmed, so it is not under status 2.
		long wardA = stored(2, 1).stream().filter(o -> o.getID() != wardB).findFirst().get().getID();
		ConfirmStockOrderAction action = page();
		select(action.getToConfirmForm().getInternetOrders(), wardA);
		select(action.getToConfirmForm().getInternetOrders(), wardB);
		action.getToConfirmForm().setReference("Week 12");
		action.confirmOrders();
		assertEquals(List.of("The orders have been confirmed."), host.texts());
		// Expects the ids of Ward A and Ward B in that order, joined by a comma with no space and
		// followed by a newline.
		assertTrue(host.document().contains("{?PARAM_ORDER_IDS} = " + wardA + "," + wardB + "\n"));
		assertTrue(host.document().contains("{?PARAM_PRINT_PRICES} = true\n{?PARAM_PRINT_CUSTOM_CODES} = true\n{?PARAM_SORT_ORDER} = 2\n"
				+ "{?PARAM_GROUP_BY_DEPARTMENT} = true\n{?PARAM_PRINT_ZERO_LINES} = true\n"));
		assertEquals(List.of(PAGE + ".xhtml"), host.redirects);
		assertEquals(3, status(wardA));
		// The reference typed on the form is stored on each confirmed order; Ward B is checked
		// here.
		assertEquals("Week 12", mgr().genericLoad(wardB, InternetOrder.class).getReference());

		// A new view is needed so that the confirmed list holds Ward A.
		action = page();
		select(action.getConfirmedForm().getInternetOrders(), wardA);
		action.revokeOrders();
		assertEquals(List.of(PAGE + ".xhtml"), host.redirects);
		// The revoke moves only the selected order back to counted; Ward B stays confirmed.
		assertEquals(2, status(wardA));
		assertEquals(3, status(wardB));
		assertTrue(page().getToConfirmForm().getInternetOrders().stream().anyMatch(o -> o.getID() == wardA));
	}

	@Test
	void withAllowPastDeadline1Or2AnOrderPastItsDeadlineIsRefused() throws Exception {
		long old = counted(-7);
		ConfirmStockOrderAction action = page();
		// Set after the view is built, so confirmOrders reads it when it is called.
		host.session.put("ALLOWWEBORDERPASTDEADLINE", 1);
		select(action.getToConfirmForm().getInternetOrders(), old);
		action.confirmOrders();
		// With setting 1, an order dated a week ago is refused by showing the deadline dialog.
		assertEquals(List.of("PF('errorOrderDeadline1').show()"), host.scripts);

		action = page();
		host.session.put("ALLOWWEBORDERPASTDEADLINE", 2);
		InternetOrder today = select(action.getToConfirmForm().getInternetOrders(), old);
		// Moving the date to today and the extended deadline to midnight makes the extended
		// deadline of today already past.
		FacesHost.inject(today, "date", ABSDateUtils.getTruncSysdate());
		FacesHost.inject(today, "orderingExtendedDeadlineTime", Time.valueOf("00:00:00"));
		action.confirmOrders();
		assertEquals(List.of("PF('errorOrderExtendedDeadline').show()"), host.scripts);
		// Both refusals leave the order counted and produce no document.
		assertEquals(2, status(old));
		assertEquals("", host.document());
	}

	@Test
	void withAllowPastDeadline0AnOrderPastItsDeadlineIsConfirmedAfterTheQuestion() throws Exception {
		// An order dated eight days ahead; its date is then moved to today with a deadline of
		// midnight, so it is past its deadline.
		long order = counted(8);
		ConfirmStockOrderAction action = page();
		InternetOrder today = select(action.getToConfirmForm().getInternetOrders(), order);
		FacesHost.inject(today, "date", ABSDateUtils.getTruncSysdate());
		FacesHost.inject(today, "orderingDeadlineTime", Time.valueOf("00:00:00"));
		action.confirmOrders();
		// Past the deadline, the first confirm only raises the question: the status stays 2 and no
		// document is made.
		assertTrue(action.isAtLeastOneCountConfirmedAfterDeadline());
		assertEquals(2, status(order));
		assertEquals("", host.document());

		// answered no, then confirmed again in the same view without the order: it is not sent
		today.setSelected(false);
		action.confirmOrders();
		assertEquals(2, status(order));

		// The same action is kept across this next request, so the question's answer arrives in
		// the view that asked it.
		host.next(PAGE);
		today.setSelected(true);
		action.confirmOrders();
		// The yes answer; the cast unboxes the session value and would throw if it were missing.
		action.processCountOrders((int) host.session.get("DELOBSOLETEINTERNETORDERS"));
		assertEquals(3, status(order));
		assertTrue(host.document().contains("{?PARAM_ORDER_IDS} = " + order + "\n"));
	}
}
