// Stand-in for the ABS client library: string helpers.
package obvatia.util;

import java.util.regex.Pattern;

public final class ABSStringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

	private ABSStringUtils() {
	}

	public static void concatenateStringsToStringBuilder(StringBuilder builder, String[] strings) {
		for (String s : strings) {
			builder.append(s);
		}
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
