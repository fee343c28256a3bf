// Stand-in for the ABS client library: a size as offered for one product (ID = the size definition's ID).
package obvatia.bl.product;

public class ProductSize extends SizeDefinition {

	private boolean standardLength;

	public ProductSize() {
	}

	public ProductSize(long id) {
		super(id);
	}

	public boolean isStandardLength() { return standardLength; }
}
