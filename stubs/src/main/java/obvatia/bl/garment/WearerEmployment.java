// Stand-in for the ABS client library: an employment of a wearer at a customer (function, place, locker, budget).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Date;

public class WearerEmployment extends PersistentObject {

	private Wearer wearer;
	private Customer customer;
	private short sequenceNumber;
	private Date dateActive;
	private Date dateInactive;
	private WearerFunction wearerFunction;
	private DistributionPoint distributionPoint;
	private DeliveryPoint deliveryPoint;
	private Locker locker;
	private String externalLocker;
	private CostCenter costCenter;
	private Flag flag;
	private String customerEmployeeNumber;
	private int garmentsBudget;
	private int actualBudget;
	private Date garmentsBudgetChangeDate;
	private long webUserID;
	private char dbFlag;
	private boolean existUniqueItemNonPool;

	public Wearer getWearer() { return wearer; }
	public void setWearer(Wearer wearer) { this.wearer = wearer; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public short getSequenceNumber() { return sequenceNumber; }
	public void setSequenceNumber(short sequenceNumber) { this.sequenceNumber = sequenceNumber; }
	public Date getDateActive() { return dateActive; }
	public void setDateActive(Date dateActive) { this.dateActive = dateActive; }
	public Date getDateInactive() { return dateInactive; }
	public void setDateInactive(Date dateInactive) { this.dateInactive = dateInactive; }
	public WearerFunction getWearerFunction() { return wearerFunction; }
	public void setWearerFunction(WearerFunction wearerFunction) { this.wearerFunction = wearerFunction; }
	public DistributionPoint getDistributionPoint() { return distributionPoint; }
	public void setDistributionPoint(DistributionPoint distributionPoint) { this.distributionPoint = distributionPoint; }
	public DeliveryPoint getDeliveryPoint() { return deliveryPoint; }
	public void setDeliveryPoint(DeliveryPoint deliveryPoint) { this.deliveryPoint = deliveryPoint; }
	public Locker getLocker() { return locker; }
	public void setLocker(Locker locker) { this.locker = locker; }
	public void setExternalLocker(String externalLocker) { this.externalLocker = externalLocker; }
	public CostCenter getCostCenter() { return costCenter; }
	public void setCostCenter(CostCenter costCenter) { this.costCenter = costCenter; }
	public Flag getFlag() { return flag; }
	public String getCustomerEmployeeNumber() { return customerEmployeeNumber; }
	public void setCustomerEmployeeNumber(String customerEmployeeNumber) { this.customerEmployeeNumber = customerEmployeeNumber; }
	public int getGarmentsBudget() { return garmentsBudget; }
	public void setGarmentsBudget(int garmentsBudget) { this.garmentsBudget = garmentsBudget; }
	/** The garments budget still available: the budget less what the employment's garment orders cost. */
	public int getActualBudget() { return actualBudget; }
	public void setActualBudget(int actualBudget) { this.actualBudget = actualBudget; }
	public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) { this.garmentsBudgetChangeDate = garmentsBudgetChangeDate; }
	public void setWebUserID(long webUserID) { this.webUserID = webUserID; }
	public void setDbFlag(char dbFlag) { this.dbFlag = dbFlag; }
	public boolean isExistUniqueItemNonPool() { return existUniqueItemNonPool; }
	public void setExistUniqueItemNonPool(boolean existUniqueItemNonPool) { this.existUniqueItemNonPool = existUniqueItemNonPool; }
}
