// Stand-in for the ABS client library: an image (e.g. of a product), loaded on demand.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Image extends PersistentObject {

	private byte[] imageData;

	public Image() {
	}

	public Image(long id) {
		super(id);
	}

	public byte[] getImageData() { return imageData; }
}
