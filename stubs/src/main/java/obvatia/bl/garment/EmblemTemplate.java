// Stand-in for the ABS client library: an emblem template (logo placement) of a customer.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class EmblemTemplate extends PersistentObject {

	private Customer customer;
	private boolean active;
	private boolean defaultTemplate;

	public Customer getCustomer() { return customer; }
	public boolean isActive() { return active; }
	public boolean isDefaultTemplate() { return defaultTemplate; }
}
