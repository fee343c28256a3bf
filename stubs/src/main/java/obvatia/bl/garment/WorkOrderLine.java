// Stand-in for the ABS client library: one garment on a work order.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

public class WorkOrderLine extends PersistentObject {

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private WorkOrderStatus status;
	private String primaryID;
	private Date deliveryDate;

	public Product getProduct() { return product; }
	public SizeDefinition getSizeDefinition() { return sizeDefinition; }
	public FinishingMethod getFinishingMethod() { return finishingMethod; }
	public WorkOrderStatus getStatus() { return status; }
	public void setStatus(WorkOrderStatus status) { this.status = status; }
	public String getPrimaryID() { return primaryID; }
	public Date getDeliveryDate() { return deliveryDate; }
}
