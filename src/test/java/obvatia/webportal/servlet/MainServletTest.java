/*
 * Checks MainServlet.init against the servlet context of a FacesHost. The first test checks that
 * start-up stores the app server proxy, the full version text and the database code, and sets no
 * invalid-version mark. The second test checks that a portal version init parameter that differs
 * from the server's version stores a message naming both versions.
 */
package obvatia.webportal.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesHost;

import javax.servlet.ServletConfig;

import org.junit.jupiter.api.Test;

class MainServletTest {

	@Test
	void startUpPutsTheServerConnectionVersionAndDatabaseCodeIntoTheServletContext() throws Exception {
		FacesHost host = FacesHost.open("/login");
		// Cleared so that the asserts below see only what init stores.
		host.servletContextAttributes.clear();
		ServletConfig config = mock(ServletConfig.class);
		// init reads the host's context through this mocked config.
		when(config.getServletContext()).thenReturn(host.servletContext);

		new MainServlet().init(config);

		assertSame(ProxyAppServer.getInstance(), host.servletContextAttributes.get("KEY_PROXYAPPSERVER"));
		assertEquals("WebPortal 1.0.0", host.servletContextAttributes.get("versionFull"));
		assertEquals(ProxyAppServer.getInstance().getDatabaseCode(), host.servletContextAttributes.get("dbcode"));
		assertNull(host.servletContextAttributes.get("invalidVersionFound"));
	}

	@Test
	void aPortalVersionOtherThanTheServersIsMarkedInvalid() throws Exception {
		FacesHost host = FacesHost.open("/login");
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(host.servletContext);
		// INIT_PARAMS is static and shared, so the finally block restores "1.0.0" even if init
		// throws, keeping other tests on the matching version.
		FacesHost.INIT_PARAMS.put("version", "0.9");
		try {
			new MainServlet().init(config);
		} finally {
			FacesHost.INIT_PARAMS.put("version", "1.0.0");
		}
		// The message names the server's version first and then the portal's version, 0.9.
		assertEquals("ABS server version 1.0.0 differs from 0.9", host.servletContextAttributes.get("invalidVersionFound"));
	}
}
