// Stand-in for the ABS client library: date helpers (day comparisons, the ABS maximum date, yyyyMMdd longs).
package obvatia.util;

import java.sql.Time;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public final class ABSDateUtils {

	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

	private ABSDateUtils() {
	}

	private static LocalDate day(Date d) {
		return d instanceof java.sql.Date ? ((java.sql.Date) d).toLocalDate()
				: d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Compares the days of two dates; null stands for the open end (after every date). */
	public static int compareSQLDates(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2 ? 0 : d1 == null ? 1 : -1;
		}
		return Integer.signum(day(d1).compareTo(day(d2)));
	}

	/** Compares the times of day; null comes after every time. */
	public static int compareTimes(Time t1, Time t2) {
		if (t1 == null || t2 == null) {
			return t1 == t2 ? 0 : t1 == null ? 1 : -1;
		}
		return Integer.signum(t1.toLocalTime().compareTo(t2.toLocalTime()));
	}

	/** True when today lies between the two dates (null = open). */
	public static boolean isActive(Date from, Date to) {
		LocalDate today = LocalDate.now();
		return (from == null || !day(from).isAfter(today)) && (to == null || !day(to).isBefore(today));
	}

	public static java.sql.Date getABSMaxDate() {
		return java.sql.Date.valueOf(LocalDate.of(9999, 12, 31));
	}

	public static java.sql.Date getTruncSysdate() {
		return java.sql.Date.valueOf(LocalDate.now());
	}

	/** The day as a yyyyMMdd number; null gives today. */
	public static long fromDateToLong(Date date) {
		return Long.parseLong((date == null ? LocalDate.now() : day(date)).format(YMD));
	}

	public static java.sql.Date fromLongToDate(long date) {
		return java.sql.Date.valueOf(LocalDate.parse(String.valueOf(date), YMD));
	}
}
