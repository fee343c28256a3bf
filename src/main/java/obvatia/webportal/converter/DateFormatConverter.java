package obvatia.webportal.converter;

import java.util.Locale;

import javax.faces.context.FacesContext;

/**
 * Date formats of the user's locale.
 */
public class DateFormatConverter {

	/**
	 * @return the locale of the current view, else of the request
	 */
	public static Locale getLocale(FacesContext facesContext) {
		if (facesContext.getViewRoot() != null && facesContext.getViewRoot().getLocale() != null) {
			return facesContext.getViewRoot().getLocale();
		}
		return facesContext.getExternalContext().getRequestLocale();
	}
}
