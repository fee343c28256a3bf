// Stand-in for the ABS client library: a wearer with its employments.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;

public class Wearer extends PersistentObject {

	private String wearerNumber;
	private String firstName;
	private String searchName;
	private String fullName;
	private Customer customer;
	private Date dateActive;
	private Date dateInactive;
	private Flag flag;
	private boolean dummyForPool;
	private boolean changeDateInactive;
	private ArrayList<WearerEmployment> wearerEmployments = new ArrayList<>();

	public Wearer() {
	}

	public Wearer(long id) {
		super(id);
	}

	public String getWearerNumber() { return wearerNumber; }
	public void setWearerNumber(String wearerNumber) { this.wearerNumber = wearerNumber; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getSearchName() { return searchName; }
	public void setSearchName(String searchName) { this.searchName = searchName; }
	public String getFullName() { return fullName; }
	public void setFullName(String fullName) { this.fullName = fullName; }
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer customer) { this.customer = customer; }
	public Date getDateActive() { return dateActive; }
	public void setDateActive(Date dateActive) { this.dateActive = dateActive; }
	public Date getDateInactive() { return dateInactive; }
	public void setDateInactive(Date dateInactive) { this.dateInactive = dateInactive; }
	public Flag getFlag() { return flag; }
	public void setFlag(Flag flag) { this.flag = flag; }
	public boolean isDummyForPool() { return dummyForPool; }
	public boolean isChangeDateInactive() { return changeDateInactive; }
	public void setChangeDateInactive(boolean changeDateInactive) { this.changeDateInactive = changeDateInactive; }
	public ArrayList<WearerEmployment> getWearerEmployments() { return wearerEmployments; }
}
