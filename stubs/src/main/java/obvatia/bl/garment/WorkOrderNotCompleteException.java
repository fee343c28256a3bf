// Stand-in for the ABS client library: thrown when a work order cannot be made because the wearer's inventory is incomplete.
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

public class WorkOrderNotCompleteException extends ServerArchipelException {

	public WorkOrderNotCompleteException(String message) {
		super(message);
	}
}
