// Stand-in for the ABS client library: a customer a web user may work for.
package obvatia.bl.customer;

import java.io.Serializable;

public class WEBUserCustomer implements Serializable {

	private Customer customer;
	private int workOrderApprover;

	public Customer getCustomer() { return customer; }
	/** 0 = no approver, 1 = approves own work orders, 2 = approves all work orders. */
	public int getWorkOrderApprover() { return workOrderApprover; }
}
