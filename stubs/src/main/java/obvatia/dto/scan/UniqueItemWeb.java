// Stand-in for the ABS client library: a garment (unique item) as the web portal shows it.
package obvatia.dto.scan;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;

public class UniqueItemWeb extends PersistentObject {

	private String primaryID;
	private String productDescription;
	private String sizeCode;
	private String finishingMethodCode;
	private String wearerNumber;
	private String wearerName;
	private String searchName;
	private String customerEmployeeNumber;
	private boolean customerOwned;
	private boolean leased;
	private String status;
	private Date dateInCirculation;
	private Timestamp lastScanDate;
	private long customerID;
	private long wearerEmploymentID;
	private long wearerInventoryID;

	public String getPrimaryID() { return primaryID; }
	public String getPrimaryOrSecondaryIDCode() { return primaryID; }
	public String getProductDescription() { return productDescription; }
	public String getSizeCode() { return sizeCode; }
	public String getFinishingMethodCode() { return finishingMethodCode; }
	public String getWearerNumber() { return wearerNumber; }
	public void setWearerNumber(String wearerNumber) { this.wearerNumber = wearerNumber; }
	public String getWearerName() { return wearerName; }
	public void setWearerName(String wearerName) { this.wearerName = wearerName; }
	public String getSearchName() { return searchName; }
	public void setSearchName(String searchName) { this.searchName = searchName; }
	public String getCustomerEmployeeNumber() { return customerEmployeeNumber; }
	public void setCustomerEmployeeNumber(String customerEmployeeNumber) { this.customerEmployeeNumber = customerEmployeeNumber; }
	public boolean isCustomerOwned() { return customerOwned; }
	public boolean isLeased() { return leased; }
	public String getStatus() { return status; }
	public Date getDateInCirculation() { return dateInCirculation; }
	public Timestamp getLastScanDate() { return lastScanDate; }
	public long getCustomerID() { return customerID; }
	public void setCustomerID(long customerID) { this.customerID = customerID; }
	public long getWearerEmploymentID() { return wearerEmploymentID; }
	public long getWearerInventoryID() { return wearerInventoryID; }
}
