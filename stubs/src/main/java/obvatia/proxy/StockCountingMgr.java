// Stand-in for the ABS application server: the stock counting manager (count schedules and their internet orders).
package obvatia.proxy;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class StockCountingMgr extends Mgr {

	StockCountingMgr(AbsServerData d) {
		super(d);
	}

	/** The customer's count days from today on. */
	public ArrayList<StockCountScheduleWeb> getStockCountScheduleForWeb(long customerId) throws ServerArchipelException {
		ArrayList<StockCountScheduleWeb> r = d.list(StockCountScheduleWeb.class, s -> s.getCustomerID() == customerId
				&& ABSDateUtils.compareSQLDates(s.getCountDate(), AbsServerData.today()) >= 0);
		r.sort(Comparator.comparing(StockCountScheduleWeb::getCountDate));
		return d.out(r);
	}

	/** The customer's internet orders with the status, by date and distribution point. */
	public ArrayList<InternetOrder> getInternetOrdersForWeb(long customerId, int status) throws ServerArchipelException {
		ArrayList<InternetOrder> r = d.list(InternetOrder.class, o -> o.getCustomerID() == customerId && o.getStatus() == status);
		r.sort(Comparator.comparing(InternetOrder::getDate).thenComparing(InternetOrder::getDistributionPointDescription));
		return d.out(r);
	}

	/**
	 * The customer's orders that are not confirmed: with allDates those of days before today, else those of the count date that the
	 * schedule did not make. Deletes them when asked (and returns null), else returns a question about them (null when there are none).
	 */
	public String deleteNotConfirmedForCustomer(long customerId, long date, boolean delete, boolean allDates, long scheduleId, long webUserId,
			Locale locale) throws ServerArchipelException {
		Date day = ABSDateUtils.fromLongToDate(date);
		List<InternetOrder> orders = d.list(InternetOrder.class, o -> o.getCustomerID() == customerId && o.getStatus() <= 2 && (allDates
				? ABSDateUtils.compareSQLDates(o.getDate(), AbsServerData.today()) < 0
				: ABSDateUtils.compareSQLDates(o.getDate(), day) == 0 && o.getScheduleID() != scheduleId));
		if (orders.isEmpty() || delete) {
			orders.forEach(d::removeOrder);
			return null;
		}
		DateTimeFormatter f = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale == null ? Locale.getDefault() : locale);
		return "There are orders that are not confirmed " + (allDates ? "of earlier days" : "for this day, made outside the count") + ": "
				+ orders.stream().map(o -> o.getDistributionPointDescription() + " " + f.format(o.getDate().toLocalDate()))
						.collect(Collectors.joining(", ")) + ". Delete them?";
	}

	/** Deletes the schedule's orders of the day that are not counted and have no counted quantities yet. */
	public void deleteNotProcessedForCustomer(long customerId, long scheduleId, long webUserId, long date) throws ServerArchipelException {
		Date day = ABSDateUtils.fromLongToDate(date);
		d.list(InternetOrder.class, o -> o.getCustomerID() == customerId && o.getScheduleID() == scheduleId && o.getStatus() == 1
				&& ABSDateUtils.compareSQLDates(o.getDate(), day) == 0
				&& o.getInternetOrderLines().stream().allMatch(l -> l.getType() != 1 || l.getQuantity() == 0)).forEach(d::removeOrder);
	}

	/** Makes the missing orders of the count day, one per distribution point of the customer, and returns the departments with their status. */
	public ArrayList<DepartmentStockForWeb> generateInternetOrdersAndGetDepartments(long customerId, long scheduleId, long date, long webUserId,
			long customerLanguageId, long plantLanguageId) throws ServerArchipelException {
		Date day = ABSDateUtils.fromLongToDate(date);
		StockCountScheduleWeb countDay = d.find(StockCountScheduleWeb.class, s -> s.getScheduleID() == scheduleId
				&& ABSDateUtils.compareSQLDates(s.getCountDate(), day) == 0);
		ArrayList<DepartmentStockForWeb> r = new ArrayList<>();
		for (DistributionPoint dp : d.list(DistributionPoint.class, x -> x.getCustomerID() == customerId)) {
			InternetOrder o = d.find(InternetOrder.class, x -> x.getDistributionPointID() == dp.getID() && x.getScheduleID() == scheduleId
					&& ABSDateUtils.compareSQLDates(x.getDate(), day) == 0);
			o = o != null ? o : d.newInternetOrder(dp, countDay, day, scheduleId);
			CostCenter cc = dp.getCostCenter();
			r.add(AbsServerData.set(new DepartmentStockForWeb(), "ID", dp.getID(), "code", dp.getCode(), "description", dp.getDescription(),
					"departmentID", cc.getID(), "departmentNumber", cc.getCode(), "departmentDescription", cc.getDescription(),
					"distributionPointID", dp.getID(), "distributionPointDescription", dp.getDescription(), "status", o.getStatus(),
					"occupancy", cc.getOccupancy()));
		}
		return r;
	}

	/** The order of the distribution point for the day, with the lines of the order types (comma separated product types). */
	public InternetOrder getInternetOrderForDistributionPoint(long date, long customerId, long departmentId, long distributionPointId,
			String orderTypes, int deliveryDayDetermination, long languageId) throws ServerArchipelException {
		InternetOrder o = d.out(d.order(customerId, distributionPointId, ABSDateUtils.fromLongToDate(date)));
		if (o != null) {
			List<String> types = Arrays.asList(orderTypes.split(","));
			o.getInternetOrderLines().removeIf(l -> !types.contains(String.valueOf(l.getProduct().getType())));
		}
		return o;
	}

	/** Saves the counted quantities; the order is then counted. A confirmed order can no longer be changed. */
	public void updateInternetOrdersForWeb(InternetOrder order) throws ServerArchipelException {
		InternetOrder o = load(order.getID(), InternetOrder.class);
		if (o.getStatus() >= 3) {
			throw new NoDataFoundException("Internet order " + o.getID() + " is already confirmed");
		}
		for (InternetOrderLine l : order.getInternetOrderLines()) {
			InternetOrderLine stored = d.get(l.getID(), InternetOrderLine.class);
			if (stored != null) {
				stored.setQuantity(l.getQuantity());
				stored.setFixedAmount(l.isFixedAmount());
			}
		}
		AbsServerData.set(o, "status", 2, "webUserName", order.getWebUserName());
	}

	/** Confirms the orders not yet confirmed (deleting the customer's obsolete orders when asked) and returns them. */
	public ArrayList<InternetOrder> generateAndProcessInternetOrders(long date, long departmentId, long distributionPointId, long productId,
			String orderTypes, long customerId, String reference, long webUserId, List<InternetOrder> orders, int deleteObsoleteOrders)
			throws ServerArchipelException {
		ArrayList<InternetOrder> r = new ArrayList<>();
		for (InternetOrder io : orders) {
			InternetOrder o = load(io.getID(), InternetOrder.class);
			if (o.getStatus() <= 2) {
				o.setStatus(3);
				o.setReference(reference);
				r.add(o);
			}
		}
		if (deleteObsoleteOrders == 1) {
			deleteNotConfirmedForCustomer(customerId, ABSDateUtils.fromDateToLong(null), true, true, -1, webUserId, null);
		}
		return d.out(r);
	}

	/** Confirmed orders become counted again. */
	public void revokeConfirmationPerInternetOrders(List<Long> internetOrderIds) throws ServerArchipelException {
		for (long id : internetOrderIds) {
			InternetOrder o = load(id, InternetOrder.class);
			if (o.getStatus() == 3) {
				o.setStatus(2);
			}
		}
	}

	/** The order of the distribution point for the day is not counted again: its quantities become 0. */
	public void clearCountsForDepartment(long customerId, long departmentId, long distributionPointId, long date) throws ServerArchipelException {
		InternetOrder o = d.order(customerId, distributionPointId, ABSDateUtils.fromLongToDate(date));
		if (o == null || o.getStatus() >= 3) {
			throw new NoDataFoundException("There is no order to clear for this department");
		}
		o.getInternetOrderLines().forEach(l -> l.setQuantity(0));
		o.setStatus(1);
	}

	/** The orders are skipped: counted, with nothing to deliver. */
	public void skipOrders(List<Long> internetOrderIds, long webUserId) throws ServerArchipelException {
		for (long id : internetOrderIds) {
			InternetOrder o = load(id, InternetOrder.class);
			if (o.getStatus() < 3) {
				o.getInternetOrderLines().forEach(l -> l.setQuantity(0));
				o.setStatus(2);
			}
		}
	}
}
