package obvatia.webportal.controller.billing;

import obvatia.webportal.controller.AbstractController;

/**
 * A page that needs no access rights (named by UtilsController.checkPageAccessibility).
 */
public class CardPaymentError extends AbstractController {

	private static final long serialVersionUID = 1L;
}
