// Stand-in for the ABS client library: the supplier's code and description of a product.
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SupplierProduct extends PersistentObject {

	private long productID;
	private String supplierProductCode;
	private String supplierProductDescription;

	public long getProductID() { return productID; }
	public String getSupplierProductCode() { return supplierProductCode; }
	public String getSupplierProductDescription() { return supplierProductDescription; }
}
