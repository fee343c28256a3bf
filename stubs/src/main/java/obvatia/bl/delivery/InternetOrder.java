// Stand-in for the ABS client library: an internet order of a distribution point for a count date.
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

public class InternetOrder extends PersistentObject {

	private long customerID;
	private long scheduleID;
	private Date date;
	private int status;
	private String statusText;
	private long departmentID;
	private String departmentNumber;
	private String departmentDescription;
	private long distributionPointID;
	private String distributionPointDescription;
	private Time orderingDeadlineTime;
	private Time orderingExtendedDeadlineTime;
	private String reference;
	private String webUserName;
	private boolean selected;
	private ArrayList<InternetOrderLine> internetOrderLines = new ArrayList<>();

	public long getCustomerID() { return customerID; }
	/** The stock count schedule that generated the order; 0 for an order made outside a count. */
	public long getScheduleID() { return scheduleID; }
	public Date getDate() { return date; }
	/** 1 = not counted, 2 = counted, 3 = confirmed, 4 = packing in progress, 5 = packing completed. */
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getStatusText() { return statusText; }
	public void setStatusText(String statusText) { this.statusText = statusText; }
	public long getDepartmentID() { return departmentID; }
	public String getDepartmentNumber() { return departmentNumber; }
	public String getDepartmentDescription() { return departmentDescription; }
	public long getDistributionPointID() { return distributionPointID; }
	public String getDistributionPointDescription() { return distributionPointDescription; }
	public Time getOrderingDeadlineTime() { return orderingDeadlineTime; }
	public Time getOrderingExtendedDeadlineTime() { return orderingExtendedDeadlineTime; }
	public String getReference() { return reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getWebUserName() { return webUserName; }
	public void setWebUser(WEBUser webUser) { webUserName = webUser == null ? null : webUser.getLoginName(); }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public ArrayList<InternetOrderLine> getInternetOrderLines() { return internetOrderLines; }

	public boolean isOrderYesterdayOrBefore() {
		return ABSDateUtils.compareSQLDates(date, ABSDateUtils.getTruncSysdate()) < 0;
	}
}
