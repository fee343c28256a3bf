/*
 * State of the wearers list page: the wearer employments found, the no-data text, and the
 * employment currently picked. setWearerAndEmployment builds a display label from that employment.
 * The selected object and the session search model come from GenericForm, and initSearchModel
 * leaves the defaults.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The customer's wearer employments (wearers list) and the wearer employment being moved.
 */
@Named
@ViewScoped
public class WearerForm extends GenericForm<WearerEmployment> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so the list renders before a search runs.
     */
    private List<WearerEmployment> wearers = new ArrayList<>();
    private String noDataLabel;
    /**
     * Holds a WearerEmployment, not a Wearer.
     */
    private WearerEmployment currentWearer;
    private String wearerAndEmployment;
    private boolean wearerWithMultipleEmployments;

    public List<WearerEmployment> getWearers() {
        return wearers;
    }

    public void setWearers(List<WearerEmployment> wearers) {
        this.wearers = wearers;
    }

    public String getNoDataLabel() {
        return noDataLabel;
    }

    public void setNoDataLabel(String noDataLabel) {
        this.noDataLabel = noDataLabel;
    }

    public WearerEmployment getCurrentWearer() {
        return currentWearer;
    }

    public void setCurrentWearer(WearerEmployment currentWearer) {
        this.currentWearer = currentWearer;
    }

    /**
     * Sets the label "wearer number, name (employment sequence)" of the current wearer employment.
     */
    public void setWearerAndEmployment() {
        // Call after setCurrentWearer, because the label is not rebuilt when currentWearer
        // changes. Example: wearer number 1005, full name F and sequence 2 give "1005 F (2)".
        wearerAndEmployment = currentWearer.getWearer().getWearerNumber() + " " + currentWearer.getWearer().getFullName()
                + " (" + currentWearer.getSequenceNumber() + ")";
    }

    public String getWearerAndEmployment() {
        return wearerAndEmployment;
    }

    public boolean isWearerWithMultipleEmployments() {
        // A stored flag that callers must set, unlike WearerDetailsForm, which works it out from
        // the wearer.
        return wearerWithMultipleEmployments;
    }

    public void setWearerWithMultipleEmployments(boolean wearerWithMultipleEmployments) {
        this.wearerWithMultipleEmployments = wearerWithMultipleEmployments;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "Wearers";
    }

    @Override
    public String getExportTitle() {
        return "Wearers";
    }
}
