// Stand-in for the ABS client library: a cost center (department) of a customer, with its occupancy.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CostCenter extends PersistentObject {

	private long customerID;
	private int occupancy;

	public long getCustomerID() { return customerID; }
	public int getOccupancy() { return occupancy; }
	public void setOccupancy(int occupancy) { this.occupancy = occupancy; }
}
