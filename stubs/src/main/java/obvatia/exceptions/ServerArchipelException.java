// Stand-in for the ABS client library: the checked exception of the ABS server calls.
package obvatia.exceptions;

public class ServerArchipelException extends Exception {

	public ServerArchipelException() {
	}

	public ServerArchipelException(String message) {
		super(message);
	}
}
