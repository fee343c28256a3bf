// Stand-in for the ABS client library: a size (S, M, L, ...).
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SizeDefinition extends PersistentObject {

	public SizeDefinition() {
	}

	public SizeDefinition(long id) {
		super(id);
	}
}
