/*
 * Checks the wearer search page. It lists one row per wearer employment of the current customer
 * only, and opening a row or adding a wearer leads to the right page. An employment of an existing
 * wearer with the session's second customer is stored first, so the test can show it is left out.
 */
package obvatia.webportal.controller.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.util.Utils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SearchWearerActionTest {

	@Test
	void theWearersListShowsTheCustomersEmploymentsAndOpensOne() throws Exception {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchWearer");
		WearerEmployment atSouth = new WearerEmployment(); // Bram also works for the other customer: not listed
		// The second wearer of the current customer, linked to the customer at index 1 of the
		// session's customers list with sequence number 2.
		atSouth.setWearer(ProxyAppServer.getInstance().getWebPortalMgr().getWearersForWEB(Utils.getCurrentCustomer().getID(), 0).get(1));
		atSouth.setCustomer((Customer) ((List<?>) host.session.get("customers")).get(1));
		atSouth.setSequenceNumber((short) 2);
		ProxyAppServer.getInstance().getGarmentMgr().addWearerEmployment(atSouth);
		WearerForm form = new WearerForm();
		form.initForm();
		SearchWearerAction action = new SearchWearerAction();
		action.setForm(form);
		action.checkPageAccess();
		action.reloadSearchList();
		action.init();

		List<WearerEmployment> wearers = form.getWearers();
		// Rows come out by wearer number and then sequence. The employment with the other customer
		// stored above is absent.
		assertEquals(List.of("W1001 Anna de Vries 1", "W1001 Anna de Vries 2", "W1002 Bram Jansen 1"), wearers.stream()
				.map(we -> we.getWearer().getWearerNumber() + " " + we.getWearer().getFullName() + " " + we.getSequenceNumber())
				.collect(Collectors.toList()));

		// Opening a row passes the wearer and employment IDs under the same flash keys the wearer
		// details page reads.
		action.openWearer(wearers.get(1));
		assertEquals(wearers.get(1).getWearer().getID(), host.flash.get("wearer"));
		assertEquals(wearers.get(1).getID(), host.flash.get("wearerEmployment_id"));
		assertEquals(List.of("/pages/garment/wearerDetails.xhtml"), host.redirects);

		// A new request clears the earlier redirect, so only addWearer's redirect is checked.
		host.next("/pages/garment/searchWearer");
		action.addWearer();
		assertEquals(List.of("/pages/garment/addWearer.xhtml"), host.redirects);
	}
}
