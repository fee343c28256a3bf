// Stand-in for the ABS client library: a finishing method (how a product is washed and finished).
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class FinishingMethod extends PersistentObject {

	public FinishingMethod() {
	}

	public FinishingMethod(long id) {
		super(id);
	}
}
