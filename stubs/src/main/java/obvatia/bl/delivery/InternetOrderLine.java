// Stand-in for the ABS client library: a line of an internet (stock count) order.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class InternetOrderLine extends PersistentObject {

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int type;
	private int quantity;
	private int maxOrderQty;
	private int countSequence;
	private boolean fixedAmount;

	public Product getProduct() { return product; }
	public SizeDefinition getSizeDefinition() { return sizeDefinition; }
	public FinishingMethod getFinishingMethod() { return finishingMethod; }
	/** 1 = counted stock, 2 = standard delivery. */
	public int getType() { return type; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public int getMaxOrderQty() { return maxOrderQty; }
	public int getCountSequence() { return countSequence; }
	public boolean isFixedAmount() { return fixedAmount; }
	public void setFixedAmount(boolean fixedAmount) { this.fixedAmount = fixedAmount; }
	public void setIntegerQuantity(String quantity) { this.quantity = quantity == null || quantity.isEmpty() ? 0 : Integer.parseInt(quantity); }
}
