// Stand-in for the ABS client library: a garment order (work order) of a wearer employment.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class WorkOrder extends PersistentObject {

	private String workOrderNumber;
	private Customer customer;
	private WearerEmployment wearerEmployment;
	private WorkOrderStatus status;
	private Date orderDate;
	private Date requestedDeliveryDate;
	private Date expectedCompleteDate;
	private Date completionDate;
	private String reference;
	private String remark;
	private String webUserName;
	private int iApprovedByCustomer;
	private boolean approvedByCustomer;
	private List<WorkOrderLine> allWorkOrderLines = new ArrayList<>();

	public String getWorkOrderNumber() { return workOrderNumber; }
	public Customer getCustomer() { return customer; }
	public WearerEmployment getWearerEmployment() { return wearerEmployment; }
	public WorkOrderStatus getStatus() { return status; }
	public void setStatus(WorkOrderStatus status) { this.status = status; }
	public Date getOrderDate() { return orderDate; }
	public Date getRequestedDeliveryDate() { return requestedDeliveryDate; }
	public Date getExpectedCompleteDate() { return expectedCompleteDate; }
	public Date getCompletionDate() { return completionDate; }
	public String getReference() { return reference; }
	public String getRemark() { return remark; }
	public String getWebUserName() { return webUserName; }
	/** 0 = no approval needed, 1 = waiting for the customer's approval, 2 = approved. */
	public int getiApprovedByCustomer() { return iApprovedByCustomer; }
	public void setiApprovedByCustomer(int iApprovedByCustomer) { this.iApprovedByCustomer = iApprovedByCustomer; }
	public boolean isApprovedByCustomer() { return approvedByCustomer; }
	public void setApprovedByCustomer(boolean approvedByCustomer) { this.approvedByCustomer = approvedByCustomer; }
	public List<WorkOrderLine> getAllWorkOrderLines() { return allWorkOrderLines; }
	public void setAllWorkOrderLines(List<WorkOrderLine> allWorkOrderLines) { this.allWorkOrderLines = allWorkOrderLines; }
}
