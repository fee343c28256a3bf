/*
 * Static helpers for the web pages: session attributes through OmniFaces, error reporting that
 * logs and adds a page message, reflective sorting of lists by a bean property path, choosing the
 * description in the user's or the plant's language, and short date and time formats with
 * four-digit years. Every handleException variant that shows a message ends in the six-argument
 * version. prepareMLCollection sets the descriptions before sortCollection orders the list, so a
 * sort on the description sees the chosen text.
 */
package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.newprintingengine.ReportEngineNew;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.omnifaces.util.Faces;

/**
 * Session access, error handling, sorting, multi-language descriptions and date formats of the web pages.
 */
public class WEBUtilities {

	public static Object getSessionAttribute(String key) {
		return Faces.getSessionAttribute(key);
	}

	public static void setSessionAttribute(String key, Object value) {
		Faces.setSessionAttribute(key, value);
	}

	public static void handleException(String message, Throwable t, FacesContext facesContext) {
		// Adds a global error message with no detail text.
		handleException(message, t, facesContext, null, null, FacesMessage.SEVERITY_ERROR);
	}

	public static void handleException(Throwable t, FacesContext facesContext, String message, String clientId,
			String detail, boolean showMessage) {
		// With showMessage false the exception is only logged and the user sees nothing.
		if (showMessage) {
			handleException(message, t, facesContext, detail, clientId, FacesMessage.SEVERITY_ERROR);
		} else {
			Logger.log(message, t);
		}
	}

	/**
	 * Logs the exception and shows it to the user; a page the user may not open leads to the login page.
	 */
	public static void handleException(String message, Throwable t, FacesContext facesContext, String detail,
			String clientId, FacesMessage.Severity severity) {
		// A null context falls back to the context of the current request.
		FacesContext context = facesContext != null ? facesContext : FacesContext.getCurrentInstance();
		if (t instanceof WebAccessibilityException) {
			Logger.debug("Page not accessible: " + context.getViewRoot().getViewId());
			// Keeping the messages through the flash lets this error still appear on the login
			// page after the redirect.
			context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.page.notaccessible"), null));
			context.getExternalContext().getFlash().setKeepMessages(true);
			Faces.redirect(((HttpServletRequest) context.getExternalContext().getRequest()).getContextPath() + "/login.xhtml");
			// Returns before the general logging and message below, so an access failure is
			// written only at debug level.
			return;
		}
		Logger.log(message, t);
		// The message "Stock count schedule" with the exception text "timeout" gives "Stock count
		// schedule: timeout"; an empty message gives just the exception text, and a null exception
		// text gives just the message.
		String text = message == null || message.isEmpty() ? t.getMessage()
				: t.getMessage() == null ? message : message + ": " + t.getMessage();
		context.addMessage(clientId, new FacesMessage(severity, text, detail));
	}

	/**
	 * Sorts the list by a property path such as "product.strDescription"; empty values first.
	 */
	public static <T> void sortCollection(List<T> list, String propertyPath) {
		// Each element's value is read by reflection on every comparison; null values, including a
		// null anywhere along the path, sort before all others.
		list.sort(Comparator.comparing(o -> (Comparable) getProperty(o, propertyPath),
				Comparator.nullsFirst(Comparator.naturalOrder())));
	}

	private static Object getProperty(Object bean, String propertyPath) {
		Object value = bean;
		try {
			// Each dot-separated name walks one step: "product.strDescription" calls the product
			// getter, then the strDescription getter on its result.
			for (String name : propertyPath.split("\\.")) {
				if (value == null) {
					return null;
				}
				PropertyDescriptor property = null;
				for (PropertyDescriptor pd : Introspector.getBeanInfo(value.getClass()).getPropertyDescriptors()) {
					// Names match case-insensitively, and the last matching descriptor wins.
					if (pd.getName().equalsIgnoreCase(name)) {
						property = pd;
					}
				}
				value = property.getReadMethod().invoke(value);
			}
		} catch (Exception e) {
			// Any failure, such as no such property, no getter or a getter that throws, becomes an
			// IllegalArgumentException naming the path and the bean's class.
			throw new IllegalArgumentException("No property " + propertyPath + " in " + bean.getClass(), e);
		}
		return value;
	}

	/**
	 * Puts the description in the web user's language, else in the plant's language, first and makes it the
	 * object's description; without either the given default description is used.
	 */
	public static void prepareMLDescription(PersistentObject object, Language webUserLanguage, Language plantLanguage,
			String defaultDescription) {
		DescriptionObject description = object.getDescription(webUserLanguage);
		if (description == null) {
			description = object.getDescription(plantLanguage);
		}
		if (description == null) {
			object.setStrDescription(defaultDescription);
			return;
		}
		// Removing before inserting at index 0 keeps the description in the list once and moves it
		// to the front.
		object.getAllDescriptions().remove(description);
		object.getAllDescriptions().add(0, description);
		object.setStrDescription(description.getDescription());
	}

	public static <T extends PersistentObject> ArrayList<T> prepareMLCollection(List<T> objects, Language webUserLanguage,
			Language plantLanguage, String sortProperty) {
		// The list is copied, so sorting leaves the caller's list order alone, but the objects
		// themselves still get their descriptions changed.
		ArrayList<T> prepared = new ArrayList<>(objects);
		for (T object : prepared) {
			// With a null default, an object that has neither language keeps a null description,
			// which sorts first when sortProperty reads it.
			prepareMLDescription(object, webUserLanguage, plantLanguage, null);
		}
		sortCollection(prepared, sortProperty);
		return prepared;
	}

	public static SimpleDateFormat getDateFormat(Locale locale) {
		SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		// A short pattern with a two-digit year such as "dd/MM/yy" becomes "dd/MM/yyyy"; a pattern
		// that already contains "yyyy" is left as it is.
		if (!format.toPattern().contains("yyyy")) {
			format.applyPattern(format.toPattern().replace("yy", "yyyy"));
		}
		return format;
	}

	public static SimpleDateFormat getTimeFormat(Locale locale) {
		return (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale);
	}

	public static SimpleDateFormat getDateTimeFormat(Locale locale) {
		// Joins the date and time patterns with one space and builds a new format for the same
		// locale.
		return new SimpleDateFormat(getDateFormat(locale).toPattern() + " " + getTimeFormat(locale).toPattern(), locale);
	}

	public static void debugReportPrinting(ReportEngineNew ren) {
		Logger.debug("Print report " + ren.getReportName() + " " + ren.getParameters());
	}
}
