package obvatia.webportal.model;

import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;

import javax.annotation.PostConstruct;

/**
 * Base of the forms of search and details pages: the selected object and the search model. The search
 * model is kept in the session, so a search page shows the same search when the user comes back.
 */
public abstract class GenericForm<T> extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private T selectedObject;
    private SearchModel searchModel;

    @PostConstruct
    public void initForm() {
        String key = "searchModel." + getClass().getName();
        searchModel = (SearchModel) WEBUtilities.getSessionAttribute(key);
        if (searchModel == null) {
            searchModel = new SearchModel();
            initSearchModel();
            WEBUtilities.setSessionAttribute(key, searchModel);
        }
    }

    public T getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(T selectedObject) {
        this.selectedObject = selectedObject;
    }

    public SearchModel getSearchModel() {
        return searchModel;
    }

    public abstract void initSearchModel();

    public abstract String getExportFilename();

    public abstract String getExportTitle();

    /**
     * What to search for (one of the page's search fields), how (SelectionCriteria condition type) and the value.
     */
    public static class SearchModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private int searchFor = 1;
        private int searchType = 1;
        private String value;

        public int getSearchFor() {
            return searchFor;
        }

        public void setSearchFor(int searchFor) {
            this.searchFor = searchFor;
        }

        public int getSearchType() {
            return searchType;
        }

        public void setSearchType(int searchType) {
            this.searchType = searchType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
