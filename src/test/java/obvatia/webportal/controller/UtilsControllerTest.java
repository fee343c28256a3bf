/*
 * Checks the page helpers of UtilsController for an English locale and the FacesHost init
 * parameters. The version text comes from the servlet context attribute "versionFull".
 * isVersionRed turns true once the attribute "invalidVersionFound" is present.
 */
package obvatia.webportal.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.webportal.FacesHost;

import org.junit.jupiter.api.Test;

class UtilsControllerTest {

	@Test
	void pageHelpersReadTheLocaleWebXmlAndTheVersion() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/searchGarment");
		host.servletContextAttributes.put("versionFull", "WebPortal 1.0.0");
		UtilsController utils = new UtilsController();

		// The short date and time patterns of the English locale used by FacesHost.
		assertEquals("M/d/yyyy", utils.getDatePattern());
		assertEquals("h:mm a", utils.getTimePattern());
		assertEquals("M/d/yyyy h:mm a", utils.getDateTimePattern());
		// The expected 10 matches the first choice of the rowsPerPageForGrids value "10,20,50".
		assertEquals(10, utils.getGridRows());
		assertEquals("10,20,50", utils.getRowsPerPage());
		assertEquals("({currentPage} of {totalPages})", utils.getCurrentPageReportTemplate());
		assertEquals("WebPortal 1.0.0", utils.getVersion());
		assertFalse(utils.isVersionRed());

		host.servletContextAttributes.put("invalidVersionFound", "differs");
		assertTrue(utils.isVersionRed());
	}
}
