// Stand-in for the ABS client library: central exception handling.
package obvatia.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExceptionHandler {

	private static final Logger LOG = Logger.getLogger(ExceptionHandler.class.getName());

	private ExceptionHandler() {
	}

	public static void handleWithLogOnly(Throwable t, String message) {
		LOG.log(Level.WARNING, message, t);
	}
}
