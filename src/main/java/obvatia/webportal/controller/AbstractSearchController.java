package obvatia.webportal.controller;

import obvatia.webportal.util.BackButtonReloadSearchListController;

import javax.annotation.PostConstruct;

/**
 * Base of the controllers of search pages: when the user comes back to a search page that was recorded
 * by BackButtonReloadSearchListController, its search list is shown again.
 */
public abstract class AbstractSearchController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@PostConstruct
	public void reloadSearchList() {
		if (BackButtonReloadSearchListController.getInstance().removePage(getClass())) {
			searchAction();
		}
	}

	public abstract Object searchAction();
}
