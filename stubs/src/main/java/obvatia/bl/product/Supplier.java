// Stand-in for the ABS client library: a garment supplier with its size chart document.
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Supplier extends PersistentObject {

	private byte[] sizePdf;

	public byte[] getSizePdf() { return sizePdf; }
}
