// Stand-in for the ABS client library: a wearer function (job) of a customer with its default inventories.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

public class WearerFunction extends PersistentObject {

	private long customerID;
	private ArrayList<StandardInventory> defaultInventories = new ArrayList<>();

	public long getCustomerID() { return customerID; }
	public ArrayList<StandardInventory> getDefaultInventories() { return defaultInventories; }
}
