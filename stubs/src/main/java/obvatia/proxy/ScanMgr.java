// Stand-in for the ABS application server: the scan manager.
package obvatia.proxy;

import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public class ScanMgr extends Mgr {

	ScanMgr(AbsServerData d) {
		super(d);
	}

	/** "A" when a garment of the inventory line in circulation is customer owned, "B" when one is leased, else null. */
	public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerInventoryId) throws ServerArchipelException {
		List<UniqueItemWeb> garments = d.list(UniqueItemWeb.class, g -> g.getWearerInventoryID() == wearerInventoryId);
		return garments.stream().anyMatch(UniqueItemWeb::isCustomerOwned) ? "A"
				: garments.stream().anyMatch(UniqueItemWeb::isLeased) ? "B" : null;
	}
}
