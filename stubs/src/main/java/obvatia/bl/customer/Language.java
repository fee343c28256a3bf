// Stand-in for the ABS client library: a language (code, description, locale).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Locale;

public class Language extends PersistentObject {

	private Locale locale;

	public Locale getLocale() { return locale; }
}
