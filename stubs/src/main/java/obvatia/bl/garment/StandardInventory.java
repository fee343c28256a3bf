// Stand-in for the ABS client library: a default inventory line of a wearer function.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

public class StandardInventory extends PersistentObject {

	private Product product;
	private int changesPerWeek;
	private int putInUse;

	public Product getProduct() { return product; }
	public int getChangesPerWeek() { return changesPerWeek; }
	public int getPutInUse() { return putInUse; }
}
