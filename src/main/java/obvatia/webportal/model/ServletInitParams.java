package obvatia.webportal.model;

import javax.faces.context.FacesContext;

/**
 * The context parameters of web.xml.
 */
public class ServletInitParams {

    private static final ServletInitParams INSTANCE = new ServletInitParams();

    public static ServletInitParams getInstance() {
        return INSTANCE;
    }

    private String get(String name) {
        return FacesContext.getCurrentInstance().getExternalContext().getInitParameter(name);
    }

    /**
     * @return the rows per page choices of the grids, such as "10,20,50"
     */
    public String getRowsPerPageForGrids() {
        return get("rowsPerPageForGrids");
    }

    public int getMaxSearchRows() {
        return Integer.parseInt(get("maxSearchRows"));
    }

    public String getDocumentFilePath() {
        return get("documentFilePath");
    }
}
