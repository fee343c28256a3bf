/*
 * Static helpers that read the web user and the customer from the session, look up texts in the
 * application's message bundle for the current locale, read flash values and send web user actions
 * to the server's log. translate, getMessageFromResourceFile and addGlobalErrorMessage all go
 * through getMessageResourceString with the bundle configured in the JSF application.
 */
package obvatia.webportal.util;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.converter.DateFormatConverter;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.omnifaces.util.Faces;

/**
 * The session's web user and customer, the texts of the message bundle and the web user action log.
 */
public class Utils {

	public static WEBUser getCurrentWebUser() {
		return (WEBUser) WEBUtilities.getSessionAttribute("webuser");
	}

	public static Customer getCurrentCustomer() {
		return (Customer) WEBUtilities.getSessionAttribute("customer");
	}

	public static Language currentWebUserLanguage() {
		// Needs a web user in the session under "webuser".
		return getCurrentWebUser().getLanguage();
	}

	/**
	 * @return the text of the key in the application's message bundle for the current locale
	 */
	public static String translate(String key) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		return getMessageResourceString(facesContext.getApplication().getMessageBundle(), key, null,
				DateFormatConverter.getLocale(facesContext));
	}

	public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
		String text;
		try {
			text = ResourceBundle.getBundle(bundleName, locale).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or key gives "???key???" instead of an exception, for example
			// "???save.ok???" for the key "save.ok", which makes the gap visible on the page.
			return "???" + key + "???";
		}
		// Only with params is the text passed through MessageFormat: "Saved {0} lines" with {3}
		// gives "Saved 3 lines". Without params, placeholders and quotes stay exactly as written.
		return params == null ? text : MessageFormat.format(text, params);
	}

	public static FacesMessage getMessageFromResourceFile(String key) {
		return getMessageFromResourceFile(key, null);
	}

	public static FacesMessage getMessageFromResourceFile(String key, Object[] params) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String text = getMessageResourceString(facesContext.getApplication().getMessageBundle(), key, params,
				DateFormatConverter.getLocale(facesContext));
		// Severity here is always INFO; error messages go through addGlobalErrorMessage.
		return new FacesMessage(FacesMessage.SEVERITY_INFO, text, null);
	}

	public static void addGlobalErrorMessage(String key) {
		// A null client ID makes this a global message that is not tied to a component.
		FacesContext.getCurrentInstance().addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_ERROR, translate(key), null));
	}

	/**
	 * @return the flash attribute set by the previous page; it is kept for the next request
	 */
	public static Object getToSetFlashAttribute(String key) {
		Object value = Faces.getFlash().get(key);
		if (value != null) {
			// Only non-null values are kept, and a kept value survives one more request.
			Faces.getFlash().keep(key);
		}
		return value;
	}

	public static void logWebUserAction(WebEventType type, String info) {
		try {
			ProxyAppServer.getInstance().getWebPortalMgr().logWebUserAction(getCurrentWebUser().getID(), type, info);
		} catch (Exception e) {
			// Failures are only logged, so logging an action never breaks the user's request.
			Logger.log("Log web user action " + type, e);
		}
	}
}
