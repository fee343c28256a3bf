// Stand-in for the ABS client library: thrown when a web user opens a page he has no access to.
package obvatia.exceptions;

public class WebAccessibilityException extends ServerArchipelException {

	public WebAccessibilityException() {
		super("You have no access to this page");
	}
}
