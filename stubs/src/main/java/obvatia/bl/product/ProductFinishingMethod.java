// Stand-in for the ABS client library: a finishing method as offered for one product (ID = the finishing method's ID).
package obvatia.bl.product;

public class ProductFinishingMethod extends FinishingMethod {

	public ProductFinishingMethod() {
	}

	public ProductFinishingMethod(long id) {
		super(id);
	}
}
