// Stand-in for the ABS application server: the customer manager.
package obvatia.proxy;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerFunction;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public class CustomerMgr extends Mgr {

	CustomerMgr(AbsServerData d) {
		super(d);
	}

	public ProductListPerCustomer loadPLPForWeb(long productId, long sizeId, long finishingMethodId, long customerId) throws ServerArchipelException {
		return d.out(d.plpc(customerId, productId, sizeId, finishingMethodId));
	}

	/** The other customers of the web user. */
	public ArrayList<Customer> loadCustomersForMoveWearerEmployment(long customerId, long webUserId) throws ServerArchipelException {
		ArrayList<Customer> r = new ArrayList<>();
		for (WEBUserCustomer c : load(webUserId, WEBUser.class).getAllCustomers()) {
			if (c.getCustomer().getID() != customerId) {
				r.add(c.getCustomer());
			}
		}
		return d.out(r);
	}

	public void updateOccupancy(long departmentId, short occupancy) throws ServerArchipelException {
		load(departmentId, CostCenter.class).setOccupancy(occupancy);
	}

	public ArrayList<DeliveryPoint> getDeliveryPointsForCustomer(long customerId) throws ServerArchipelException {
		return d.out(d.list(DeliveryPoint.class, x -> x.getCustomerID() == customerId));
	}

	public ArrayList<CostCenter> getCostCentersForCustomer(long customerId) throws ServerArchipelException {
		return d.out(d.list(CostCenter.class, x -> x.getCustomerID() == customerId));
	}

	public ArrayList<WearerFunction> getWearerFunctionsForCustomer(long customerId) throws ServerArchipelException {
		return d.out(d.list(WearerFunction.class, x -> x.getCustomerID() == customerId));
	}
}
