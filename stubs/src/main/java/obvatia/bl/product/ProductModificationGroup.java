// Stand-in for the ABS client library: a group of modifications of a product (sequence 1 to 3).
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

public class ProductModificationGroup extends PersistentObject {

	private int sequenceNumber;
	private ArrayList<Modification> modifications = new ArrayList<>();

	public int getSequenceNumber() { return sequenceNumber; }
	public ArrayList<Modification> getModifications() { return modifications; }
}
