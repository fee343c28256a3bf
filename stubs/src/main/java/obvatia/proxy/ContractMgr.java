// Stand-in for the ABS application server: the contract manager.
package obvatia.proxy;

import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;

public class ContractMgr extends Mgr {

	ContractMgr(AbsServerData d) {
		super(d);
	}

	/** True when an open work order has a line for the inventory line's product and size. */
	public boolean existsWorkOrderLine(WearerInventory wi) throws ServerArchipelException {
		return wi.getWearerEmployment() != null && d.openLines(wi.getWearerEmployment().getID()).stream().anyMatch(
				l -> l.getProduct().getID() == wi.getProduct().getID() && l.getSizeDefinition().getID() == wi.getSizeDefinition().getID());
	}
}
