// Stand-in for the ABS client library: a delivery point of a customer.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DeliveryPoint extends PersistentObject {

	private long customerID;

	public DeliveryPoint() {
	}

	public DeliveryPoint(long id) {
		super(id);
	}

	public long getCustomerID() { return customerID; }
}
