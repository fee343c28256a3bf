/*
 * Application-scoped JSF bean that gives views locale-based date and time patterns, PrimeFaces
 * grid and paginator settings, datatable date filters, version flags and system settings read from
 * the session. It also offers static helpers for redirects, page access checks, ordering deadlines
 * and plant time-zone conversion. Nearly every member reads the current FacesContext, so calls
 * must happen inside a JSF request. Session-backed getters rely on attributes such as "customers",
 * "webuserPlant" and the system-setting keys already being in the HTTP session.
 * checkPageAccessibility matches the controller's AbsMainPage value against the session's
 * "accessiblePages" keys and reports a WebAccessibilityException unless the controller is in the
 * exempt login, password, email or card-payment group.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSServerTimeConverter;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.billing.CardPaymentAction;
import obvatia.webportal.controller.billing.CardPaymentError;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSRowsPerPageDropdownRenderer;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.ProjectStage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.renderkit.DataRenderer;

/**
 * One instance serves every user and the class declares no fields, so all per-user data is fetched
 * from the FacesContext or session on each call.
 */
@Named
@ApplicationScoped
@AbsUtillityController
public class UtilsController extends AbstractController {

	/**
	 * Get the Date format for the current Locale based on the FACES context.
	 * 
	 * @return
	 */
	public static String getDatePatternForCurrentLocale() {
		// The locale comes from DateFormatConverter for the current FacesContext, WEBUtilities
		// maps it to a date format, and only that format's pattern string is returned.
		return WEBUtilities
				.getDateFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance())).toPattern();
	}

	/**
	 * Get the Time format for the current Locale based on the FACES context.
	 * 
	 * @return
	 */
	public static String getTimePatternForCurrentLocale() {
		return WEBUtilities
				.getTimeFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance())).toPattern();
	}

	/**
	 * Get the Date format pattern for the Locale resolved from the FACES
	 * context.
	 * 
	 * @return
	 */
	public String getDatePattern() {
		// Instance wrapper so EL expressions can reach the static pattern lookup.
		return getDatePatternForCurrentLocale();
	}

	/**
	 * Get the Time format pattern for the Locale resolved from the FACES
	 * context.
	 * 
	 * @return
	 */
	public String getTimePattern() {
		return getTimePatternForCurrentLocale();
	}

	/**
	 * Get the DateTime format pattern for the Locale resolved from the FACES
	 * context.
	 * 
	 * @return
	 */
	public String getDateTimePattern() {
		// Same locale resolution as the date and time patterns, but asks WEBUtilities for the
		// combined date-time format.
		return WEBUtilities
				.getDateTimeFormat(DateFormatConverter.getLocale(FacesContext.getCurrentInstance())).toPattern();
	}

	/**
	 * Get if the number of Customers in the session is more than twelve.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean isAtLeastTwelveCustomers() {
		// Replace the default rows-per-page dropdown renderer with the custom one
		DataRenderer.removePaginatorElement("{RowsPerPageDropdown}");
		// This runs on every call, so evaluating the check swaps in the custom rows-per-page
		// dropdown renderer for all PrimeFaces paginators; removing first replaces whatever
		// renderer was registered.
		DataRenderer.addPaginatorElement("{RowsPerPageDropdown}", new ABSRowsPerPageDropdownRenderer());
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
		// The test is strictly greater than twelve: 12 customers gives false, 13 gives true, and a
		// missing "customers" attribute gives false.
		return customers != null && customers.size() > 12;
	}

	public boolean isDevelopmentMode() {

		return isDevelopmentEnvironment();
	}

	public static boolean isDevelopmentEnvironment() {

		final FacesContext fc = FacesContext.getCurrentInstance();
		// True only when the JSF project stage is Development and the servlet context attribute
		// "dbcode" equals the ABS customer code; a missing attribute yields false.
		return fc.isProjectStage(ProjectStage.Development)
				&& CustomerCode.ABS.getCode()
						.equals(((ServletContext) fc.getExternalContext().getContext()).getAttribute("dbcode"));
	}

	public long getFilterDelay() {
		return 1000;
	}

	public String getFilterMatchMode() {

		return "contains";
	}

	public int getGridRows() {

		// Ten is the fallback row count when the init parameter is empty or can't be parsed.
		int rows = 10;
		try {
			try {
				String webXmlProps = ServletInitParams.getInstance().getRowsPerPageForGrids();
				if (!webXmlProps.isEmpty()) {
					String[] result;
					// Only the first entry of a comma list is used: "15,30,50" gives 15, "25"
					// gives 25, and "abc" throws NumberFormatException, which is logged while rows
					// stays 10.
					if (webXmlProps.contains(",")) {
						result = webXmlProps.split(",");
						rows = Integer.parseInt(result[0]);
					} else {
						rows = Integer.parseInt(webXmlProps);
					}

				}
			} catch (Exception ex) {
				ExceptionHandler.handleWithLogOnly(ex, ex.getMessage());
			}
		} catch (Throwable e) {
			// Fall back to the default row count
		}
		return rows;
	}

	public String getRowsPerPage() {

		// Returns the raw init-parameter string unparsed, whereas getGridRows keeps only its first
		// number.
		return ServletInitParams.getInstance().getRowsPerPageForGrids();
	}

	public String getPaginatorTemplate() {

		// The {RowsPerPageDropdown} placeholder is drawn by the renderer that
		// isAtLeastTwelveCustomers registers.
		return "{CurrentPageReport}  {FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink} {RowsPerPageDropdown}";
	}

	public String getCurrentPageReportTemplate() {

		// Only the word between the placeholders is translated; PrimeFaces fills {currentPage} and
		// {totalPages}, giving for example "(2 of 7)" in English.
		return "({currentPage} " + Utils.translate("lbl.of") + " {totalPages})";
	}

	public String getBIIFrameStyle() {

		return "border: 0;width:100%; height: " + Constants.BI_CONTENT_HEIGHT + "px;";
	}

	/**
	 * Filter a datatable column by date type.
	 * 
	 * @param current
	 *            current object
	 * @param filterValue
	 *            date value to compare with
	 * @return is a match
	 */
	public boolean filterTimestampColumnByDate(Object current, Object filterValue, Locale loc) {
		// A null filter matches every row, and any row value that is not a Timestamp never
		// matches.
		if (filterValue == null) {
			return true;
		}
		Timestamp objDateTime = null;
		if (current instanceof Timestamp) {
			objDateTime = (Timestamp) current;
		}
		if (objDateTime == null) {
			return false;
		}
		// filterValue must be a java.util.Date, or the cast throws ClassCastException; both sides
		// become java.sql.Date from their milliseconds before compareSQLDates compares them.
		Date uDate = (Date) filterValue;
		java.sql.Date filterDate = new java.sql.Date(uDate.getTime());
		java.sql.Date objectDate = new java.sql.Date(objDateTime.getTime());
		return 0 == ABSDateUtils.compareSQLDates(filterDate, objectDate);
	}

	/**
	 * Filter a datatable column by date type.
	 * 
	 * @param current
	 *            current object
	 * @param filterValue
	 *            date value to compare with
	 * @return is a match
	 */
	public boolean filterDateColumnByDate(Object current, Object filterValue, Locale loc) {
		if (filterValue == null) {
			return true;
		}
		java.sql.Date objDateTime = null;
		// The row value must be a java.sql.Date; a Timestamp is not one, so Timestamp columns need
		// filterTimestampColumnByDate.
		if (current instanceof java.sql.Date) {
			objDateTime = (java.sql.Date) current;
		}
		if (objDateTime == null) {
			return false;
		}
		Date uDate = (Date) filterValue;
		java.sql.Date filterDate = new java.sql.Date(uDate.getTime());
		return 0 == ABSDateUtils.compareSQLDates(filterDate, objDateTime);
	}

	/**
	 * Redirects to the given page within the application context.
	 * 
	 * @param webPage
	 *            page path without the .xhtml extension
	 */
	public static void navigateFromPage(String webPage) {
		try {
			HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
					.getRequest();
			// With context path "/portal" and webPage "/pages/home" the target is
			// "/portal/pages/home.xhtml"; redirect failures are logged and not rethrown.
			FacesContext.getCurrentInstance().getExternalContext()
					.redirect(request.getContextPath() + webPage + ".xhtml");
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	public String getVersion() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();

		return (String) servletContext.getAttribute("versionFull");
	}

	public boolean isVersionRed() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		ServletContext servletContext = (ServletContext) context.getContext();
		String invalidVersionMsg = (String) servletContext.getAttribute("invalidVersionFound");
		// The version is shown as invalid when "versionFull" is missing or when any
		// "invalidVersionFound" message is present.
		return getVersion() == null || null != invalidVersionMsg;
	}

	public Locale getRequestLocale() {

		Locale requestLocale = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
		Locale[] locales = Locale.getAvailableLocales();
		// Scans the JVM's available locales in their listed order and keeps the first one with the
		// request's language whose message bundle is truly in that language, not a fallback
		// bundle; otherwise the raw request locale is returned.
		for (Locale l : locales) {
			if (l.getLanguage().equalsIgnoreCase(requestLocale.getLanguage())) {
				try {
					ResourceBundle bundle = ResourceBundle.getBundle(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(), l);
					if (bundle != null && bundle.getLocale().getLanguage().equals(requestLocale.getLanguage())) {
						return l;
					}
				} catch (MissingResourceException e) {
				}
			}
		}
		return requestLocale;
	}

	public String getEmailPattern() {

		// The whole pattern is wrapped in an optional group, so an empty value also matches; the
		// last domain label must be at least two letters.
		return "(^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$)?";
	}

	public static void checkPageAccessibility(Class<? extends AbstractController> clazz) {

		AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
		if (mainPage == null) {
			// Only the class and its direct superclass are searched for the annotation; deeper
			// ancestors are not checked.
			mainPage = clazz.getSuperclass().getAnnotation(AbsMainPage.class);
		}

		boolean isAccessible = false;
		if (mainPage != null) {
			String page = mainPage.value();
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletRequest request = ((HttpServletRequest) context.getRequest());
			HttpSession session = request.getSession();

			@SuppressWarnings("unchecked")
			HashMap<String, String> accessiblePages = (HashMap<String, String>) session
					.getAttribute("accessiblePages");
			if (accessiblePages != null) {
				Iterator<String> i = accessiblePages.keySet().iterator();
				while (i.hasNext()) {
					String p = i.next();
					// This is a substring test on the keys, so page "orders" matches a key like
					// "/pages/orders.xhtml"; the map's values are never read.
					if (p.contains(page)) {
						isAccessible = true;
						break;
					}
				}
			}
		}
		if (!isAccessible && !isExceptionClass(clazz)) {
			// Exempt controllers skip the error even without a matching page, so login and
			// password screens stay reachable.
			WEBUtilities.handleException("", new WebAccessibilityException(), FacesContext.getCurrentInstance());
		}
	}

	private static boolean isExceptionClass(Class<? extends AbstractController> clazz) {

		// clazz.isAssignableFrom(X) holds when clazz is X or a supertype of X, and the second test
		// of each pair covers classes whose direct superclass is X or a subclass of it.
		return clazz.isAssignableFrom(LoginController.class)
				|| LoginController.class.isAssignableFrom(clazz.getSuperclass())
				|| clazz.isAssignableFrom(CardPaymentAction.class)
				|| CardPaymentAction.class.isAssignableFrom(clazz.getSuperclass())
				|| clazz.isAssignableFrom(CardPaymentError.class)
				|| CardPaymentError.class.isAssignableFrom(clazz.getSuperclass())
				|| clazz.isAssignableFrom(ForceChangePasswordController.class)
				|| ForceChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
				|| clazz.isAssignableFrom(ChangePasswordController.class)
				|| ChangePasswordController.class.isAssignableFrom(clazz.getSuperclass())
				|| clazz.isAssignableFrom(ChangeEmailController.class)
				|| ChangeEmailController.class.isAssignableFrom(clazz.getSuperclass());
	}

	public boolean isSystemSettingShowFabricOne() {
		return 1 == getSystemSettingShowFabric();
	}

	public int getSystemSettingShowFabric() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		// The unboxing cast throws NullPointerException when the attribute is missing and
		// ClassCastException when it is not an Integer.
		return (int) session.getAttribute("systemSettingShowFabric");
	}

	public boolean isSystemSettingShowProductRemarkOne() {
		return 1 == getSystemSettingShowProductRemark();
	}

	public int getSystemSettingShowProductRemark() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		return (int) session.getAttribute("systemSettingShowProductRemark");
	}

	public boolean isSystemSettingShowCountDeadlinesToCust() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		// The attribute must be a Boolean present in the session, or unboxing fails.
		return (boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");
	}

	public boolean isAllowWeborderPastDeadlineWithinGracePeriod() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		boolean systemSettingSHOWCOUNTDEADLINESTOCUST = (boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");
		int systemSettingALLOWWEBORDERPASTDEADLINE = (int) session.getAttribute("ALLOWWEBORDERPASTDEADLINE");
		// Both attributes are read before the test, so both must exist; the result is true only
		// when the count-deadline flag is set and ALLOWWEBORDERPASTDEADLINE equals 2.
		return systemSettingSHOWCOUNTDEADLINESTOCUST && systemSettingALLOWWEBORDERPASTDEADLINE == 2;
	}

	public boolean isDateABSMaxDate(Date date) {
		return 0 == ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), date);
	}

	public static boolean isOrderingDeadlineTimeInThePast(Time orderingDeadlineTime, java.sql.Date countDate) {
		// A null deadline or a count date after today is never past, an earlier count date always
		// is, and only a same-day count compares clock times.
		if (orderingDeadlineTime == null
				|| ABSDateUtils.compareSQLDates(countDate, new java.sql.Date(System.currentTimeMillis())) > 0) {
			return false;
		}
		if (ABSDateUtils.compareSQLDates(countDate, new java.sql.Date(System.currentTimeMillis())) < 0) {
			return true;
		}
		// Get plant timezone
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		// The session must hold a Plant under "webuserPlant" whose timezone is a valid ZoneId
		// string, or ZoneId.of throws.
		String plantTimeZone = ((Plant) session.getAttribute("webuserPlant")).getTimezone();

		// Get current time in plant TimeZone
		LocalDateTime zonedDateTime = LocalDateTime.now(ZoneId.of(plantTimeZone));

		// For a 14:00 deadline and a plant clock of 14:05, compareTimes is negative, so the
		// deadline is reported as past.
		int result = ABSDateUtils.compareTimes(orderingDeadlineTime, java.sql.Time.valueOf(zonedDateTime.toLocalTime()));
		return result < 0;
	}

	public boolean isSystemSettingStockCountSkipOrders() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		int ssStockCountSkipOrder = (int) session.getAttribute("STOCKCOUNTSKIPORDER");
		// Only 1 counts as enabled; any other stored number means disabled.
		return (ssStockCountSkipOrder == 1); // Yes:1
	}

	/**
	 * Returns the first non-null value between the two specified objects.
	 * 
	 */
	public Object getValueOrDefault(Object o1, Object o2) {
		return (o1 != null) ? o1 : o2;
	}

	public static long getLanguageForWebUserPlant(WEBUser webUser) {
		// Returns -1 when the user, the plant or the plant language is missing.
		if (webUser != null && webUser.getPlant() != null && webUser.getPlant().getLanguage() != null) {
			return webUser.getPlant().getLanguage().getID();
		}
		return -1L;
	}

	public Time getTimeInWebUserPlantTimeZone(java.sql.Date date, Time time) {
		if (time == null) {
			return null;
		}
		// Get plant timezone
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		String plantTimeZone = ((Plant) session.getAttribute("webuserPlant")).getTimezone();

		// Change time
		ZoneId toTimeZone = ZoneId.of(plantTimeZone);
		// The date is combined with the time so daylight-saving offsets fit that day. The wall
		// time is read in the plant zone and moved to the same instant in the server zone, so
		// 10:00 in a UTC+2 plant becomes 08:00 on a UTC server. The date part is then dropped.
		LocalDateTime localDateTime = LocalDateTime.of(date.toLocalDate(), time.toLocalTime());
		ZonedDateTime zonedDateTime = localDateTime.atZone(toTimeZone)
				.withZoneSameInstant(ZoneId.of(ABSServerTimeConverter.getServerTimeZone()));

		return java.sql.Time.valueOf(zonedDateTime.toLocalTime());
	}
}
