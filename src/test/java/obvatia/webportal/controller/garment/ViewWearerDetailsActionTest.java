/*
 * Runs the wearer details page through whole user flows: ordering garments, adding and quitting
 * inventory lines, changing sizes, adding, removing and moving employments, and quitting the
 * wearer. details() wires fresh beans for one employment and keeps its inventory and move beans in
 * fields. choose, quitProduct and the direct calls on those beans therefore act on the beans of
 * the latest details() call. Steps are driven by numbers passed to
 * setCurrentAddWearerInventoryTabView. Results are checked through dialog scripts, message texts
 * and redirects, and by reloading stored data through the ProxyAppServer managers.
 */
package obvatia.webportal.controller.garment;

import static obvatia.webportal.controller.garment.WearerPageBeans.item;
import static obvatia.webportal.controller.garment.WearerPageBeans.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerDetailsForm;
import obvatia.webportal.model.garment.WearerGarmentsForm;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;

import javax.faces.event.AbortProcessingException;


import org.junit.jupiter.api.Test;

/** Seed: W1001 Anna (employment 1: open jacket order, garments, locker; 2: free), W1002 Bram (open shirt order). */
class ViewWearerDetailsActionTest {

	private static final String PAGE = "/pages/garment/wearerDetails";
	/**
	 * JUnit builds a new instance for each test method by default, so every test logs in afresh on
	 * the details page.
	 */
	private final FacesHost host = FacesHost.loggedIn(PAGE);
	private AddWearerInventoryAction inventory;
	private MoveWearerAction move;

	/**
	 * Tab step 105 saves a work order. Tab step 0 and edit mode 0 first set the state the page
	 * would be in before the order button.
	 */
	@Test
	void aGarmentOrderCreatedFromTheDetailsShowsInTheOrdersTab() throws Exception {
		ViewWearerDetailsAction details = details("W1001", 1);
		int before = details.getWearerOrdersAction().getForm().getOrders().size();
		assertTrue(details.isCreateGarmentOrderButtonEnabled());
		details.setPreviousAddWearerInventoryTabView(0);
		details.getAddWearerInventoryForm().setEditMode(0);
		details.setCurrentAddWearerInventoryTabView(105);
		// The new order comes first, with one JKT01 M line. The orders tab is refreshed to match
		// what is stored, and the tab step returns to 0.
		details.saveWorkOrder();

		List<WorkOrder> orders = orders(details);
		assertEquals(before + 1, orders.size());
		assertEquals(List.of("JKT01 M"), lines(orders.get(0)));
		assertEquals(numbers(orders), numbers(details.getWearerOrdersAction().getForm().getOrders()));
		assertEquals(0, details.getCurrentAddWearerInventoryTabView());
	}

	@Test
	void aProductIsAddedAndQuitOnItsEndDateUnlessItHasOpenOrderLines() throws Exception {
		ViewWearerDetailsAction details = details("W1002", 1);
		// Step 101 followed by a product, a size and saveWearerInventoryValidation(false) stores a
		// new line. select then fails unless that line is in the table.
		details.setCurrentAddWearerInventoryTabView(101);
		choose("SHT01", "M");
		details.saveWearerInventoryValidation(false);
		WearerInventory added = select(details, "SHT01", "M");

		Date end = Date.valueOf(LocalDate.now().plusDays(7));
		quitProduct(details, end);
		// The stored row and the table's row both take the end date.
		assertEquals(end, dateInactive(added));
		assertEquals(end, select(details, "SHT01", "M").getDateInActive());

		host.next(PAGE);
		// SHT01 L has open order lines. Quitting it raises the warningWorkOrders dialog and leaves
		// its stored end date at the far-future value.
		WearerInventory ordered = select(details, "SHT01", "L");
		quitProduct(details, end);
		assertEquals(List.of("PF('warningWorkOrders').show()"), host.scripts);
		assertEquals(Date.valueOf("9999-12-31"), dateInactive(ordered));
	}

	@Test
	void aPhasedOutProductWhoseSaveFailsKeepsTheEnteredLine() throws Exception {
		ViewWearerDetailsAction details = details("W1002", 1);
		details.setCurrentAddWearerInventoryTabView(101);
		choose("JKT00", "M");
		// JKT00 is entered with an end date of yesterday. The save then stops at the dialog that
		// asks to reactivate a phased-out product.
		details.getAddWearerInventoryForm().setEndDate(Date.valueOf(LocalDate.now().minusDays(1)));
		details.saveWearerInventoryValidation(false);
		assertEquals(List.of("PF('confirmReactivateInventoryPhaseOutDlg').show()"), host.scripts);

		host.next(PAGE);
		// Confirming the phase-out throws AbortProcessingException with the month-definition dates
		// error. The form keeps JKT00 selected, so the entered line is not lost.
		assertThrows(AbortProcessingException.class, inventory::savePhaseOutWearerInventory);
		assertEquals(List.of(text("error.monthdefinition.dates")), host.texts());
		assertEquals(item(details.getAddWearerInventoryForm().getProducts(), "JKT00"), details.getAddWearerInventoryForm().getSelectedProductID());
	}

	@Test
	void changeSizeAndStyleWarnAboutOpenOrdersAndAskAboutOwnedGarments() throws Exception {
		ViewWearerDetailsAction details = details("W1001", 1);
		select(details, "JKT01", "M");
		// Step 104 on JKT01 M, which has an open jacket order, gives the warning dialog. Its
		// message is the change-size text and the replace text joined by a space, and the step
		// falls back to 0 so it does not open.
		details.setCurrentAddWearerInventoryTabView(104);
		assertEquals(List.of("PF('warningWearerInventoryDlg').show()"), host.scripts);
		assertEquals(text("app.editinventory.changeSize") + " " + text("warning.inventoryReplacement.replaceMessage3"),
				details.getAddWearerInventoryForm().getErrorMessage());
		assertEquals(0, details.getCurrentAddWearerInventoryTabView());

		host.next(PAGE);
		select(details, "TRS01", "L");
		// Step 103 on TRS01 L, which has owned garments, gives the second error dialog instead and
		// also falls back to 0.
		details.setCurrentAddWearerInventoryTabView(103);
		assertEquals(List.of("PF('errorWearerInventoryDlg2').show()"), host.scripts);
		assertEquals(text("warning.inventoryReplacement.existsOwnedItems"), details.getAddWearerInventoryForm().getErrorMessage());
		assertEquals(0, details.getCurrentAddWearerInventoryTabView());
	}

	@Test
	void aChangeOfSizeConfirmedOverLeasedGarmentsOrdersTheNewSizeAndEndsTheOldLine() throws Exception {
		ViewWearerDetailsAction details = details("W1002", 1);
		WearerInventory old = select(details, "TRS01", "M");
		// TRS01 M for the second wearer has leased garments, so step 104 first raises the first
		// error dialog.
		details.setCurrentAddWearerInventoryTabView(104);
		assertEquals(List.of("PF('errorWearerInventoryDlg1').show()"), host.scripts);
		assertEquals(text("warning.inventoryReplacement.existsLeaseItems"), details.getAddWearerInventoryForm().getErrorMessage());

		host.next(PAGE);
		// The true argument goes past that dialog. The same product is kept, L is chosen, and
		// saving the work order asks the order question before generateWorkOrder creates it.
		details.setCurrentAddWearerInventoryTabView(104, true);
		choose(null, "L");
		details.setPreviousAddWearerInventoryTabView(104);
		details.saveWearerInventoryValidation(true);
		details.saveWorkOrder();
		assertEquals(List.of("PF('questionWearerInventoryWorkOrderDlg').show()"), host.scripts);
		details.generateWorkOrder();

		List<WorkOrder> orders = orders(details);
		assertEquals(List.of("TRS01 L", "TRS01 L", "TRS01 L"), lines(orders.get(0)));
		assertEquals(numbers(orders), numbers(details.getWearerOrdersAction().getForm().getOrders()));
		// The old line ends on the new order's requested delivery date.
		assertEquals(orders.get(0).getRequestedDeliveryDate(), dateInactive(old));
	}

	@Test
	void theOnlyEmploymentCannotBeRemovedAnAddedOneCan() throws Exception {
		ViewWearerDetailsAction details = details("W1002", 1);
		// Removing the wearer's only employment gives deleteEmployment1 and no redirect.
		details.removeEmployment();
		assertEquals(List.of(text("error.deleteEmployment1")), host.texts());
		assertTrue(host.redirects.isEmpty());

		host.next(PAGE);
		// The lists must be loaded before a delivery point can be picked. The new employment gets
		// sequence 2 at DP2 and the page returns to the search.
		details.loadListsForAddEmployment();
		AddWearerForm form = details.getAddWearerInformationForm();
		form.setSelectedDeliveryPointID(item(form.getDeliveryPoints(), "DP2"));
		details.addWearerEmployment();
		assertEquals(List.of("/pages/garment/searchWearer.xhtml"), host.redirects);
		assertEquals("DP2", employment("W1002", 2).getDeliveryPoint().getCode());

		host.next(PAGE);
		// Once a second employment exists, removing it succeeds and leaves one.
		details("W1002", 2).removeEmployment();
		assertEquals(List.of("/pages/garment/searchWearer.xhtml"), host.redirects);
		assertEquals(1, wearer("W1002").getWearerEmployments().size());
	}

	@Test
	void anEmploymentWithoutPendingOrdersMovesToTheOtherCustomer() throws Exception {
		ViewWearerDetailsAction details = details("W1002", 1);
		// This employment has an open shirt order, so the move dialog shows moveEmployment2
		// instead of moving.
		details.initMoveWearer();
		assertEquals(List.of("PF('moveEmploymentDlg').show()"), host.scripts);
		assertEquals(text("error.moveEmployment2"), details.getMoveEmploymentMsg());

		host.next(PAGE);
		details = details("W1001", 2);
		assertTrue(details.showMoveWearerButton());
		// The free second employment shows the move button. initMoveWearer switches to tab 113,
		// and moveWearer then gives the employment to the customer with code 1002.
		details.initMoveWearer();
		assertEquals(113, details.getCurrentWearerDetailsTabView());
		move.moveWearer();
		assertEquals("1002", employment("W1001", 2).getCustomer().getCode());
		assertEquals(List.of("/pages/garment/searchWearer.xhtml"), host.redirects);
	}

	@Test
	void quittingTheWearerEndsItsEmploymentsAndLinesAndReleasesItsLocker() throws Exception {
		ViewWearerDetailsAction details = details("W1001", 1);
		// An end date five years back lies before the start, so quitting is refused with
		// endDateSmallerThanStartDate.
		details.getForm().setDateInactive(Date.valueOf(LocalDate.now().minusYears(5)));
		details.quitWearerAction();
		assertEquals(List.of(text("error.endDateSmallerThanStartDate")), host.texts());

		host.next(PAGE);
		Date quit = Date.valueOf(LocalDate.now().plusDays(10));
		details.getForm().setDateInactive(quit);
		// With the locker release flag on, quitting sets the date on the wearer, the employment
		// and every inventory line, clears the locker and keeps the delivery point.
		details.getForm().setWebPortalReleaseLockerAtQuitWearer(true);
		details.quitWearerAction();
		assertEquals(List.of("/pages/garment/searchWearer.xhtml"), host.redirects);
		WearerEmployment anna1 = employment("W1001", 1);
		assertEquals(quit, anna1.getWearer().getDateInactive());
		assertEquals(quit, anna1.getDateInactive());
		assertNull(anna1.getLocker());
		assertEquals("DP1", anna1.getDeliveryPoint().getCode());
		assertTrue(server().getWebPortalMgr().getAllWearerInventoriesForWEB(anna1.getID(), 0, false).stream()
				.allMatch(wi -> quit.equals(wi.getDateInActive())));
	}

	/** The details page of the employment, its beans wired as CDI does: one instance of each per view. */
	private ViewWearerDetailsAction details(String wearerNumber, int sequence) throws Exception {
		// Puts the same flash keys that the search page's openWearer sets.
		WearerEmployment we = employment(wearerNumber, sequence);
		host.flash.put("wearer", we.getWearer().getID());
		host.flash.put("wearerEmployment_id", we.getID());
		// One WearerPageBeans supplies the inventory, inventory form, orders, information and
		// order beans. The garments and move beans are built here.
		WearerPageBeans beans = new WearerPageBeans();
		inventory = beans.inventory;
		WearerGarmentsForm garmentsForm = new WearerGarmentsForm();
		garmentsForm.initForm();
		WearerGarmentsAction garments = new WearerGarmentsAction();
		garments.setForm(garmentsForm);
		garments.checkPageAccess();
		move = new MoveWearerAction();
		move.checkPageAccess();
		ViewWearerDetailsAction details = new ViewWearerDetailsAction();
		details.setForm(new WearerDetailsForm());
		details.setInventoryForm(beans.inventoryForm);
		details.setWearerOrdersAction(beans.orders);
		details.setWearerGarmentsAction(garments);
		FacesHost.inject(details, "addWearerInformationAction", beans.information);
		FacesHost.inject(details, "addWearerInventoryAction", inventory);
		FacesHost.inject(details, "addWearerConfirmOrderAction", beans.order);
		FacesHost.inject(details, "moveWearerAction", move);
		// checkPageAccess and loadLists run only after every bean has been set on the page.
		details.checkPageAccess();
		details.loadLists();
		return details;
	}

	/** The product (null: keep it) and size chosen as on the page: the finishing method and budget follow the size. */
	private void choose(String product, String size) {
		AddWearerInventoryForm form = inventory.getAddWearerInventoryForm();
		if (product != null) {
			// Sizes are refreshed after the product changes, so the size lookup below searches
			// that product's sizes.
			form.setSelectedProductID(item(form.getProducts(), product));
			inventory.refreshSizes();
		}
		// get() fails the test if the size code is not offered. The finishing method and then the
		// budget are refreshed after the size, as the page does.
		form.setSelectedSizeID(form.getOriginalSizes().stream().filter(s -> s.getCode().equals(size)).findFirst().get().getID());
		inventory.refreshFinishingMethod();
		inventory.refreshBudgetValue();
	}

	/** Selects the line in the inventory table. */
	private static WearerInventory select(ViewWearerDetailsAction details, String product, String size) {
		ViewWearerInventoryForm form = details.getInventoryForm();
		// Takes the first line with both codes; NoSuchElementException if there is none.
		form.setSelectedObject(form.getInventories().stream().filter(wi -> wi.getProduct().getCode().equals(product)
				&& wi.getSizeDefinition().getCode().equals(size)).findFirst().get());
		return form.getSelectedObject();
	}

	/** Quit product of the selected line: its button, then the dialog's end date and OK. */
	private void quitProduct(ViewWearerDetailsAction details, Date end) {
		// Step 102 opens the quit step, and initQuitProduct prepares its dialog. The step is set
		// back to 0 afterwards, as closing the dialog would.
		details.setCurrentAddWearerInventoryTabView(102);
		inventory.initQuitProduct();
		details.getAddWearerInventoryForm().setEndDate(end);
		details.quitProduct();
		details.setCurrentAddWearerInventoryTabView(0);
	}

	private static ProxyAppServer server() {
		return ProxyAppServer.getInstance();
	}

	private Wearer wearer(String number) throws Exception {
		// Finds the wearer by number among the current customer's wearers, then loads it again by
		// ID so its employments reflect what is stored.
		long id = server().getWebPortalMgr().getWearersForWEB(Utils.getCurrentCustomer().getID(), 0).stream().filter(w -> w.getWearerNumber().equals(number))
				.findFirst().get().getID();
		return server().getHelperMgr().genericLoad(id, Wearer.class);
	}

	private WearerEmployment employment(String wearerNumber, int sequence) throws Exception {
		return wearer(wearerNumber).getWearerEmployments().stream().filter(we -> we.getSequenceNumber() == sequence).findFirst().get();
	}

	/** The employment's orders in the stand-in, newest first. */
	private List<WorkOrder> orders(ViewWearerDetailsAction details) throws Exception {
		// Looked up by the wearer's customer and the page's current employment.
		return server().getWebPortalMgr().getWorkOrdersForWEB(details.getForm().getWearer().getCustomer().getID(),
				details.getForm().getCurrentWearerEmployment().getID(), 0);
	}

	private static Date dateInactive(WearerInventory line) throws Exception {
		// Reads the line again from the garment manager, so the result shows the stored end date
		// rather than the copy held on the page.
		return server().getGarmentMgr().getWearerInventory(line.getID()).getDateInActive();
	}

	private static List<String> lines(WorkOrder order) {
		// Each line becomes product code and size code separated by a space, in the order the
		// order returns them.
		return order.getAllWorkOrderLines().stream().map(l -> l.getProduct().getCode() + " " + l.getSizeDefinition().getCode()).toList();
	}

	private static List<String> numbers(List<WorkOrder> orders) {
		return orders.stream().map(WorkOrder::getWorkOrderNumber).toList();
	}
}
