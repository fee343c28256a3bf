/*
 * Runs the garment search page in-process, with no browser. Each test logs in on the page through
 * FacesHost, builds a fresh form and action, runs a search by product code and compares the
 * primary IDs that come back. The tests cover the sorted result, the row limit and no-result
 * messages, the web user's showGarments filter, and the trip to garment details and back. That
 * last test shows the earlier list returns on the first reload after coming back.
 */
package obvatia.webportal.controller.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.dto.scan.UniqueItemWeb;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.GarmentDetailsForm;
import obvatia.webportal.model.garment.GarmentForm;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GarmentActionTest {

	/**
	 * Follows the page's start-up order: initForm, attach the form, checkPageAccess, then
	 * reloadSearchList. The last test depends on this same sequence to get back the list from
	 * before the details page.
	 */
	private static GarmentAction open() {
		GarmentForm form = new GarmentForm();
		form.initForm();
		GarmentAction action = new GarmentAction();
		action.setForm(form);
		action.checkPageAccess();
		action.reloadSearchList();
		return action;
	}

	private static List<String> search(String code) {
		GarmentAction action = open();
		action.getForm().getSearchModel().setValue(code);
		action.searchAction();
		return primaryIds(action);
	}

	/**
	 * Turns the garment list into primary IDs, in list order, so assertions can compare order as
	 * well as content.
	 */
	private static List<String> primaryIds(GarmentAction action) {
		return action.getForm().getGarments().stream().map(UniqueItemWeb::getPrimaryID).collect(Collectors.toList());
	}

	@Test
	void aSearchByCodeFindsTheCustomersGarmentsSortedByPrimaryId() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		List<String> ids = search("TRS01");

		// Six TRS01 garments come back in ascending primary ID order, and no message is raised.
		assertEquals(List.of("4711000103", "4711000104", "4711000105", "4711000106", "4711000107", "4711000108"), ids);
		assertTrue(host.messages.isEmpty());
	}

	@Test
	void tooManyOrNoGarmentsGiveAMessageAndNoList() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		// INIT_PARAMS is static, so the lower limit would carry into later tests; the finally
		// block puts back 500 even if the assertion fails. With a limit of 5 and six matches, the
		// list stays empty and the message shows both numbers.
		FacesHost.INIT_PARAMS.put("maxSearchRows", "5");
		try {
			assertEquals(List.of(), search("TRS01"));
		} finally {
			FacesHost.INIT_PARAMS.put("maxSearchRows", "500");
		}
		assertEquals(List.of("The search finds more than 5 records (6). Please refine the search."), host.texts());

		// A fresh request on the page, so texts() afterwards holds only the message from the
		// search that finds nothing.
		host.next("/pages/garment/searchGarment");
		assertEquals(List.of(), search("NONE"));
		assertEquals(List.of("No information found."), host.texts());
	}

	@Test
	void theWebUserSeesOnlyRentedOrOnlyCustomerOwnedGarments() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		// The two showGarments values split the six TRS01 garments between them. Value 1 keeps
		// five, dropping 4711000106, and value 2 keeps only that one.
		FacesHost.inject(host.webUser(), "showGarments", 1);
		assertEquals(List.of("4711000103", "4711000104", "4711000105", "4711000107", "4711000108"), search("TRS01"));

		FacesHost.inject(host.webUser(), "showGarments", 2);
		assertEquals(List.of("4711000106"), search("TRS01"));
	}

	@Test
	void openingAGarmentAndComingBackShowsTheListAgain() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		GarmentAction action = open();
		action.getForm().getSearchModel().setValue("JKT01");
		action.searchAction();
		// Index 1 of the JKT01 result is primary ID 4711000101, which the details form loads again
		// below. The flash key carries the garment's ID from one page to the next.
		UniqueItemWeb garment = action.getForm().getGarments().get(1);
		action.getForm().setSelectedObject(garment);
		action.forwardToGarmentDetailsPage();
		assertEquals(garment.getID(), host.flash.get("GarmentDetailsForm.garmentId"));
		assertEquals(List.of("/pages/garment/garmentDetails.xhtml"), host.redirects);

		host.next("/pages/garment/garmentDetails");
		GarmentDetailsForm details = new GarmentDetailsForm();
		details.init();
		assertEquals("4711000101", details.getGarment().getPrimaryID());
		GarmentDetailsAction back = FacesHost.inject(new GarmentDetailsAction(), "form", details);
		back.navigateToPreviousPage();
		assertEquals(List.of("/pages/garment/searchGarment.xhtml"), host.redirects);

		host.next("/pages/garment/searchGarment");
		// The first reload after coming back shows the JKT01 list again. The second gets an empty
		// list, so the remembered result serves a single reload.
		assertEquals(List.of("4711000100", "4711000101", "4711000102"), primaryIds(open()));
		host.next("/pages/garment/searchGarment");
		assertEquals(List.of(), primaryIds(open()));
	}
}
