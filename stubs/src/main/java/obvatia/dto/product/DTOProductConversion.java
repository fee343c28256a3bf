// Stand-in for the ABS client library: a product conversion (type 1 = phased out; code/descriptions of the replacing product).
package obvatia.dto.product;

import obvatia.bl.PersistentObject;

import java.sql.Date;

public class DTOProductConversion extends PersistentObject {

	private int type;
	private Date startDate;

	public int getType() { return type; }
	public Date getStartDate() { return startDate; }
}
