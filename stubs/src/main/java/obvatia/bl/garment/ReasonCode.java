// Stand-in for the ABS client library: a reason code for garment orders.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class ReasonCode extends PersistentObject {

	private boolean sales;
	private boolean replacement;

	public boolean isSales() { return sales; }
	public boolean isReplacement() { return replacement; }
}
