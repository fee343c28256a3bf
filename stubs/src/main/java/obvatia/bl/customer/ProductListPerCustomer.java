// Stand-in for the ABS client library: a product, size and finishing method on a customer's product list (prices, budget, ordering).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

public class ProductListPerCustomer extends PersistentObject {

	private long customerID;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int billingMethod;
	private int wearerGarmentsBudgetValue;
	private boolean automaticSales;
	private boolean allowModificationsForSales;
	private boolean allowModificationsForRent;
	private String customCode;
	private String customDescription;
	private int orderLineType;
	private int standardQuantity;
	private int maxOrderQty;
	private int countSequence;
	private Date dateActive;
	private Date dateInactive;

	public long getCustomerID() { return customerID; }
	public Product getProduct() { return product; }
	public SizeDefinition getSizeDefinition() { return sizeDefinition; }
	public FinishingMethod getFinishingMethod() { return finishingMethod; }
	/** 1 = per change, 2 = per piece in circulation. */
	public int getBillingMethod() { return billingMethod; }
	public int getWearerGarmentsBudgetValue() { return wearerGarmentsBudgetValue; }
	public boolean isAutomaticSales() { return automaticSales; }
	public boolean isAllowModificationsForSales() { return allowModificationsForSales; }
	public boolean isAllowModificationsForRent() { return allowModificationsForRent; }
	public String getCustomCode() { return customCode; }
	public String getCustomDescription() { return customDescription; }
	/** Stock count line type: 1 = counted, 2 = standard delivery. */
	public int getOrderLineType() { return orderLineType; }
	public int getStandardQuantity() { return standardQuantity; }
	public int getMaxOrderQty() { return maxOrderQty; }
	public int getCountSequence() { return countSequence; }
	public Date getDateActive() { return dateActive; }
	public Date getDateInactive() { return dateInactive; }
}
