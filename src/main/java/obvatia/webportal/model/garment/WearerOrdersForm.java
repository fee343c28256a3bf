/*
 * Holds a wearer's work orders for the garment orders tab, together with the wearer and a flag.
 * GenericForm supplies the selected order and the session-kept search model. It has no logic
 * beyond getters, setters and the export names.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment orders of a wearer employment (garment orders tab of the wearer details).
 */
@Named
@ViewScoped
public class WearerOrdersForm extends GenericForm<WorkOrder> {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    /**
     * false until a caller sets it. Nothing here reads it.
     */
    private boolean notSearchForGarments;
    /**
     * Starts empty, so the tab can render before orders load.
     */
    private List<WorkOrder> orders = new ArrayList<>();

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

    public List<WorkOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<WorkOrder> orders) {
        this.orders = orders;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "WearerOrders";
    }

    @Override
    public String getExportTitle() {
        return "WearerOrders";
    }
}
