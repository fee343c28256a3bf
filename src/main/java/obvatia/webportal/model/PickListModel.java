/*
 * Holds a PrimeFaces DualListModel of AbsSelectItem built from persistent objects and turns the
 * user's choice into two report parameters. initialize fills the source list and empties the
 * target. selectionChanged re-sorts both lists by label. fillReportParameters writes either the
 * "all" parameters or a comma-joined id list. getAllItems gives both lists together so items can
 * be looked up.
 */
package obvatia.webportal.model;

import obvatia.bl.PersistentObject;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.AbsSelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.primefaces.model.DualListModel;

/**
 * A pick list of ABS objects for a report: the chosen objects are the target list; none chosen means all.
 */
public class PickListModel<T extends PersistentObject> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as two empty lists, so the getters and fillReportParameters work before initialize
     * runs; an empty target yields the "all" parameters.
     */
    private DualListModel<AbsSelectItem> dualListModel = new DualListModel<>(new ArrayList<>(), new ArrayList<>());

    public void initialize(List<T> objects) {
        List<AbsSelectItem> source = new ArrayList<>();
        for (T object : objects) {
            // The object's ID goes into both of the first two arguments. The label is the code, a
            // space, then the description: code "A12" and description "Towel" give "A12 Towel".
            source.add(new AbsSelectItem(object.getID(), object.getID(), object.getCode() + " " + object.getStrDescription()));
        }
        // Replaces the whole model, so any earlier target selection is dropped.
        dualListModel = new DualListModel<>(source, new ArrayList<>());
    }

    /**
     * Keeps both lists in the order of their labels after a change of the selection.
     */
    public void selectionChanged() {
        // Sorts in place. Comparator.comparing throws if a label is null.
        dualListModel.getSource().sort(Comparator.comparing(AbsSelectItem::getLabel));
        dualListModel.getTarget().sort(Comparator.comparing(AbsSelectItem::getLabel));
    }

    public void fillReportParameters(ReportEngineNew ren, String allParameter, String listParameter) {
        // An empty target means nothing was chosen, which is reported as all objects.
        if (dualListModel.getTarget().isEmpty()) {
            fillDefaultReportParameters(ren, allParameter, listParameter);
            return;
        }
        // Example: target items with persistent object ids 4 and 9 set allParameter to "0" and
        // listParameter to "4,9".
        ren.setParameter(allParameter, "0");
        ren.setParameter(listParameter, dualListModel.getTarget().stream()
                .map(item -> String.valueOf(item.getPersistentObjectId())).collect(Collectors.joining(",")));
    }

    /**
     * Static, so callers without a pick list can set the same "all" values: allParameter "1" and
     * listParameter an empty string.
     */
    public static void fillDefaultReportParameters(ReportEngineNew ren, String allParameter, String listParameter) {
        ren.setParameter(allParameter, "1");
        ren.setParameter(listParameter, "");
    }

    public DualListModel<AbsSelectItem> getDualListModel() {
        return dualListModel;
    }

    public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
        this.dualListModel = dualListModel;
    }

    /**
     * @return the items of both lists, for the pick list's converter
     */
    public List<AbsSelectItem> getAllItems() {
        // Builds a new list with the source items first, then the target items. Adding to or
        // removing from the result leaves the model's lists unchanged.
        List<AbsSelectItem> items = new ArrayList<>(dualListModel.getSource());
        items.addAll(dualListModel.getTarget());
        return items;
    }
}
