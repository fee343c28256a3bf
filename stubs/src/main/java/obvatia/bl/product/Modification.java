// Stand-in for the ABS client library: a garment modification (e.g. name embroidery).
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Modification extends PersistentObject {
}
