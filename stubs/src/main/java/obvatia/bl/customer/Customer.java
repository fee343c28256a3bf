// Stand-in for the ABS client library: a customer of the laundry.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class Customer extends PersistentObject {

	private Language language;
	private Plant plant;
	private CustomerInternetOptions customerInternetOptions;
	private int phasedDeliveryWO;
	private long defaultBU;
	private boolean allowNegativeStockCount;
	private boolean garmentDispenserForPool;
	private boolean workOrderApproval;
	private int garmentsBudget;
	private int leadTimeDays;
	private String deliveryDays;

	public String getName() { return getStrDescription(); }
	public Language getLanguage() { return language; }
	public Plant getPlant() { return plant; }
	public CustomerInternetOptions getCustomerInternetOptions() { return customerInternetOptions; }
	public int getPhasedDeliveryWO() { return phasedDeliveryWO; }
	public long getDefaultBU() { return defaultBU; }
	public boolean isAllowNegativeStockCount() { return allowNegativeStockCount; }
	public boolean isGarmentDispenserForPool() { return garmentDispenserForPool; }
	public boolean isWorkOrderApproval() { return workOrderApproval; }
	/** The garments budget a new wearer employment gets. */
	public int getGarmentsBudget() { return garmentsBudget; }
	public int getLeadTimeDays() { return leadTimeDays; }
	/** Days of the week (1 = Monday) the customer gets deliveries, comma separated. */
	public String getDeliveryDays() { return deliveryDays; }
}
