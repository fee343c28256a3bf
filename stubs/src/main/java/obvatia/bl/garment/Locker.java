// Stand-in for the ABS client library: a locker (bank and number) at a customer's delivery point.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObject {

	private String bank;
	private String locker;
	private Customer customer;
	private DeliveryPoint deliveryPoint;

	public String getBank() { return bank; }
	public void setBank(String bank) { this.bank = bank; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public DeliveryPoint getDeliveryPoint() { return deliveryPoint; }
	public void setDeliveryPoint(DeliveryPoint deliveryPoint) { this.deliveryPoint = deliveryPoint; }
}
