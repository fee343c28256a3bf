// Stand-in for the ABS client library: one count day of a customer's stock count schedule.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Time;

public class StockCountScheduleWeb extends PersistentObject {

	private long customerID;
	private long scheduleID;
	private long dayID;
	private Date countDate;
	private Time orderingDeadline;
	private Time extendedOrderingDeadline;
	private int deliveryDayDetermination;

	public long getCustomerID() { return customerID; }
	public long getScheduleID() { return scheduleID; }
	public long getDayID() { return dayID; }
	public Date getCountDate() { return countDate; }
	public Time getOrderingDeadline() { return orderingDeadline; }
	public Time getExtendedOrderingDeadline() { return extendedOrderingDeadline; }
	public int getDeliveryDayDetermination() { return deliveryDayDetermination; }
}
