/*
 * State of the garment search page: the garments found and the text shown when none are found. The
 * session-kept search model and the selected garment come from GenericForm.
 */
package obvatia.webportal.model.garment;

import obvatia.dto.scan.UniqueItemWeb;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment search: search model and the garments found.
 */
@Named
@ViewScoped
public class GarmentForm extends GenericForm<UniqueItemWeb> {

    private static final long serialVersionUID = 1L;

    private List<UniqueItemWeb> garments = new ArrayList<>();
    private String noDataLabel;

    public List<UniqueItemWeb> getGarments() {
        return garments;
    }

    public void setGarments(List<UniqueItemWeb> garments) {
        this.garments = garments;
    }

    public String getNoDataLabel() {
        return noDataLabel;
    }

    public void setNoDataLabel(String noDataLabel) {
        this.noDataLabel = noDataLabel;
    }

    @Override
    public void initSearchModel() {
        // Runs only when GenericForm.initForm finds no model in the session. A user's first
        // garment search therefore uses search field 2 instead of SearchModel's default 1. Later
        // views reuse the stored model with whatever the user changed.
        getSearchModel().setSearchFor(2);
        getSearchModel().setSearchType(1);
    }

    @Override
    public String getExportFilename() {
        // The file name and the title are the same text.
        return "Garments";
    }

    @Override
    public String getExportTitle() {
        return "Garments";
    }
}
