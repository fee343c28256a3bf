/*
 * Holds a wearer employment's inventory lines for one view, plus the selected line and the session
 * search model inherited from GenericForm. There is no logic beyond the getters and the export
 * names.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.webportal.model.GenericForm;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The inventory lines of the current wearer employment and the selected line.
 */
@Named
@ViewScoped
public class ViewWearerInventoryForm extends GenericForm<WearerInventory> {

    /**
     * Starts empty, so the page has rows to iterate before any load.
     */
    private ArrayList<WearerInventory> inventories = new ArrayList<WearerInventory>();

    public ArrayList<WearerInventory> getInventories() {
        return inventories;
    }

    public void setInventories(ArrayList<WearerInventory> inventories) {
        this.inventories = inventories;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "WearerInventory";
    }

    @Override
    public String getExportTitle() {
        return "WearerInventory";
    }
}
