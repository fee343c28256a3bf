package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.util.Utils;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;

/**
 * Base of every controller: the page access check, the current page, its title and the back button.
 */
public abstract class AbstractController implements Serializable {

	private static final long serialVersionUID = 1L;

	@PostConstruct
	public void checkPageAccess() {
		if (!getClass().isAnnotationPresent(AbsUtillityController.class)) {
			UtilsController.checkPageAccessibility(getClass());
		}
	}

	/**
	 * @return the view id of the current page without ".xhtml"
	 */
	public String getCurrentPage() {
		return FacesContext.getCurrentInstance().getViewRoot().getViewId().replace(".xhtml", "");
	}

	/**
	 * @return the title of the current page: the menu key "appmenu.folder.page" of the page
	 */
	public String getPageTitle() {
		String[] parts = getCurrentPage().split("/");
		return Utils.translate("appmenu." + parts[parts.length - 2] + "." + parts[parts.length - 1]);
	}

	public boolean isBackButtonVisible() {
		return false;
	}

	public void navigateToPreviousPage() {
	}
}
