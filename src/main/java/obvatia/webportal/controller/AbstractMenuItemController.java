package obvatia.webportal.controller;

/**
 * Base of the controllers of the pages opened from the menu.
 */
public abstract class AbstractMenuItemController extends AbstractController {

	/**
	 * Carries no members; the version stays 1 for serialization.
	 */
	private static final long serialVersionUID = 1L;
}
