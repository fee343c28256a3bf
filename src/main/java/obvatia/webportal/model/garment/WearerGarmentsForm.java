/*
 * A view-scoped form holding the wearer whose garments are shown, a flag, and the garment rows.
 * initSearchModel adds nothing, so its session search model keeps the SearchModel defaults of 1
 * and 1.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garments of a wearer employment (garments tab of the wearer details).
 */
@Named
@ViewScoped
public class WearerGarmentsForm extends GenericForm<UniqueItemWeb> {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    /**
     * Only stored here; this form neither sets nor reads it itself.
     */
    private boolean notSearchForGarments;
    /**
     * Starts empty rather than null, so the page can render before any garments are loaded.
     */
    private List<UniqueItemWeb> garments = new ArrayList<>();

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public boolean isNotSearchForGarments() {
        return notSearchForGarments;
    }

    public void setNotSearchForGarments(boolean notSearchForGarments) {
        this.notSearchForGarments = notSearchForGarments;
    }

    public List<UniqueItemWeb> getGarments() {
        return garments;
    }

    public void setGarments(List<UniqueItemWeb> garments) {
        this.garments = garments;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        // The export file name and the export title are the same text.
        return "WearerGarments";
    }

    @Override
    public String getExportTitle() {
        return "WearerGarments";
    }
}
