// Stand-in for the ABS client library: thrown when a locker is already used by another wearer.
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

public class LockerAlreadyExistsException extends ServerArchipelException {

	public LockerAlreadyExistsException(String message) {
		super(message);
	}
}
