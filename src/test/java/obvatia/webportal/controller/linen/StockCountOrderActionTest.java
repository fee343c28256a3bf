package obvatia.webportal.controller.linen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.StockCountingMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.linen.StockCountDepartmentsForm;
import obvatia.webportal.model.linen.StockCountForm;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;

import java.sql.Date;
import java.sql.Time;
import java.util.List;

import javax.faces.component.UIInput;

import org.junit.jupiter.api.Test;

/** Seed: count days +1, +4, +8 of the customer; on +1 Ward A is counted, Ward B not, the Kitchen confirmed. */
class StockCountOrderActionTest {

	/**
	 * Redirects carry these view ids with ".xhtml" appended, as the asserts on host.redirects
	 * show.
	 */
	static final String SCHEDULE = "/pages/linen/stockcountschedule", DEPARTMENTS = "/pages/linen/departmentsforstock",
			LEVELS = "/pages/linen/showstocklevels";
	final FacesHost host = FacesHost.loggedIn(SCHEDULE);

	/** A request of a new view of the page, its beans created as CDI creates them. */
	private StockCountOrderAction page(String page) {
		host.next(page);
		StockCountForm form = new StockCountForm();
		form.initForm();
		form.loadStockCountLines();
		StockCountDepartmentsForm departments = new StockCountDepartmentsForm();
		departments.initForm();
		departments.loadDepartments();
		StockCountInternetOrderLinesForm lines = new StockCountInternetOrderLinesForm();
		lines.loadOrder();
		StockCountOrderAction action = new StockCountOrderAction();
		action.setForm(form);
		action.setDepartmentsForm(departments);
		action.setInternetOrderLinesForm(lines);
		action.checkPageAccess();
		action.initialize();
		return action;
	}

	/** The departments of a count day, the customer's other open orders left alone (no questions). */
	private StockCountOrderAction departments(int day) {
		// Without this setting, showDepartmentsForStock asks warningQuestion1 and warningQuestion2
		// about the customer's other open orders first, as the first test shows.
		StockCountOrderAction action = page(SCHEDULE);
		host.session.put("DELOBSOLETEINTERNETORDERS", 1);
		action.getForm().setSelectedObject(action.getForm().getStockCountLines().get(day));
		action.showDepartmentsForStock();
		// Opening the departments view as a new request stands for the browser following the
		// redirect.
		return page(DEPARTMENTS);
	}

	private StockCountOrderAction stockLevels(int day, int department) {
		StockCountOrderAction action = departments(day);
		action.getDepartmentsForm().setSelectedObject(action.getDepartmentsForm().getDepartments().get(department));
		action.showStockLevels();
		return page(LEVELS);
	}

	private static StockCountingMgr mgr() {
		return ProxyAppServer.getInstance().getStockCountingMgr();
	}

	/** The stored order of the department for the day. */
	private InternetOrder stored(DepartmentStockForWeb department, Date day) throws Exception {
		return mgr().getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(day), customer().getID(), 0,
				department.getDistributionPointID(), "1,2", 0, 0);
	}

	private Customer customer() {
		return (Customer) host.session.get("customer");
	}

	private static List<Integer> quantities(InternetOrder order) {
		return order.getInternetOrderLines().stream().map(InternetOrderLine::getQuantity).toList();
	}

	@Test
	void aDepartmentIsCountedSavedAndConfirmedWithTheWebOrderReport() throws Exception {
		StockCountOrderAction action = page(SCHEDULE);
		StockCountScheduleWeb line = action.getForm().getStockCountLines().get(2);
		action.getForm().setSelectedObject(line);
		action.showDepartmentsForStock();
		assertEquals(List.of("PF('warningQuestion1').show()"), host.scripts);
		assertTrue(action.getDepartmentsForm().getError1().contains("Ward B linen room"));

		// A new request empties scripts and redirects, so each assert sees only what the next call
		// produced.
		host.next(SCHEDULE);
		action.continueToDepartmentFromQ1();
		assertEquals(List.of("PF('warningQuestion2').show()"), host.scripts);
		assertTrue(action.getDepartmentsForm().getError2().contains("Ward A linen room"));

		host.next(SCHEDULE);
		action.continueToDepartmentFromQ2();
		assertEquals(List.of(DEPARTMENTS + ".xhtml"), host.redirects);
		// Answering both questions leaves no order without a schedule and none dated before today.
		assertTrue(mgr().getInternetOrdersForWeb(customer().getID(), 1).stream()
				.noneMatch(o -> o.getScheduleID() == 0 || o.isOrderYesterdayOrBefore()));

		action = page(DEPARTMENTS);
		DepartmentStockForWeb wardA = action.getDepartmentsForm().getDepartments().get(0);
		assertEquals("Not counted", wardA.getStatusDescription());
		action.getDepartmentsForm().setSelectedObject(wardA);
		action.showStockLevels();
		assertEquals(List.of(LEVELS + ".xhtml"), host.redirects);

		action = page(LEVELS);
		// This edit is never saved; reloading brings back the stored 0, 0, 20.
		action.getInternetOrderLinesForm().getOrder().getInternetOrderLines().get(0).setQuantity(7);
		host.next(LEVELS);
		action.reloadStockLevels();
		InternetOrder order = action.getInternetOrderLinesForm().getOrder();
		assertEquals(List.of(0, 0, 20), quantities(order));
		order.getInternetOrderLines().get(0).setQuantity(12);
		order.getInternetOrderLines().get(1).setQuantity(8);
		// The occupancy is saved to the department's CostCenter, as checked below.
		action.getInternetOrderLinesForm().getSelectedDepartment().setOccupancy(70);

		host.next(LEVELS);
		assertTrue(action.saveStockLevels());
		assertEquals(List.of("The stock levels have been saved."), host.texts());
		// Status 2 is counted; confirming below moves it to 3.
		assertEquals(2, stored(wardA, line.getCountDate()).getStatus());
		assertEquals(List.of(12, 8, 20), quantities(stored(wardA, line.getCountDate())));
		assertEquals(70, ProxyAppServer.getInstance().getCustomerMgr().genericLoad(wardA.getDepartmentID(), CostCenter.class).getOccupancy());

		host.next(LEVELS);
		action.confirmStockLevelsAndClose();
		assertEquals(3, stored(wardA, line.getCountDate()).getStatus());
		assertTrue(host.document().startsWith("Report: WebOrder.rpt"));
		assertTrue(host.document().contains("{?PARAM_ORDER_IDS} = " + order.getID() + "\n"));
		assertEquals(List.of(SCHEDULE + ".xhtml"), host.redirects);
	}

	@Test
	void aCountDayPastItsDeadlineCannotBeCounted() {
		StockCountOrderAction action = page(SCHEDULE);
		StockCountScheduleWeb today = action.getForm().getStockCountLines().get(0);
		// A deadline of midnight on today's count date has always passed, whatever the hour the
		// test runs.
		FacesHost.inject(today, "countDate", ABSDateUtils.getTruncSysdate());
		FacesHost.inject(today, "orderingDeadline", Time.valueOf("00:00:00"));
		action.getForm().setSelectedObject(today);
		host.session.put("DELOBSOLETEINTERNETORDERS", 1);
		action.showDepartmentsForStock();
		assertEquals(List.of("PF('errorOrderDeadline').show()"), host.scripts);

		host.next(SCHEDULE);
		// With setting 2 the extended deadline applies instead, so 23:59:59 still lets the day be
		// opened.
		host.session.put("ALLOWWEBORDERPASTDEADLINE", 2);
		FacesHost.inject(today, "extendedOrderingDeadline", Time.valueOf("23:59:59"));
		action.showDepartmentsForStock();
		assertEquals(List.of(), host.scripts);
		assertEquals(List.of(DEPARTMENTS + ".xhtml"), host.redirects);

		host.next(SCHEDULE);
		// The session setting stays 2, so the error now comes from the extended deadline having
		// passed too.
		FacesHost.inject(today, "extendedOrderingDeadline", Time.valueOf("00:00:00"));
		action.showDepartmentsForStock();
		assertEquals(List.of("PF('errorOrderDeadline').show()"), host.scripts);
		assertEquals(List.of(), host.redirects);
	}

	@Test
	void aNegativeCountOrAnOccupancyOutside0To100IsRefused() throws Exception {
		StockCountOrderAction action = stockLevels(0, 1);
		InternetOrder order = action.getInternetOrderLinesForm().getOrder();
		order.getInternetOrderLines().get(0).setQuantity(-3);
		assertFalse(action.saveStockLevels());
		assertEquals(List.of("A counted quantity may not be negative."), host.texts());
		InternetOrder stored = stored(action.getInternetOrderLinesForm().getSelectedDepartment(), order.getDate());
		// The refused save leaves the stored order at status 1 with its old quantities.
		assertEquals(1, stored.getStatus());
		assertEquals(List.of(0, 0, 20), quantities(stored));

		host.next(LEVELS);
		UIInput occupancy = new UIInput();
		occupancy.setId("occupancy");
		occupancy.setRendererType(null); // the host has no render kit
		// The bound 100 itself is accepted; only 101 and above are refused.
		action.validateOccupancy(host.context, occupancy, "100");
		assertTrue(occupancy.isValid());
		action.validateOccupancy(host.context, occupancy, "101");
		assertFalse(occupancy.isValid());
		assertEquals(List.of("The occupancy must be between 0 and 100."), host.texts());
	}

	@Test
	void countsOfAnOrderConfirmedMeanwhileAreNotSaved() throws Exception {
		StockCountOrderAction action = stockLevels(1, 0);
		InternetOrder order = action.getInternetOrderLinesForm().getOrder();
		// The order is processed elsewhere while the page still holds its own copy, so that copy
		// is stale when saved.
		mgr().generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1, -1, -1, null, customer().getID(), "elsewhere",
				host.webUser().getID(), List.of(order), 0);
		order.getInternetOrderLines().get(0).setQuantity(5);

		host.next(LEVELS);
		assertFalse(action.saveStockLevels());
		assertEquals(List.of("PF('errorCannotSaveStockCountQties').show()"), host.scripts);
		// The refusal is shown as a dialog only, with no message.
		assertEquals(List.of(), host.texts());
		assertEquals(0, quantities(stored(action.getInternetOrderLinesForm().getSelectedDepartment(), order.getDate())).get(0));
	}

	@Test
	void skippedOrdersAreCountedAndClearedCountsAreNotCounted() throws Exception {
		StockCountOrderAction action = departments(1);
		List<DepartmentStockForWeb> departments = action.getDepartmentsForm().getDepartments();
		Date day = action.getDepartmentsForm().getSelectedStockLine().getCountDate();
		departments.get(1).setSelected(true);
		// Only the selected department is marked counted; department 2 stays at status 1.
		action.skipOrders();
		assertEquals("Counted", departments.get(1).getStatusDescription());
		assertEquals(2, stored(departments.get(1), day).getStatus());
		assertEquals(1, stored(departments.get(2), day).getStatus());

		action = departments(0);
		DepartmentStockForWeb wardA = action.getDepartmentsForm().getDepartments().get(0);
		day = action.getDepartmentsForm().getSelectedStockLine().getCountDate();
		// On the first count day Ward A is seeded as counted with these quantities.
		assertEquals(List.of(45, 30, 20), quantities(stored(wardA, day)));
		host.next(DEPARTMENTS);
		// clearCounts takes the department and distribution point from the request parameters, not
		// from the selected object.
		host.params.put("department", String.valueOf(wardA.getDepartmentID()));
		host.params.put("distribution", String.valueOf(wardA.getDistributionPointID()));
		action.clearCounts();
		assertEquals("Not counted", wardA.getStatusDescription());
		assertEquals(1, stored(wardA, day).getStatus());
		// Every line is cleared, including the third one, which held 20.
		assertEquals(List.of(0, 0, 0), quantities(stored(wardA, day)));
	}
}
