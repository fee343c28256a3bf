/*
 * Writes errors at SEVERE and debug text at FINE to the java.util.logging logger named
 * "obvatia.webportal", the same named logger that MainServlet uses.
 */
package obvatia.webportal.util;

import java.util.logging.Level;

/**
 * The portal's log.
 */
public class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("obvatia.webportal");

	public static void log(String message, Throwable t) {
		LOG.log(Level.SEVERE, message, t);
	}

	public static void debug(String message) {
		LOG.fine(message);
	}
}
