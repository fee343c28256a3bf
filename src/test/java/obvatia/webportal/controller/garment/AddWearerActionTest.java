/*
 * Drives the add-wearer wizard the way its page does, step by step. The steps are: save the wearer
 * information at step 0, add inventory lines at step 1, and create the garment order at step 2.
 * Results are checked through the server managers and the host's messages and redirects. The three
 * beans are wired by hand, in place of CDI, over a logged-in host. Refused input must leave the
 * step index unchanged and save nothing.
 */
package obvatia.webportal.controller.garment;

import static obvatia.webportal.controller.garment.WearerPageBeans.item;
import static obvatia.webportal.controller.garment.WearerPageBeans.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.util.Utils;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;


import org.junit.jupiter.api.Test;

class AddWearerActionTest {

	/**
	 * Must be created before the wizard field, because wizard() needs the current FacesContext
	 * that this sets up.
	 */
	private final FacesHost host = FacesHost.loggedIn("/pages/garment/addWearer");
	private final WearerPageBeans beans = new WearerPageBeans();
	private final AddWearerInventoryAction inventory = beans.inventory;
	private final AddWearerAction wizard = wizard();

	@Test
	void aWearerIsAddedWithAnInventoryLineAndItsGarmentOrder() throws Exception {
		information("W3001");
		// true moves the wizard on to the inventory step once the save succeeds.
		wizard.saveWearer(true);
		inventoryLine("JKT01", "M", 5);
		wizard.getAddWearerInventoryForm().setSelectedFinMethodID(item(wizard.getAddWearerInventoryForm().getFinMethods(), "Hygienic"));
		wizard.saveWearerInventory(true, false, false);
		// The order step is reached only after a valid inventory line is saved.
		assertEquals(2, wizard.getStepIndex());
		wizard.saveWorkOrder();

		Wearer wearer = server().getHelperMgr().genericLoad(wizard.getAddWearerForm().getWearer().getID(), Wearer.class);
		assertEquals("W3001 Dirk Bakker", wearer.getWearerNumber() + " " + wearer.getFullName());
		long empId = wearer.getWearerEmployments().get(0).getID();
		assertEquals(List.of("JKT01 M 5"), server().getWebPortalMgr().getAllWearerInventoriesForWEB(empId, 0, false).stream()
				.map(l -> l.getProduct().getCode() + " " + l.getSizeDefinition().getCode() + " " + l.getMaxInventory()).toList());
		List<WorkOrder> orders = server().getWebPortalMgr().getWorkOrdersForWEB(north(), empId, 0);
		// One order, whose 5 lines match the max inventory of 5.
		assertEquals(List.of(5), orders.stream().map(o -> o.getAllWorkOrderLines().size()).toList());
		// Saving the order redirects to the wearer search page.
		assertEquals(List.of("/pages/garment/searchWearer.xhtml"), host.redirects);

		// opened for edit, the line keeps its finishing method, though it is not the first of the list
		WearerInventory line = server().getWebPortalMgr().getAllWearerInventoriesForWEB(empId, 0, false).get(0);
		inventory.populateForEditMode(line);
		// "02" is the code of the Hygienic method chosen above, not the first in the list.
		assertEquals("02", line.getFinishingMethod().getCode());
		assertEquals(line.getFinishingMethod().getID(), wizard.getAddWearerInventoryForm().getSelectedFinMethodID());
	}

	@Test
	void wrongDatesAnExceededBudgetAndASecondActiveLineAreRefused() throws Exception {
		information("W3002");
		// A start date after the end date is refused. The wizard stays at step 0 and no wearer
		// with that number exists.
		wizard.getAddWearerForm().setStartDate(tomorrow());
		wizard.getAddWearerForm().setEndDate(new Date());
		wizard.saveWearer(true);
		assertEquals(List.of(text("error.monthdefinition.dates")), host.texts());
		assertEquals(0, wizard.getStepIndex());
		assertTrue(server().getWebPortalMgr().getWearersForWEB(north(), 0).stream().noneMatch(w -> "W3002".equals(w.getWearerNumber())));

		wizard.getAddWearerForm().setEndDate(tomorrow());
		wizard.saveWearer(true);
		long empId = wizard.getAddWearerForm().getWearerEmployment().getID();

		// A new request clears the earlier messages, so the next assertions only see this block's
		// messages.
		host.next("/pages/garment/addWearer");
		inventoryLine("JKT01", "M", 5);
		wizard.getAddWearerInventoryForm().setStartDate(tomorrow());
		wizard.getAddWearerInventoryForm().setEndDate(new Date());
		wizard.saveWearerInventory(false, true, false);
		// Max inventory 13 comes to a budget value of 520, which exceeds the budget of 500 and is
		// refused.
		inventoryLine("JKT01", "M", 13);
		wizard.saveWearerInventory(false, true, false);
		assertEquals(List.of(text("error.monthdefinition.dates"), text("error.wearerInventory.budgetExcedeed1") + " 520 "
				+ text("error.wearerInventory.budgetExcedeed2") + " 500 " + text("error.wearerInventory.budgetExcedeed3")), host.texts());
		// Neither refused line was saved.
		assertTrue(server().getWebPortalMgr().getAllWearerInventoriesForWEB(empId, 0, false).isEmpty());

		host.next("/pages/garment/addWearer");
		inventoryLine("JKT01", "M", 5);
		wizard.saveWearerInventory(false, true, false);
		// A second active line for the same product and size is refused, even with a different
		// maximum.
		inventoryLine("JKT01", "M", 2);
		wizard.saveWearerInventory(false, true, false);
		assertEquals(List.of(text("error.ActiveWI.exists")), host.texts());
		assertEquals(1, server().getWebPortalMgr().getAllWearerInventoriesForWEB(empId, 0, false).size());
		assertEquals(1, wizard.getStepIndex());
	}

	@Test
	void theOrderStepWaitsUntilTheInventoryOfTheFunctionIsComplete() throws Exception {
		// With the setting 0 in the session, the order step waits until the wearer function's
		// inventory is complete.
		host.session.put("WEARERFUNCTIONWEBPORTAL", 0);
		information("W3003");
		wizard.saveWearer(true);
		inventoryLine("JKT01", "M", 5);
		wizard.saveWearerInventory(true, false, false);
		// One line is not enough for the chef function, so the wizard stays at step 1.
		assertEquals(List.of(text("error.workorder.inventoryincomplete")), host.texts());
		assertEquals(1, wizard.getStepIndex());

		inventoryLine("TRS01", "L", 4);
		wizard.saveWearerInventory(true, false, false);
		assertEquals(2, wizard.getStepIndex());
		wizard.saveWorkOrder();
		long empId = wizard.getAddWearerForm().getWearerEmployment().getID();
		// 9 lines, from the 5 of the first line plus the 4 of the second.
		assertEquals(9, server().getWebPortalMgr().getWorkOrdersForWEB(north(), empId, 0).get(0).getAllWorkOrderLines().size());
	}

	/** The wearer information of a chef, from today on. */
	private void information(String number) {
		AddWearerForm form = wizard.getAddWearerForm();
		form.getWearer().setWearerNumber(number);
		form.getWearer().setFirstName("Dirk");
		form.getWearer().setSearchName("Bakker");
		form.setSelectedWearerFunctionID(item(form.getWearerFunctions(), "CHEF"));
	}

	/** The product, size and max. inventory chosen as on the page (the finishing method follows the size). */
	private void inventoryLine(String product, String size, int max) {
		AddWearerInventoryForm form = wizard.getAddWearerInventoryForm();
		// The refresh calls follow the page's order. Sizes depend on the product, and the
		// finishing method and budget value depend on the size. The max inventory is set last.
		form.setSelectedProductID(item(form.getProducts(), product));
		inventory.refreshSizes();
		form.setSelectedSizeID(form.getOriginalSizes().stream().filter(s -> s.getCode().equals(size)).findFirst().get().getID());
		inventory.refreshFinishingMethod();
		inventory.refreshBudgetValue();
		form.setMaxInventory(max);
	}

	/** The wizard wired as CDI wires the page. */
	private AddWearerAction wizard() {
		AddWearerAction wizard = new AddWearerAction();
		FacesHost.inject(wizard, "addWearerInformationAction", beans.information);
		FacesHost.inject(wizard, "addWearerInventoryAction", inventory);
		FacesHost.inject(wizard, "addWearerConfirmOrderAction", beans.order);
		// No container runs @PostConstruct here, so the page access check and the list loading are
		// called by hand.
		wizard.checkPageAccess();
		wizard.loadLists();
		return wizard;
	}

	private static ProxyAppServer server() {
		return ProxyAppServer.getInstance();
	}

	private static long north() {
		return Utils.getCurrentCustomer().getID();
	}

	private static Date tomorrow() {
		// Date only, so tomorrow is strictly after new Date(), which carries today's time.
		return java.sql.Date.valueOf(LocalDate.now().plusDays(1));
	}
}
