// Stand-in for the ABS client library: a modification (ID = the modification's ID) on a wearer inventory line.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventoryModification extends PersistentObject {

	private short sequence;

	public short getSequence() { return sequence; }
}
