package obvatia.webportal.controller;

/**
 * A page that needs no access rights (named by UtilsController.checkPageAccessibility).
 */
public class ChangeEmailController extends AbstractController {

	private static final long serialVersionUID = 1L;
}
