// Stand-in for the ABS application server: the delivery manager.
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.time.LocalDate;

public class DeliveryMgr extends Mgr {

	DeliveryMgr(AbsServerData d) {
		super(d);
	}

	/** The first delivery day of the customer after its lead time, counted from the date (or today when later); yyyyMMdd. */
	public long getNeededDateForWOrkOrderGeneration(long date, long customerId, long deliveryPointId, int orderType, boolean garments,
			long wearerEmploymentId, long productId, int quantity) throws ServerArchipelException {
		Customer c = load(customerId, Customer.class);
		LocalDate day = ABSDateUtils.fromLongToDate(date).toLocalDate();
		day = (day.isBefore(LocalDate.now()) ? LocalDate.now() : day).plusDays(c.getLeadTimeDays());
		while (!c.getDeliveryDays().contains(String.valueOf(day.getDayOfWeek().getValue()))) {
			day = day.plusDays(1);
		}
		return ABSDateUtils.fromDateToLong(java.sql.Date.valueOf(day));
	}
}
