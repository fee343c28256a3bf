// Stand-in for the ABS client library: thrown when the requested data does not exist or can no longer be changed.
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException {

	public NoDataFoundException(String message) {
		super(message);
	}
}
