// Stand-in for the ABS client library: a laundry plant (code, time zone, language).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {

	private String timezone;
	private Language language;

	public String getTimezone() { return timezone; }
	public Language getLanguage() { return language; }
}
