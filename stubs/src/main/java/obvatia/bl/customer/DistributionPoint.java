// Stand-in for the ABS client library: a distribution point (linen room) of a customer's department.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DistributionPoint extends PersistentObject {

	private long customerID;
	private CostCenter costCenter;
	private DeliveryPoint deliveryPoint;

	public long getCustomerID() { return customerID; }
	public CostCenter getCostCenter() { return costCenter; }
	public void setCostCenter(CostCenter costCenter) { this.costCenter = costCenter; }
	public DeliveryPoint getDeliveryPoint() { return deliveryPoint; }
}
