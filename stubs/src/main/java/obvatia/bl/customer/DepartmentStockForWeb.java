// Stand-in for the ABS client library: a department/distribution point of a stock count with its order status.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DepartmentStockForWeb extends PersistentObject {

	private long departmentID;
	private String departmentNumber;
	private String departmentDescription;
	private long distributionPointID;
	private String distributionPointDescription;
	private int status;
	private String statusDescription;
	private int occupancy;
	private boolean selected;

	public long getDepartmentID() { return departmentID; }
	public String getDepartmentNumber() { return departmentNumber; }
	public String getDepartmentDescription() { return departmentDescription; }
	public long getDistributionPointID() { return distributionPointID; }
	public String getDistributionPointDescription() { return distributionPointDescription; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getStatusDescription() { return statusDescription; }
	public void setStatusDescription(String statusDescription) { this.statusDescription = statusDescription; }
	public int getOccupancy() { return occupancy; }
	public void setOccupancy(int occupancy) { this.occupancy = occupancy; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
