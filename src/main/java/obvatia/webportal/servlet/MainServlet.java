/*
 * Connects to the application server once when the servlet initialises and publishes the proxy,
 * the portal's version text and the server's database code in the ServletContext for other
 * components to read. A version that differs from the server's is recorded as a message rather
 * than stopping initialisation. The static log methods write to the "obvatia.webportal" logger.
 */
package obvatia.webportal.servlet;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Constants;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

/**
 * Loaded at start-up: connects to the ABS server and puts the connection, the version and the database code
 * into the ServletContext.
 */
public class MainServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger("obvatia.webportal");

	@Override
	public void init() {
		ServletContext context = getServletContext();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		context.setAttribute(Constants.KEY_PROXYAPPSERVER, proxyAppServer);
		String version = context.getInitParameter(Constants.KEY_VERSION);
		// An init parameter "5.2", for example, gives "WebPortal 5.2".
		context.setAttribute(Constants.KEY_VERSION_FULL, "WebPortal " + version);
		// The mismatch attribute is set only when the two versions differ, so its absence means
		// they match.
		if (!version.equals(proxyAppServer.getServerVersion())) {
			context.setAttribute(Constants.KEY_INVALIDVERSION,
					"ABS server version " + proxyAppServer.getServerVersion() + " differs from " + version);
		}
		context.setAttribute(Constants.KEY_DATABASE_CODE, proxyAppServer.getDatabaseCode());
		logInfo("WebPortal " + version + " started");
	}

	public static void logInfo(String message) {
		LOG.info(message);
	}

	public static void logStackTrace(Throwable t) {
		LOG.log(Level.SEVERE, t.getMessage(), t);
	}
}
