package obvatia.webportal.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Records the search pages the user leaves for a details page, so that the search list is shown again when
 * the user comes back. Kept in the session.
 */
public class BackButtonReloadSearchListController implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String KEY = "backButtonReloadSearchList";

	private final Set<String> pages = new HashSet<>();

	public static BackButtonReloadSearchListController getInstance() {
		BackButtonReloadSearchListController instance = (BackButtonReloadSearchListController) WEBUtilities
				.getSessionAttribute(KEY);
		if (instance == null) {
			instance = new BackButtonReloadSearchListController();
			WEBUtilities.setSessionAttribute(KEY, instance);
		}
		return instance;
	}

	public void addPage(Class<?> controller) {
		pages.add(controller.getName());
	}

	/**
	 * @return whether the page of the controller was recorded; the record is removed
	 */
	public boolean removePage(Class<?> controller) {
		return pages.remove(controller.getName());
	}
}
