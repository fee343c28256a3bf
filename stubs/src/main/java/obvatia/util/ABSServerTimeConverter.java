// Stand-in for the ABS client library: the time zone of the ABS server.
package obvatia.util;

import java.time.ZoneId;

public final class ABSServerTimeConverter {

	private ABSServerTimeConverter() {
	}

	public static String getServerTimeZone() {
		return ZoneId.systemDefault().getId();
	}
}
