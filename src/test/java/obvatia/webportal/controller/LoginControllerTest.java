/*
 * Tests the login flow and the page access check against the portal's demo data through FacesHost.
 * It covers the session entries a successful login writes, that a refused login leaves the user
 * logged out and does not redirect, and that a page whose main page is missing from
 * accessiblePages redirects to /login.xhtml.
 */
package obvatia.webportal.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.webportal.FacesHost;
import obvatia.webportal.controller.garment.AddWearerAction;
import obvatia.webportal.controller.garment.GarmentAction;
import obvatia.webportal.controller.linen.StockCountOrderAction;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class LoginControllerTest {

	@Test
	void loginWithTheRightPasswordSetsTheSessionData() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchWearer");

		assertEquals("demo", host.webUser().getLoginName());
		// The demo user has two customers, and the first one becomes the current customer.
		assertEquals(2, ((List<?>) host.session.get("customers")).size());
		assertEquals(((List<?>) host.session.get("customers")).get(0), host.session.get("customer"));
		Plant plant = (Plant) host.session.get("webuserPlant");
		assertEquals(plant.getLanguage(), host.session.get("webuserPlantLanguage"));
		assertTrue(((HashMap<?, ?>) host.session.get("accessiblePages")).containsKey("/pages/linen/stockcountschedule"));
		assertEquals(Boolean.TRUE, host.session.get("wearerWeb"));
		// The setting is stored as the integer 0, not as a boolean.
		assertEquals(0, host.session.get("ALLOWWEBORDERPASTDEADLINE"));
		assertEquals(Boolean.TRUE, host.session.get("SHOWCOUNTDEADLINESTOCUST"));
		assertEquals(Boolean.TRUE, host.session.get("isDefaultSystemSettingOverRulsStandardDelivery"));
	}

	@Test
	void aWrongPasswordOrAnEmptyFieldIsRefused() {
		FacesHost host = FacesHost.open("/login");
		LoginController login = new LoginController();
		login.setLoginName("demo");
		login.setPassword("wrong");
		login.login();
		// A null password gets the same message as a wrong one.
		login.setPassword(null);
		login.login();

		assertNull(host.webUser());
		assertEquals(List.of("The login name or password is not correct.",
				"The login name or password is not correct."), host.texts());
		assertTrue(host.redirects.isEmpty());
	}

	@Test
	void aPageOutsideTheAccessiblePagesLeadsToTheLoginPage() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		UtilsController.checkPageAccessibility(GarmentAction.class);
		assertTrue(host.redirects.isEmpty());

		((HashMap<?, ?>) host.session.get("accessiblePages")).remove("/pages/linen/stockcountschedule");
		UtilsController.checkPageAccessibility(StockCountOrderAction.class);
		// A refused page redirects to the login view and adds a message.
		assertEquals(List.of("/login.xhtml"), host.redirects);
		assertEquals(List.of("You may not open this page."), host.texts());

		// next clears the earlier redirect, so the next assertion sees only the new one.
		host.next("/pages/garment/searchWearer");
		((HashMap<?, ?>) host.session.get("accessiblePages")).remove("/pages/garment/searchWearer");
		// The test expects AddWearerAction to be checked against /pages/garment/searchWearer.
		UtilsController.checkPageAccessibility(AddWearerAction.class);
		assertEquals(List.of("/login.xhtml"), host.redirects);
	}

	@Test
	void withoutLoginEveryPageButTheLoginIsRefused() {
		FacesHost host = FacesHost.open("/pages/garment/searchGarment");
		new LoginController().checkLogin();
		// Without a login even the LoginController is refused when the current view is not /login.
		UtilsController.checkPageAccessibility(LoginController.class);
		assertEquals(List.of("/login.xhtml"), host.redirects);

		host.next("/login");
		// On the /login view the check passes.
		UtilsController.checkPageAccessibility(LoginController.class);
		assertTrue(host.redirects.isEmpty());
		assertTrue(host.session.get("customer") == null || host.session.get("customer") instanceof Customer);
	}
}
